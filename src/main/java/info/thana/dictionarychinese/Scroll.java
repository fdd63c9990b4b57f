/*
 * A ScrollView that colors its vertical scrollbar from two theme attributes and passes each scroll
 * change to a single optional listener.
 */
package info.thana.dictionarychinese;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class Scroll extends ScrollView {

    public interface ScrollListener {
        void onScrolled(Scroll scroll, int l, int t, int oldl, int oldt);
    }

    private ScrollListener listener;

    public Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyScrollbarColors(context);
    }

    protected void applyScrollbarColors(Context context) {
        TypedValue typedValue = new TypedValue();

        // The thumb and track drawable setters exist only from API 29, so older devices keep the
        // default scrollbar.
        if (Build.VERSION.SDK_INT >= 29) {
            Resources.Theme theme = context.getTheme();

            // With resolveRefs true, a reference attribute is followed to its final color in
            // typedValue.data. The same TypedValue is then overwritten for the track color.
            theme.resolveAttribute(R.attr.accentColor2, typedValue, true);
            setVerticalScrollbarThumbDrawable(
                new ColorDrawable(
                    typedValue.data
                )
            );

            theme.resolveAttribute(R.attr.accentColor3, typedValue, true);
            setVerticalScrollbarTrackDrawable(
                new ColorDrawable(
                    typedValue.data
                )
            );
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs before the default handling, and a null listener simply skips the
        // call. Calling setOnScrollViewListener replaces any earlier listener.
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }
}

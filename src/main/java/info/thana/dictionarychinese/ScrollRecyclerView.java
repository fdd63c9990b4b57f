/*
 * A fast-scroll RecyclerView whose track, thumb and inactive-thumb colors are resolved once from
 * the theme in the constructor.
 */
package info.thana.dictionarychinese;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ScrollRecyclerView extends FastScrollRecyclerView {

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColors(context, attrs);
    }

    protected void applyThemeColors(Context context, AttributeSet attrs) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // One TypedValue is reused, and each resolveAttribute overwrites it before its color is
        // read, so every setter must follow its own resolve.
        theme.resolveAttribute(R.attr.accentColor3, typedValue, true);
        setTrackColor(typedValue.data);

        theme.resolveAttribute(R.attr.accentColor2, typedValue, true);
        setThumbColor(typedValue.data);

        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        setThumbInactiveColor(typedValue.data);
    }
}

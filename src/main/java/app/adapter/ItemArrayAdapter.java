/*
 * Binds Meaning entries into ListView rows. getView reuses or inflates a row, fills its usage and
 * note texts, styles them from nightMode and textSizeMode, and wires the speak button and the row
 * body to an ArrayItemListener. Taps pass through private methods that forward the row position
 * only when a listener is set, so the adapter also works without one. The two public mode fields
 * are read only inside getView, so rows already on screen keep their old styling until the list
 * binds them again.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.Meaning;

public class ItemArrayAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;
    /**
     * Optional receiver of row events; while it is null, taps are ignored. It is set through
     * setItemListener.
     */
    ArrayItemListener listener;
    /**
     * 0 selects the text2 and word_c2 colors; any other value selects text and word_c.
     */
    public int nightMode=0;
    /**
     * 0 gives 15sp usage and 13sp note text, 2 gives 19sp and 15sp, and any other value gives 17sp
     * and 14sp.
     */
    public int textSizeMode = 0;

    public ItemArrayAdapter(int rowId, List arr, Context context) {
        super(context, rowId, arr);
        this.context = context;
        this.layoutResId = rowId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(getContext());
            // A recycled convertView is reused as it is, and only a missing row is inflated.
            // Inflating without a parent leaves attaching the view to the ListView, which receives
            // the returned view.
            v = li.inflate(layoutResId, null);
        }
        // If the item is null, the row is returned with whatever content it last held.
        final Meaning item = (Meaning) getItem(position);

        if (item != null) {

            TextView tt1 = (TextView) v.findViewById(R.id.textView);
            TextView tt2 = (TextView) v.findViewById(R.id.textView2);

            View v1 = v.findViewById(R.id.speak);
            // Listeners are attached again on every call because a recycled row may have shown
            // another position; each lambda captures this call's position.
            v1.setOnClickListener(v2 -> {onSpeakClick(position, v2);});

            View layout = v.findViewById(R.id.linearLayout);
            View itemView = v;
            layout.setOnClickListener(v2 -> {onItemClick(itemView, position, v2);});
            layout.setOnLongClickListener(v2 -> {return onItemLongClick(itemView, position, v2);});

            if (tt1 != null) {
                tt1.setText(item.usage);
                if (nightMode ==0){
                    tt1.setTextColor(ContextCompat.getColor(context, R.color.text2));
                } else {
                    tt1.setTextColor(ContextCompat.getColor(context, R.color.text));
                }

                switch (textSizeMode) {
                    case 0: tt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); break;
                    case 2: tt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19); break;
                    default: tt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); break;
                }
            }

            if (tt2 != null) {
                // A null or empty note hides the second line with GONE so it takes no space, and
                // this also hides a note left over in a recycled row.
                if (item.note!=null && !item.note.isEmpty()) {
                    tt2.setText(item.note);
                    tt2.setVisibility(View.VISIBLE);
                } else{
                    tt2.setVisibility(View.GONE);
                }
                if (nightMode ==0){
                    tt2.setTextColor(ContextCompat.getColor(context, R.color.word_c2));
                } else {
                    tt2.setTextColor(ContextCompat.getColor(context, R.color.word_c));
                }

                switch(textSizeMode){
                    case 0:
                        tt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        break;
                    case 2:
                        tt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    default:
                        tt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                }
            }
        }
        return v;
    }

    private void onSpeakClick(int position, View v){
        if (listener!=null){
            listener.onSpeakClick(position);
        }
    }

    private void onItemClick(View vv, int position, View v) {
        if (listener!=null){
            listener.onItemClick(vv, position);
        }
    }

    private boolean onItemLongClick(View vv, int position, View v){
        if (listener!=null){
            listener.onItemLongClick(vv, position);
        }
        // Returns true even when no listener is set, so the long press is always consumed and no
        // ordinary click follows it.
        return true;
    }

    public void setItemListener(ArrayItemListener listener) {
        this.listener = listener;
    }

    public interface ArrayItemListener {
        void onSpeakClick(int position);
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }
}

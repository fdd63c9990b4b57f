/*
 * Builds ListView rows for Meaning objects with a usage line and an optional note line, coloured
 * by colorMode and sized by textSizeMode; both are public fields read on each getView. Clicks and
 * long presses on the row's LinearLayout are forwarded to a TwoLineClickListener with the whole
 * row view and its position. Child views are looked up on every call, and either text view may be
 * missing from the layout, in which case its part is skipped.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.R;

import app.model.Meaning;

import java.util.List;

public class TwoLineItemAdapter extends ArrayAdapter<Meaning> {

    private final Context context;
    private final int layoutRes;
    TwoLineClickListener listener;

    /**
     * 0 gives the smallest text, 2 the largest, and any other value the middle size.
     */
    public int textSizeMode;
    /**
     * 0 picks text2 and word_c2 for the usage and note lines; any other value picks text and
     * word_c.
     */
    public int colorMode;

    public TwoLineItemAdapter(int layoutResource, List objects, Context c) {
        super(c, layoutResource, objects);
        this.context = c;
        this.layoutRes = layoutResource;
        this.colorMode = 0;
        this.textSizeMode = 0;
    }

    /**
     * The third argument is the clicked LinearLayout and is not passed on; the listener gets the
     * row view from getView instead.
     */
    private void onItemClicked(View view, int i, View view1) {
        if (listener != null) listener.onItemClick(view, i);
    }

    /**
     * Returning true consumes the long press even with no listener, so no click follows it.
     */
    private boolean onItemLongClicked(View view, int i, View view1) {
        if (listener != null) listener.onItemLongClick(view, i);
        return true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        // Rows are reused without a holder, so every call repeats the findViewById lookups below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(this.layoutRes, null);
        } else {
            v = convertView;
        }

        // getItem comes from ArrayAdapter over the list given to the constructor; a null item
        // leaves the row as it was inflated or recycled.
        Meaning item = this.getItem(position);

        if (item != null) {

            TextView usageText = (TextView) v.findViewById(R.id.textView);
            TextView noteText = (TextView) v.findViewById(R.id.textView2);
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);

            // The handlers are replaced on each call, so the captured position matches the row's
            // current item.
            linearLayout.setOnClickListener(view -> this.onItemClicked(v, position, view));
            linearLayout.setOnLongClickListener(view -> this.onItemLongClicked(v, position, view));

            if (usageText != null) {

                usageText.setText(item.usage);

                if (this.colorMode == 0) {
                    usageText.setTextColor(ContextCompat.getColor(context, R.color.text2));
                } else usageText.setTextColor(ContextCompat.getColor(context, R.color.text));
                // Usage size in sp: mode 0 gives 15, mode 2 gives 19, and mode 1 or any other
                // value gives 17.
                switch (this.textSizeMode) {
                    case 2: {
                        usageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        break;
                    }
                    case 0: {
                        usageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    }
                    case 1:
                    default: {

                        usageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }
                }
            }

            if (noteText != null) {
                String note = item.note;
                // A null or empty note hides the line, and a non-empty one makes it visible again
                // in a reused row.
                if (note != null && !note.isEmpty()) {
                    noteText.setText(item.note);
                    noteText.setVisibility(View.VISIBLE);
                } else {
                    noteText.setVisibility(View.GONE);
                }
                if (this.colorMode == 0) {
                    noteText.setTextColor(ContextCompat.getColor(context, R.color.word_c2));
                } else {
                    noteText.setTextColor(ContextCompat.getColor(context, R.color.word_c));
                }
                // Note size in sp: mode 0 gives 13, 2 gives 15, and 1 or others give 14; the early
                // returns and the break all end by returning v.
                switch (this.textSizeMode) {
                    case 2: {
                        noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        return v;
                    }
                    case 1:
                    default: {

                        noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        return v;
                    }
                    case 0: {
                        noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        break;
                    }
                }
            }
        }
        return v;
    }

    public void setListener(TwoLineClickListener listener) {
        this.listener = listener;
    }

    public interface TwoLineClickListener {
        void onItemClick(View v, int index);

        void onItemLongClick(View v, int index);
    }
}

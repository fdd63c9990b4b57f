/*
 * Builds ListView rows for ListOption objects, each showing the option's label. Selected options
 * get the theme's accentColor3 as background and the rest a transparent one. Rows are reused
 * through a holder stored in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.R;

import app.tts.ListOption;

import java.util.List;

public class ThemedLabelAdapter extends ArrayAdapter<ListOption> {

    int accentColor;
    private final Context context;
    private final int layoutRes;
    private final List items;


    public ThemedLabelAdapter(Context context, int layoutResourceId, List objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutRes = layoutResourceId;
        this.items = objects;

        TypedValue typedValue = new TypedValue();
        // The accent is resolved once at construction, so a later theme change is not picked up by
        // this adapter.
        context.getTheme().resolveAttribute(R.attr.accentColor3, typedValue, true);
        this.accentColor = typedValue.data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LabelViewHolder holder = null;
        View row = convertView;

        // Only a newly inflated row looks up its title view; a recycled row takes the holder from
        // its tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(layoutRes, null);

            holder = new LabelViewHolder();

            holder.titleText = (TextView) row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (LabelViewHolder) row.getTag();
        }

        ListOption object = (ListOption) items.get(position);
        holder.titleText.setText(object.label);

        // The else branch resets a recycled row that last showed a selected option.
        if (object.selected) {
            row.setBackground(new ColorDrawable(accentColor));
        } else {
            row.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }

        return row;
    }

    public static class LabelViewHolder {
        public TextView titleText;
    }
}

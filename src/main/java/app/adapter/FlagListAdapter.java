/*
 * Builds ListView rows from DictEntry objects, each showing the entry's translation, a flag image
 * found by name from the country code of its word, and a background colour for its state. Row
 * views are reused through the holder stored in the view's tag, so each field is set again on
 * every call.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.thana.dictionarychinese.R;

import app.tts.DictEntry;
import app.tts.Language;

import java.util.List;

public class FlagListAdapter extends ArrayAdapter<DictEntry> {

    /**
     * Resolved from the theme's accentColor at construction and used for learned entries; the two
     * fixed colours below are for default and marked entries.
     */
    int selectedColor;
    int defaultColor;
    int disabledColor;
    private final Context context;
    private final int layoutRes;
    private final List items;


    public FlagListAdapter(Context context, int layoutResourceId, List objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutRes = layoutResourceId;
        this.items = objects;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.accentColor, typedValue, true);
        this.selectedColor = typedValue.data;
        this.defaultColor = Color.parseColor("#cccddd");
        this.disabledColor = Color.parseColor("#aaabbb");

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlagViewHolder holder = null;
        View row = convertView;

        // A new row is inflated only when there is no recycled view; its three child views are
        // looked up once and kept in the tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(layoutRes, null);

            holder = new FlagViewHolder();

            holder.labelText = (TextView) row.findViewById(R.id.textView);
            holder.flagImage = (ImageView) row.findViewById(R.id.imageView);
            holder.container = (ViewGroup) row.findViewById(R.id.container);
            row.setTag(holder);
        } else {
            holder = (FlagViewHolder) row.getTag();
        }

        DictEntry object = (DictEntry) items.get(position);
        holder.labelText.setText(object.translation);

        String country = Language.toCountryCode(object.word);
        // getIdentifier looks up a drawable whose name equals the country code and returns 0 when
        // none exists.
        int resID = context.getResources().getIdentifier(country, "drawable", context.getPackageName());
        holder.flagImage.setImageResource(resID);
        // The image is only ever made visible here, never hidden, so on a row without a flag its
        // visibility comes from the layout or from the row's previous use.
        if (resID > 0) holder.flagImage.setVisibility(View.VISIBLE);

        // learned takes priority over marked: an entry with both flags gets the accent colour.
        if (object.learned) {
            holder.container.setBackgroundColor(selectedColor);
        } else if (object.marked) {
            holder.container.setBackgroundColor(disabledColor);
        } else {
            holder.container.setBackgroundColor(defaultColor);
        }

        return row;
    }

    public static class FlagViewHolder {
        public TextView labelText;
        public ImageView flagImage;
        public ViewGroup container;
    }
}

/*
 * Builds ListView rows for QuizItem objects showing the item's meaning and up to two flags, whose
 * language codes come from the item's pinyin and character fields. A value of "all" hides the
 * matching flag; any other value is turned into a country code and looked up as a drawable by
 * name. Answered items get a grey background and others a transparent one. Recycled rows are reset
 * on every call through the holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.R;

import app.tts.Language;
import app.tts.QuizItem;

import java.util.List;

public class LanguageListAdapter extends ArrayAdapter<QuizItem> {

    int dimColor;
    private final Context context;
    /**
     * Kept so getView can resolve drawable names without fetching resources on each call.
     */
    private final Resources resources;
    private final int layoutRes;
    private final List items;


    public LanguageListAdapter(Context context, int layoutResourceId, List objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.resources = context.getResources();
        this.layoutRes = layoutResourceId;
        this.items = objects;

        this.dimColor = Color.parseColor("#AAAAAA");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LanguageViewHolder holder = null;
        View row = convertView;

        // Only a fresh row has its views looked up; a recycled row reuses the holder saved in its
        // tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(layoutRes, null);

            holder = new LanguageViewHolder();

            holder.nameText = (TextView) row.findViewById(R.id.title);
            holder.setFlag1Image((ImageView) row.findViewById(R.id.flag1));
            holder.setFlag2Image((ImageView) row.findViewById(R.id.flag2));
            row.setTag(holder);
        } else {
            holder = (LanguageViewHolder) row.getTag();
        }

        QuizItem object = (QuizItem) items.get(position);
        holder.nameText.setText(object.meaning);

        // Both branches set a background, so a recycled row that was dimmed is cleared for an
        // unanswered item.
        if (object.answered) {
            row.setBackground(new ColorDrawable(dimColor));
        } else {
            row.setBackground(new ColorDrawable(ContextCompat.getColor(this.context, android.R.color.transparent)));
        }


        // equals is called on the field, so pinyin and character must be non-null. Example: pinyin
        // "all" with character holding a language code hides the first flag and shows only the
        // second.
        if (object.pinyin.equals("all")) {
            holder.getFlag1Image().setVisibility(View.GONE);
        } else {
            holder.getFlag1Image().setVisibility(View.VISIBLE);
            // The country code from Language.toCountryCode names the drawable; getIdentifier gives
            // 0 when no drawable of that name exists.
            holder.getFlag1Image().setImageResource(resources.getIdentifier(Language.toCountryCode(object.pinyin), "drawable", context.getPackageName()));

        }

        if (object.character.equals("all")) {
            holder.getFlag2Image().setVisibility(View.GONE);
        } else {
            holder.getFlag2Image().setVisibility(View.VISIBLE);
            holder.getFlag2Image().setImageResource(resources.getIdentifier(Language.toCountryCode(object.character), "drawable", context.getPackageName()));
        }

        holder.nameText.setText(object.meaning);

        return row;
    }

    /**
     * Holds a row's child views so getView finds them without searching again; the flags are
     * reached through package-private accessors.
     */
    public static class LanguageViewHolder {
        public TextView nameText;
        private ImageView flag1Image;
        private ImageView flag2Image;


        ImageView getFlag1Image() {
            return flag1Image;
        }


        ImageView getFlag2Image() {
            return flag2Image;
        }


        void setFlag1Image(ImageView flagImage) {
            this.flag1Image = flagImage;
        }


        void setFlag2Image(ImageView flagImage) {
            this.flag2Image = flagImage;
        }
    }
}

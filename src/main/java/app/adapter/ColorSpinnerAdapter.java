/*
 * Renders each spinner row as a text label with a small round color swatch beside it, the swatch
 * color chosen from the label text. getView reuses the row through a holder kept in the view's
 * tag, writes the label from the item's first string, then builds a new oval drawable for the
 * swatch on every bind. Labels with no matching case get no swatch.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.R;

import app.tts.TextPair;

import java.util.List;

public class ColorSpinnerAdapter extends SpinnerAdapter2 {
    private final Context context;

    /**
     * The context is kept only to resolve color resources in getView; the list goes to
     * SpinnerAdapter2, whose items and inflater fields getView reads.
     */
    public ColorSpinnerAdapter(Context context, List label) {
        super(context, label);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerAdapter2.SpinnerViewHolder holder;
        // A new row inflates colorspinner_item and caches its title view in a fresh holder; a
        // reused row gets its holder back from the tag written at the end of an earlier bind.
        if (convertView == null) {
            holder = new SpinnerAdapter2.SpinnerViewHolder();
            convertView = inflater.inflate(R.layout.colorspinner_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
        } else {
            holder = (SpinnerAdapter2.SpinnerViewHolder) convertView.getTag();
        }

        TextPair d = (TextPair) items.get(position);
        holder.titleView.setText(d.first);

        // Writing the holder into the tag here is what lets the else branch above cast getTag()
        // back when this view is reused.
        convertView.setTag(holder);

        // The swatch view is looked up on every bind rather than cached, and forced visible
        // because an earlier bind of this reused view may have hidden it.
        View item = convertView.findViewById(R.id.c1);
        item.setVisibility(View.VISIBLE);

        // A new drawable per bind means no two rows share one mutable drawable; each swatch gets a
        // 1-pixel black outline.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(1, Color.BLACK);

        // Matching is exact and case-sensitive on the label, so "Silver" maps to accent_gray and
        // "Emerald" to accent_green3, while "green" falls to default.
        switch (d.first) {
            case "Green":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_green));
                break;
            case "Orange":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_orange));
                break;
            case "Pink":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_pink));
                break;
            case "Red":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_red));
                break;
            case "Blue":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_blue));
                break;
            case "Gold":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_gold));
                break;
            case "Silver":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_gray));
                break;
            case "Brown":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_brown));
                break;
            case "White":
                gd.setColor(ContextCompat.getColor(context, R.color.white));
                break;
            case "Light":
                gd.setColor(ContextCompat.getColor(context, R.color.light));
                break;
            case "Beige":
                gd.setColor(ContextCompat.getColor(context, R.color.beige));
                break;
            case "Pastel Blue":
                gd.setColor(ContextCompat.getColor(context, R.color.pastelblue));
                break;
            case "Lavender":
                gd.setColor(ContextCompat.getColor(context, R.color.lavender));
                break;
            case "Emerald":
                gd.setColor(ContextCompat.getColor(context, R.color.accent_green3));
                break;
            case "Misty Rose":
                gd.setColor(ContextCompat.getColor(context, R.color.mistyrose));
                break;
            case "Black":
                gd.setColor(ContextCompat.getColor(context, R.color.black));
                break;
            case "Gray":
                gd.setColor(ContextCompat.getColor(context, R.color.gray));
                break;
            default:
                // The dot is hidden for this row only; it is shown again when the view is rebound.
                item.setVisibility(View.GONE);
                break;

        }
        // The drawable is set even for a hidden swatch; in that case it has no fill color.
        item.setBackground(gd);
        return convertView;
    }
}

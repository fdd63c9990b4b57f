/*
 * Backs a spinner or list with TextPair items, inflating spinner_item rows and showing only each
 * pair's first value. Views are reused through a holder kept in the view's tag, so findViewById
 * runs once for each inflated row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.thana.dictionarychinese.R;

import app.tts.TextPair;

import java.util.List;

public class SpinnerAdapter2 extends BaseAdapter {

    protected final LayoutInflater inflater;

    protected final List items;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so an id stays tied to a place in the list, not to an
        // item.
        return position;
    }

    public SpinnerAdapter2(final Context context, final List items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getView(final int position, View itemView, final ViewGroup parent) {
        SpinnerViewHolder holder;
        // A recycled view already carries its holder in the tag; only a newly inflated view needs
        // the lookup.
        if (itemView == null) {
            holder = new SpinnerViewHolder();
            itemView = inflater.inflate(R.layout.spinner_item, parent, false);
            holder.titleView = (TextView) itemView.findViewById(R.id.title);
        } else {
            holder = (SpinnerViewHolder) itemView.getTag();
        }
        TextPair item = (TextPair) this.items.get(position);
        holder.titleView.setText(item.first);
        itemView.setTag(holder);
        return itemView;
    }

    public static class SpinnerViewHolder {
        TextView titleView;
    }
}

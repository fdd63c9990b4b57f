/*
 * Feeds a spinner with text rows. Every item is a TextPair, and each row shows that pair's first
 * string in the title view of spinner_item. The String[] constructor wraps each label in a new
 * TextPair, while the List constructor copies the given items unchanged. getView recycles rows
 * through a SpinnerViewHolder kept as the row's tag.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Plain text spinner adapter over TextPair items.
 */
public class OptionSpinnerAdapter extends BaseAdapter {

    private final ArrayList items;
    private final LayoutInflater inflater;

    public OptionSpinnerAdapter(Context context, String[] label) {
        this.inflater = LayoutInflater.from(context);
        // The capacity matches the label count, and labels keep their array order, so position i
        // shows label[i].
        ArrayList li = new ArrayList(label.length);
	    for (String s : label) {
	        li.add(new TextPair(s));
	    }
        this.items = li;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position. items is never changed after construction, so ids stay stable
        // for the adapter's lifetime.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            // New rows get a holder here; setTag below makes it reusable.
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        TextPair d = (TextPair) items.get(position);
	    holder.title.setText(d.first);

        // This runs for recycled rows too, where it stores the same holder again.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Caches the title view so that a recycled row does not need findViewById again.
     */
    public static class SpinnerViewHolder {
	    TextView title;
    }


    /**
     * Takes items as given, so the list must already hold TextPair objects or getView fails its
     * cast.
     */
    public OptionSpinnerAdapter(Context context, List label) {
        this.inflater = LayoutInflater.from(context);
        ArrayList li = new ArrayList(label.size());
        li.addAll(label);
        this.items = li;
    }
}

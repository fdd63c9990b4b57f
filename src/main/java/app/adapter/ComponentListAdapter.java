/*
 * Shows a list of Reading items in a RecyclerView: each row has the reading's text and, when
 * showDescription is set, its pinyin converted by PinyinSyllable in a second line. One row at a
 * time is highlighted. selectedPosition is shared by the adapter and its view holders, and a tap
 * or long press moves it, rebinds the old and new rows, then reports the position to the
 * ItemClickListener. Text size is fixed when each holder is created, so setTextSizeMode must run
 * before rows are inflated if it is to apply to them.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;

import app.model.Reading;
import app.tts.PinyinSyllable;

import java.util.List;

public class ComponentListAdapter extends RecyclerView.Adapter {

    public interface ItemClickListener {
        void onItemClick(final View view, final int position);
        void onItemLongClick(final View view, final int position);
    }

    /**
     * Both click handlers in the view holder call this, so set it through setOnItemClickListener
     * before rows can be tapped.
     */
    ItemClickListener listener;
    Context context;
    /**
     * Holds Reading objects; bindItem casts each element, so an element of any other type fails
     * when its row is bound.
     */
    private final List items;
    int accentColor;
    int textSizeMode = 1;
    /**
     * Adapter position of the highlighted row; -1 matches no row, so every row is bound black.
     */
    public int selectedPosition = -1;
    public boolean showDescription;
    /**
     * Two layout parameter sets shared by all rows: the title takes marginParams when the
     * description line is shown and normalParams otherwise.
     */
    android.widget.FrameLayout.LayoutParams normalParams;
    android.widget.FrameLayout.LayoutParams marginParams;

    public ComponentListAdapter(final Context context, final List items) {
        this.items = items;
        this.context = context;
        normalParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The -14 pixel top margin pulls the title up toward the description line when both are
        // shown.
        marginParams.setMargins(0, -14, 0, 0);
        final android.widget.FrameLayout.LayoutParams normal = normalParams;
        final android.widget.FrameLayout.LayoutParams margin = marginParams;
        final int center = Gravity.CENTER;
        margin.gravity = center;
        normal.gravity = center;
        TypedValue typedValue = new TypedValue();
        // The accent color is read once from the theme; passing true resolves references, so data
        // holds the final color value.
        context.getTheme().resolveAttribute(R.attr.accentColor2, typedValue, true);
        accentColor = typedValue.data;
    }

    /**
     * Read only in the ComponentViewHolder constructor, so it affects holders created afterwards
     * and not rows already on screen.
     */
    public void setTextSizeMode(final int textSizeMode) {
        this.textSizeMode = textSizeMode;
    }

    /**
     * Each branch sets visibility, layout params and color explicitly, because a recycled holder
     * keeps whatever the previous row left on it.
     */
    public void bindItem(final ComponentViewHolder holder, final int position) {
        Reading reading = (Reading) this.items.get(position);
        holder.titleView.setText(reading.text);
        if (this.showDescription) {
            PinyinSyllable syllable = new PinyinSyllable(reading.pinyin);
            holder.descView.setText(syllable.toString());
            // 0 is View.VISIBLE and the 8 below is View.GONE, so a hidden description takes no
            // space.
            holder.descView.setVisibility(0);
            holder.titleView.setLayoutParams(this.marginParams);
        }
        else {
            holder.descView.setVisibility(8);
            holder.titleView.setLayoutParams(this.normalParams);
        }

        if (position == this.selectedPosition) {
            holder.titleView.setTextColor(this.accentColor);
        }
        else {
            holder.titleView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_listitem, parent, false);
        return new ComponentViewHolder(view);
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindItem((ComponentViewHolder) holder, position);
    }

    public class ComponentViewHolder extends RecyclerView.ViewHolder {

        public ComponentViewHolder(final View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.textview);
            this.descView = (TextView) itemView.findViewById(R.id.desc);
            this.titleView.setTextColor(Color.BLACK);
            itemView.setOnClickListener(view1 -> ComponentViewHolder.this.onItemClicked(view1));
            itemView.setOnLongClickListener(view2 -> ComponentViewHolder.this.onItemLongClicked(view2));
            // Mode 0 gives 14sp, mode 2 gives 15sp, and any other value, including the default 1,
            // gives 16sp; unit 2 is TypedValue.COMPLEX_UNIT_SP.
            switch (ComponentListAdapter.this.textSizeMode) {
                case 2: {
                    this.titleView.setTextSize(2, 15);
                    break;
                }
                case 0: {
                    this.titleView.setTextSize(2, 14);
                    break;
                }
                default: {
                    this.titleView.setTextSize(2, 16);
                    break;
                }
            }
        }

        public TextView titleView;
        public TextView descView;

        /**
         * The old row is rebound first so it drops the accent color. The tapped row is then stored
         * and rebound so it takes the accent color, and only after that is the listener told.
         */
        private void onItemClicked(final View view) {
            final int pos = getAdapterPosition();
            ComponentListAdapter.this.notifyItemChanged(ComponentListAdapter.this.selectedPosition);
            selectedPosition = pos;
            ComponentListAdapter.this.notifyItemChanged(pos);
            ComponentListAdapter.this.listener.onItemClick(view, pos);
        }

        /**
         * Makes the same selection change as a tap; returning true consumes the long press, so no
         * click follows it.
         */
        private boolean onItemLongClicked(final View view) {
            final int pos = getAdapterPosition();
            ComponentListAdapter.this.notifyItemChanged(ComponentListAdapter.this.selectedPosition);
            ComponentListAdapter.this.selectedPosition = pos;
            ComponentListAdapter.this.notifyItemChanged(pos);
            ComponentListAdapter.this.listener.onItemLongClick(view, pos);
            return true;
        }
    }
}

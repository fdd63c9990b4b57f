/*
 * Shows a list of Reading objects as tappable text rows in a RecyclerView, one row per list
 * element, with the element's text as the title. A tap or long press on a row moves the shared
 * selectedIndex to that row. It then asks RecyclerView to rebind the old and new rows so bindItem
 * recolours them, and reports the position to the ComponentClickListener. The text size is fixed
 * when each view holder is built, from textSizeMode.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.Reading;

public class ComponentListAdapter2 extends RecyclerView.Adapter<ComponentListAdapter2.ComponentViewHolder> {

    /**
     * Raw list whose elements are cast to Reading in bindItem; it is the caller's list itself, so
     * the row count follows that list.
     */
    private final List items;
    /**
     * selectedIndex starts at -1, so no row is highlighted until the first tap.
     */
    public int sizeOption, selectedIndex;
    int textSizeMode;
    ComponentClickListener listener;
    int selectedColor;
    Context context;

    public ComponentListAdapter2(Context c, List src) {
        textSizeMode = 1;
        selectedIndex = -1;
        sizeOption = 0;
        items = src;
        context = c;
        TypedValue typedValue = new TypedValue();
        // The accent colour is resolved once from the theme at construction; typedValue.data holds
        // the colour given to the selected row.
        c.getTheme().resolveAttribute(R.attr.accentColor2, typedValue, true);
        selectedColor = typedValue.data;
        
    }

    
    /**
     * Only holders created after this call pick up the new size, because the size is applied in
     * the ComponentViewHolder constructor and not in bindItem.
     */
    public void setTextSizeMode(int size) {
        this.textSizeMode = size;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.component_listitem, parent, false);
        return new ComponentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position) {

        bindItem(holder, position);
    }

    public void bindItem(ComponentViewHolder holder, int position) {

        Reading item = (Reading) items.get(position);
        String gloss = item.text;
        holder.titleText.setText(gloss);
        
        // Both branches set a colour because holders are recycled; without the else, a row that
        // once showed the selection would keep the accent colour at another position.
        if (position == selectedIndex) {
            holder.titleText.setTextColor(selectedColor);
        } else {
            holder.titleText.setTextColor(Color.BLACK);
        }

        
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ComponentClickListener listener) {
        this.listener = listener;
    }

    public interface ComponentClickListener {
        void onItemClick(View v, int index);

        void onItemLongClick(View v, int index);
    }

    public class ComponentViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, descText;

        public ComponentViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textview);
            descText = (TextView) itemView.findViewById(R.id.desc);
            titleText.setTextColor(Color.BLACK);

            this.itemView.setOnClickListener(view -> this.onItemClicked(view));
            this.itemView.setOnLongClickListener(view -> this.onItemLongClicked(view));
            // textSizeMode 0 gives 14sp, 2 gives 15sp, and 1 or any other value gives 16sp.
            switch (textSizeMode) {
                case 2:
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    
                    break;
                case 0:
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    
                    break;
                case 1:
                default:

                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    
                    break;
            }
        }

        /**
         * Example: with row 2 selected, a tap on row 5 sets selectedIndex to 5 and rebinds rows 2
         * and 5, so row 2 turns black and row 5 takes the accent colour. setListener must have
         * been called before any row is tapped.
         */
        private void onItemClicked(View view) {
            int previous = selectedIndex;
            selectedIndex = getAdapterPosition();
            ComponentListAdapter2.this.notifyItemChanged(previous);
            ComponentListAdapter2.this.notifyItemChanged(selectedIndex);
            listener.onItemClick(view, getAdapterPosition());
            return;
        }

        private boolean onItemLongClicked(View view) {
            int previous = selectedIndex;
            selectedIndex = getAdapterPosition();
            ComponentListAdapter2.this.notifyItemChanged(previous);
            ComponentListAdapter2.this.notifyItemChanged(selectedIndex);
            listener.onItemLongClick(view, getAdapterPosition());
            // Returning true marks the long press as handled, so no ordinary click is delivered
            // after it.
            return true;
        }
    }

}

/*
 * Shows Reading items as a RecyclerView list of pinyin strings with at most one highlighted row.
 * Each tap or long press moves the highlight to the touched row by redrawing the old and new
 * positions, then reports the position to a Pinyin2ItemListener. The highlight color is resolved
 * once from the theme's accentColor2 attribute in the constructor, and other rows are black. Text
 * size is fixed when a view holder is created, not when it is bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.Reading;

public class Pinyin2Adapter extends RecyclerView.Adapter {
    private final List items;
    int textSizeMode = 1;
    Context context;
    /**
     * selectedPosition is -1 while no row is highlighted; otherwise it is the adapter position
     * touched last.
     */
    public int selectedColor, selectedPosition = -1;
    Pinyin2ItemListener listener;
    public Pinyin2Adapter(Context context, List items){
        this.items = items;
        this.context = context;
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so typedValue.data holds the final color and not a
        // resource reference.
        context.getTheme().resolveAttribute(R.attr.accentColor2, typedValue, true);
        selectedColor = typedValue.data;
    }

    /**
     * Only holders created after this call get the new size, because the size is applied in the
     * holder constructor.
     */
    public void setTextSizeMode(int textSizeMode){
        this.textSizeMode = textSizeMode;
    }

    public void bindItem(@NonNull Pinyin2Adapter.Pinyin2ViewHolder holder, int position) {
        Reading item = (Reading) items.get(position);
        holder.textView.setText(item.pinyin);

        // Both branches set a color because a recycled holder may still carry the highlight from
        // another row.
        if (position == selectedPosition){
            holder.textView.setTextColor(selectedColor);
        } else{
            holder.textView.setTextColor(Color.BLACK);
        }
    }

    @NonNull
    @Override
    public Pinyin2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pinyin2_listitem, parent, false);
        return new Pinyin2ViewHolder(view);
    }

    public void setItemClickListener(Pinyin2ItemListener listener) {
        this.listener = listener;
    }

    public interface Pinyin2ItemListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    public class Pinyin2ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public Pinyin2ViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textview);
            textView.setTextColor(Color.BLACK);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);

            // Reads the outer adapter's textSizeMode: 0 gives 14sp, 2 gives 15sp and any other
            // value 16sp.
            switch(textSizeMode){
                case 0: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); break;
                case 2: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); break;
                default: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        private void onItemClick(View view) {
            int previous = selectedPosition;
            int cur = getAdapterPosition();
            // Example: with row 2 highlighted, tapping row 5 rebinds row 2 in black, stores 5,
            // then rebinds row 5 in the accent color. Without the first refresh, two rows would
            // look selected.
            if (previous!=-1) {
                Pinyin2Adapter.this.notifyItemChanged(previous);
            }
            selectedPosition = cur;
            Pinyin2Adapter.this.notifyItemChanged(cur);
            // The listener is called without a null check, so setItemClickListener must run before
            // any row can be tapped.
            listener.onItemClick(view, getAdapterPosition());
        }

        private boolean onItemLongClick(View view){
            int previous = selectedPosition;
            int cur = getAdapterPosition();
            if (previous!=-1) {
                Pinyin2Adapter.this.notifyItemChanged(previous);
            }
            selectedPosition = cur;
            Pinyin2Adapter.this.notifyItemChanged(cur);
            listener.onItemLongClick(view, getAdapterPosition());
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((Pinyin2Adapter.Pinyin2ViewHolder) holder, position);
    }
}

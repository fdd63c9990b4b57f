/*
 * Shows plain pinyin strings in a RecyclerView and keeps a single highlighted row. A tap or long
 * press redraws the previously highlighted row, records the new position, redraws it and then
 * informs a PinyinItemListener. The highlight color comes from the theme's accentColor2 attribute,
 * read once in the constructor; other rows are drawn black. The size of each row's text is decided
 * when its holder is created.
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

public class PinyinAdapter extends RecyclerView.Adapter {
    private final List items;
    int textSizeMode = 1;
    Context context;
    /**
     * -1 means no row is highlighted; bindItem compares each position against this value.
     */
    public int selectedColor, selectedPosition = -1;
    PinyinItemListener listener;
    public PinyinAdapter(Context context, List items){
        this.items = items;
        this.context = context;
        TypedValue typedValue = new TypedValue();
        // With reference resolution on, data holds the color value itself.
        context.getTheme().resolveAttribute(R.attr.accentColor2, typedValue, true);
        selectedColor = typedValue.data;
    }

    /**
     * Holders that already exist keep their size; only ones created afterwards read the new mode.
     */
    public void setTextSizeMode(int textSizeMode){
        this.textSizeMode = textSizeMode;
    }

    public void bindItem(@NonNull PinyinAdapter.PinyinViewHolder holder, int position) {
        // Every element of items must be a String, or this cast fails.
        String pinyin = (String) items.get(position);
        holder.textView.setText(pinyin);

        // A recycled holder may carry the accent color from its last row, so the default color is
        // set again here.
        if (position == selectedPosition){
            holder.textView.setTextColor(selectedColor);
        } else{
            holder.textView.setTextColor(Color.BLACK);
        }
    }

    @NonNull
    @Override
    public PinyinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pinyin1_listitem, parent, false);
        return new PinyinViewHolder(view);
    }

    public void setItemClickListener(PinyinItemListener listener) {
        this.listener = listener;
    }

    public interface PinyinItemListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    public class PinyinViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public PinyinViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textview);
            textView.setTextColor(Color.BLACK);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);

            // 0 gives 14sp, 2 gives 15sp and any other value 16sp, read from the outer adapter
            // when the holder is built.
            switch(textSizeMode){
                case 0: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); break;
                case 2: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); break;
                default: textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        private void onItemClick(View view) {
            int previous = selectedPosition;
            int cur = getAdapterPosition();
            // Example: row 0 highlighted and row 3 tapped, then row 0 is rebound in black, 3 is
            // stored and row 3 is rebound highlighted. The check skips the refresh when nothing
            // was highlighted.
            if (previous!=-1) {
                PinyinAdapter.this.notifyItemChanged(previous);
            }
            selectedPosition = cur;
            PinyinAdapter.this.notifyItemChanged(cur);
            // The listener is used without a null check, so one must be set through
            // setItemClickListener first.
            listener.onItemClick(view, getAdapterPosition());
        }

        private boolean onItemLongClick(View view){
            int previous = selectedPosition;
            int cur = getAdapterPosition();
            if (previous!=-1) {
                PinyinAdapter.this.notifyItemChanged(previous);
            }
            selectedPosition = cur;
            PinyinAdapter.this.notifyItemChanged(cur);
            listener.onItemLongClick(view, getAdapterPosition());
            // True marks the long press as handled, so no click is also delivered.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((PinyinViewHolder) holder, position);
    }
}

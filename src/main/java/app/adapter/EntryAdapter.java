/*
 * Lists WordRecord entries in a RecyclerView, each row showing a stroke count, pinyin, a frequency
 * bullet, formatted names and an HTML rendering in a WebView. configure must run before rows are
 * created: layoutMode is read in onCreateViewHolder and the colors and padding in the holder
 * constructor, while textSizeMode is applied on every bind. Taps on a row, its pinyin and long
 * presses go to the EntryListener with the adapter position, so setListener must be called before
 * any tap, since the callbacks call it without a null check.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.WordRecord;

public class EntryAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; getItemCount and bindViewHolder read it directly.
     */
    private final List items;
    EntryListener listener;

    /**
     * 0 is small and 2 is large; every other value, including the initial 1, gives medium sizes.
     */
    int textSizeMode = 1;
    /**
     * 1 selects zi_listitem and any other value zi_listitem2; values above 1 also give the number
     * view the button_b background.
     */
    int layoutMode = 0;
    /**
     * The three colors and padding are read only in the EntryViewHolder constructor, so later
     * configure calls reach only holders created afterwards.
     */
    int hanziColor;
    int lookupColor;
    int pinyinColor;
    int padding;
    Context context;

    public EntryAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only stores the values; nothing is redrawn or notified here.
     */
    public void configure(int textSizeMode, int layoutMode, int hanziColor, int lookupColor, int pinyinColor, int padding) {
        this.layoutMode = layoutMode;
        this.textSizeMode = textSizeMode;
        this.hanziColor = hanziColor;
        this.lookupColor = lookupColor;
        this.pinyinColor = pinyinColor;
        this.padding = padding;
    }

    public void bindViewHolder(EntryViewHolder holder, int position) {
        WordRecord d  = (WordRecord) items.get(position);
        String formatted = d.getFormattedNames();

        // The count is shown through App.formatNumber up to 9999 and hidden above, e.g. 12 is
        // shown and 10000 hides the view.
        if (d.strokeCount <= 9999) {
            Integer stroke = d.strokeCount;
            String displayStroke = App.formatNumber(stroke);
            holder.hanzi.setText(displayStroke);
            holder.hanzi.setVisibility(View.VISIBLE);
        } else {
            holder.hanzi.setVisibility(View.GONE);
        }

        if (d.pinyin != null) {
            holder.pinyin.setText(d.pinyin);
            holder.pinyin.setVisibility(View.VISIBLE);
        } else {
            holder.pinyin.setVisibility(View.GONE);
        }


        // Only a frequency of exactly 1 shows the bullet; the text is also cleared otherwise, so a
        // reused row does not keep it.
        if (d.frequency == 1) {
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setText("•");
        } else {
            holder.mark.setVisibility(View.GONE);
            holder.mark.setText("");
        }

        // Null and empty names are treated alike and hide the lookup view.
        if (formatted == null || formatted.isEmpty()) {
            holder.lookup.setVisibility(View.GONE);
        } else {

            holder.lookup.setText(formatted);

            holder.lookup.setVisibility(View.VISIBLE);
        }

        // Sizes in sp for pinyin, number and lookup: mode 0 gives 15/15/13, mode 2 gives 19/19/15,
        // any other gives 17/17/14.
        switch (textSizeMode) {
            case 0 -> {
                holder.pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.hanzi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.lookup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            case 2 -> {
                holder.pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                holder.hanzi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                holder.lookup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            default -> {
                holder.pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.hanzi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.lookup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }


        String content  = App.toHtml(d);

        // A null base URL loads the HTML with no origin for relative links.
        holder.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // The listener is replaced on every bind so it captures this bind's content; lifting the
        // finger reloads it, and returning false lets the WebView still handle the touch itself.
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                }
                return false;
            }
        });

    }

    /**
     * An inner, non-static class so its constructor can read the adapter's colors and padding.
     */
    public class EntryViewHolder extends RecyclerView.ViewHolder {

        public TextView hanzi;
        public TextView pinyin;
        public TextView lookup;
        public TextView mark;
        public WebView webView;

        public EntryViewHolder(View view) {
            super(view);
            hanzi = view.findViewById(R.id.textview);
            pinyin =  view.findViewById(R.id.pinyinTextView);
            lookup =  view.findViewById(R.id.lookupTextView);
            mark = view.findViewById(R.id.markTextView);

            webView =  view.findViewById(R.id.webview);

            // Padding is applied on the left and right only.
            hanzi.setPadding(padding, 0, padding, 0);
            hanzi.setTextColor(hanziColor);
            lookup.setTextColor(lookupColor);
            pinyin.setTextColor(pinyinColor);

            // The pinyin view gets its own click, separate from the whole-row click.
            pinyin.setOnClickListener(this::onPinyinTapped);
            itemView.setOnClickListener(this::onHanziTapped);
            itemView.setOnLongClickListener(this::onLongTapped);
        }


        private void onPinyinTapped(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed; the value is passed on unchanged.
            listener.onPinyinClick(getAdapterPosition());

        }

        private void onHanziTapped(View v) {
            int pos = this.getAdapterPosition();

            listener.onHanziClick(pos);
        }



        private boolean onLongTapped(View v) {
            int position = this.getAdapterPosition();

            listener.onItemLongClick(position);
            // Returning true consumes the long press, so no click follows it.
            return true;

        }

    }

    /**
     * Each callback receives the adapter position of the tapped row.
     */
    public interface EntryListener {
        void onHanziClick(int position);
        void onPinyinClick(int position);
        void onItemLongClick(int position);
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the adapter's context rather than the parent's, with the layout picked by
        // layoutMode.
        View v  = LayoutInflater.from(context).inflate((layoutMode == 1) ? R.layout.zi_listitem : R.layout.zi_listitem2, parent, false);
        if (layoutMode > 1) {
            TextView textView = v.findViewById(R.id.textview);
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_b));
        }

        return new EntryViewHolder(v);
    }



    public void setListener(EntryListener listener) {
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EntryViewHolder.
        bindViewHolder((EntryViewHolder) holder, position);
    }
}

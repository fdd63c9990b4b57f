/*
 * Lists ExtendedEntry items in a RecyclerView as a mix of stroke-count header rows and character
 * rows. A level of 0 marks a character row, drawn in a WebView from the HTML that
 * App.buildCharacterSvgHtml builds; any other level makes a header whose text comes from the
 * entry's rank. Because one holder type serves both kinds, every bind sets the visibility of the
 * text view, the WebView and its container. Row clicks and releases on the WebView are forwarded
 * to a RadicalItemListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.ExtendedEntry;

public class RadicalAdapter extends RecyclerView.Adapter {
    private final List items;
    int textSizeMode = 1;
    public int displayMode=0, highlightColor;
    Context context;
    RadicalItemListener listener;
    public RadicalAdapter(Context context, List items){
        this.items = items;
        this.context = context;
    }

    /**
     * bindItem applies textSizeMode, so a new size shows on each header row the next time it is
     * bound.
     */
    public void setDisplayOptions(int textSizeMode, int displayMode){
        this.displayMode = displayMode;
        this.textSizeMode = textSizeMode;
    }

    public void bindItem(@NonNull RadicalAdapter.RadicalViewHolder holder, int position) {
        ExtendedEntry item = (ExtendedEntry) items.get(position);
        // For header rows the rank is used as the stroke count in the label.
        int count = item.rank;
        int level = item.level;
        if (level==0) {
            String chartext = App.buildCharacterSvgHtml(item);

            WebView webView = holder.webView;
            // The markup is loaded again on every bind because a recycled holder may have shown
            // another character.
            webView.loadDataWithBaseURL(null, chartext, "text/html", "utf-8", null);
            // Reload the page on press, report a click on release
            webView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        webView.loadDataWithBaseURL(null, chartext, "text/html", "utf-8", null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // This uses the position captured when the row was bound, and not the
                        // holder's current adapter position. The listener must already be set.
                        listener.onItemClick(webView, position);
                        break;
                }
                // Returning false leaves the event to the WebView's own handling as well.
                return false;
            });

            holder.textView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            holder.webViewContainer.setVisibility(View.VISIBLE);
        } else{
            // Only header text is sized: 0 gives 12sp, 2 gives 13sp and any other value 14sp.
            switch(textSizeMode){
                case 0: holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); break;
                case 2: holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13); break;
                default: holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            String word;
            // Example: rank 1 gives "1 stroke" and rank 4 gives "4 strokes"; 0 also takes the
            // plural form.
            if (count==1){
                word = count+" stroke";
            } else{
                word = count+" strokes";
            }
            holder.textView.setText(word);

            // Both branches set all three visibilities, so a holder that switches between kinds
            // hides what the other kind showed.
            holder.textView.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            holder.webViewContainer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RadicalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.radical_listitem, parent, false);
        return new RadicalViewHolder(view);
    }

    public void setItemClickListener(RadicalAdapter.RadicalItemListener listener) {
        this.listener = listener;
    }

    public interface RadicalItemListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    public class RadicalViewHolder extends RecyclerView.ViewHolder {
        public WebView webView;
        public TextView textView;
        public View webViewContainer;

        public RadicalViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textview);
            this.webView = itemView.findViewById(R.id.webview);
            this.webViewContainer = itemView.findViewById(R.id.webviewContainer);
            textView.setTextColor(Color.BLACK);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);
        }

        private void onItemClick(View view) {
            // Row taps read getAdapterPosition when the tap happens, unlike the WebView handler.
            // The listener must be set before any tap.
            listener.onItemClick(view, getAdapterPosition());
        }

        private boolean onItemLongClick(View view){
            listener.onItemLongClick(view, getAdapterPosition());
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RadicalAdapter.RadicalViewHolder) holder, position);
    }
}

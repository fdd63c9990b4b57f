/*
 * Shows WordRecord items as grid cells, each with a mark, a keyboard button, pinyin, an ordinal
 * rank and a WebView loaded with HTML from App.buildPlainSvgHtml. bindItem stores the cell's
 * position as a view tag, and each click handler reads that tag back and forwards it to the
 * optional GridItemListener; with no listener set, clicks do nothing. mode is set in the
 * constructor, is public, and decides the rank and pinyin text sizes on the next bind.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.List;

import app.model.WordRecord;

public class ResultGridAdapter extends RecyclerView.Adapter {
    
    public static class HanziViewHolder extends RecyclerView.ViewHolder {
        public TextView rankView;
        public TextView pinyinView;
        public TextView typingView;
        public TextView markView;
        public WebView webView;
        public ViewGroup container;

        public HanziViewHolder(View view) {
            super(view);
            rankView = view.findViewById(R.id.rank);
            pinyinView = view.findViewById(R.id.pinyin);
            typingView = view.findViewById(R.id.typing);
            markView = view.findViewById(R.id.mark);

            webView = (WebView) view.findViewById(R.id.webview);
            // Hardware layering is set once per holder when it is created, not on each bind.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            container = view.findViewById(R.id.container);
        }
    }

    public interface GridItemListener {
        void onMarkClick(int pos);
        void onTypingClick(int pos);
        void onPinyinClick(int pos);
        void onRankClick(int pos);
        void onContainerClick(int pos);
        void onWebViewTouchUp(int pos);
    }

    /**
     * Held by reference, so getItemCount follows the caller's list; elements are cast to
     * WordRecord when bound.
     */
    private final List items;
    public int mode = 0;
    public GridItemListener listener;
    public Dialog dialog = null;

    public ResultGridAdapter(List resultWords, int rsGridMode) {
        this.items = resultWords;
        this.mode = rsGridMode;
    }

    /**
     * Before the listener is told, four App change flags are set to true; nothing is set when no
     * listener is registered.
     */
    private void onMarkClicked(View v) {
        if (listener != null) {
            Integer i = (Integer) v.getTag();
            App.hanziChanged = true;
            App.composeChanged = true;
            App.pinyinChanged = true;
            App.radicalsChanged = true;
            listener.onMarkClick(i);
        }
    }

    private void onTypingClicked(View v) {
        if (listener != null) {
            Integer i = (Integer) v.getTag();
            listener.onTypingClick(i);
        }
    }

    private void onPinyinClicked(View v) {
        if (listener != null) {
            Integer i = (Integer) v.getTag();
            listener.onPinyinClick(i);
        }
    }

    private void onRankClicked(View v) {
        if (listener != null) {
            Integer i = (Integer) v.getTag();
            listener.onRankClick(i);
        }
    }

    private void onContainerClicked(View v) {
        if (listener != null) {
            // Reads the keyed tag that bindItem sets; if the two keys ever differ the tag is null,
            // and unboxing it for onContainerClick throws NullPointerException.
            Integer i = (Integer) v.getTag(R.string.tag_key_1);
            listener.onContainerClick(i);
        }
    }

    /**
     * An up event reports the cell's position to the listener, and a down event reloads the same
     * HTML so the cell starts again from its bound content. Returning false leaves the event
     * unconsumed, so the WebView still handles it.
     */
    private boolean onWebViewTouch(WebView webView, String svgPath, int position, View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (listener != null) {
                 listener.onWebViewTouchUp(position);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // reset
            webView.loadDataWithBaseURL(null, svgPath, "text/html", "utf-8", null);
        }
        return false;
    }

    public void bindItem(HanziViewHolder holder, int i) {
        // The same boxed index is tagged on every clickable view; the container uses a keyed tag,
        // the others the plain tag.
        Integer value = i;
        holder.rankView.setTag(value);
        holder.pinyinView.setTag(value);
        holder.typingView.setTag(value);
        holder.markView.setTag(value);
        holder.container.setTag(R.string.tag_key_1, value);
        holder.markView.setOnClickListener(v -> onMarkClicked(v));
        holder.typingView.setOnClickListener(v -> onTypingClicked(v));
        holder.pinyinView.setOnClickListener(v -> onPinyinClicked(v));
        holder.rankView.setOnClickListener(v -> onRankClicked(v));
        holder.container.setOnClickListener(v -> onContainerClicked(v));

        WordRecord wordDetail = (WordRecord) items.get(i);

        holder.typingView.setText("⌨️"); // typing button

        // The mark stays visible in both cases; frequency 1 shows a dot and any other value a
        // blank space.
        if (wordDetail.frequency == 1) {
            holder.markView.setVisibility(View.VISIBLE);
            holder.markView.setText("•");
        } else {
            holder.markView.setVisibility(View.VISIBLE);
            holder.markView.setText(" ");
        }
        
        // Mode 0 gives 9 sp rank and 12 sp pinyin, mode 2 gives 11 and 14 sp, and every other mode
        // 10 and 13 sp; placing the default label before case 2 does not change which case
        // matches.
        switch (mode) {
            case 0: {
                holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
                holder.pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                break;
            }
            default: {
                holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                holder.pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                break;
            }
            case 2: {
                holder.rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                break;
            }
        }

        holder.pinyinView.setText(wordDetail.pinyin); // alphabet

        String ordinal = App.ordinalSuffix(wordDetail.strokeCount);
        // Stroke counts of 9999 or more hide the rank; smaller counts show the text from
        // App.ordinalSuffix.
        if (wordDetail.strokeCount < 9999) {
            holder.rankView.setText(ordinal);
            holder.rankView.setVisibility(View.VISIBLE);
        } else {
            holder.rankView.setVisibility(View.GONE);
        }
        WebView webView = holder.webView;
        String svgPath = App.buildPlainSvgHtml(wordDetail);

        webView.loadDataWithBaseURL(null, svgPath, "text/html", "utf-8", null);
        // The lambda captures this bind's index and HTML, so the touch handler reports and reloads
        // what was bound here.
        webView.setOnTouchListener((v, event) -> onWebViewTouch(webView, svgPath, i, v, event));
    }

    @Override
    public HanziViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.hanzi_griditem, parent, false);

        return new HanziViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        HanziViewHolder itemViewHolder = (HanziViewHolder) holder;
        bindItem(itemViewHolder, i);
    }
}

/*
 * Fills a RecyclerView of dictionary character rows from a list of character strings, looking up
 * each string's WordRecord in WordRepository at bind time. Each row shows the stroke count as an
 * ordinal, the pinyin, the formatted lookup names, a dot mark for characters found in the set
 * loaded from HanziDatabase, and an HTML drawing of the character in a WebView. setDisplayOptions
 * supplies layout, text size, colours and padding; layout and colours are read when holders are
 * created, so it has to run before rows are first laid out. Taps are forwarded as adapter
 * positions to an EntryActionListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import java.util.Set;

import app.data.WordRepository;
import app.data.HanziDatabase;

import app.model.WordRecord;

public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.EntryViewHolder> {

    /**
     * Elements are cast to String and used as keys for WordRepository.getCharacterRecord.
     */
    private final List items;
    int layoutMode, textSizeMode;
    int primaryTextColor;
    int textPadding, lookupTextColor, pinyinTextColor;
    EntryActionListener clickListener;
    Context context;

    /**
     * Taken from HanziDatabase.getAllHanzi in the constructor; bindEntry scans it for every bound
     * row to decide whether to show the dot mark.
     */
    public Set markedWords;

    public EntryListAdapter(List localNames, Context c) {
        textSizeMode = 1;
        layoutMode = 0;

        items = localNames;
        context = c;
        markedWords = HanziDatabase.getAllHanzi();
    }


    /**
     * resultLayout and the three colours are only read when a holder is created, while textSize
     * and padding are read on every bind, so changes to layout or colours do not reach holders
     * that already exist.
     */
    public void setDisplayOptions(int textSize, int resultLayout, int primaryTextColor, int lookupTextColor, int responseTextColor, int padding) {
        this.layoutMode = resultLayout;
        this.textSizeMode = textSize;
        this.primaryTextColor = primaryTextColor;
        this.lookupTextColor = lookupTextColor;
        this.pinyinTextColor = responseTextColor;
        this.textPadding = padding;
    }

    @Override
    public EntryListAdapter.EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Mode 1 uses zi_listitem; every other mode, including 0 and anything above 1, uses
        // zi_listitem2. Example: mode 2 gives zi_listitem2 plus the button_b background set below.
        int layoutId = this.layoutMode == 1 ? R.layout.zi_listitem : R.layout.zi_listitem2;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);


        if (this.layoutMode > 1) {
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_b));
        }

        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int listPosition) {
        bindEntry(holder, listPosition);
    }

    public void bindEntry(EntryViewHolder holder, int position) {

        // Each bind looks up the record by the string at this position, so the list must hold
        // Strings.
        WordRecord entry = WordRepository.getCharacterRecord((String) items.get(position));
        String lookupMatches = entry.getFormattedNames();

        holder.entryText.setPadding(textPadding, 0, textPadding, 0);

        int strokes = entry.strokeCount;

        // Flag the entry when its headword is in the marked set
        for (String word : (Set<String>) markedWords) {
            // A match writes frequency = 1 into the record itself, which the mark test below
            // reads; a record that already has frequency 1 gets the mark as well.
            if (entry.character.equals(word)){
                entry.frequency = 1;
                break;
            }
        }

        // Counts above 9999 hide the number view; otherwise App.ordinalSuffix formats the count.
        if (strokes <= 9999) {
            holder.entryText.setText(App.ordinalSuffix(strokes));
            holder.entryText.setVisibility(View.VISIBLE);
        } else {
            holder.entryText.setVisibility(View.GONE);
        }


        String gloss = entry.pinyin;
        // Every optional view is set to VISIBLE or GONE in both branches because holders are
        // recycled; a view hidden for one entry must be shown again for the next.
        if (gloss != null) {
            holder.pinyinText.setText(gloss);
            holder.pinyinText.setVisibility(View.VISIBLE);
        } else {
            holder.pinyinText.setVisibility(View.GONE);
        }

        if(entry.frequency == 1){

            holder.markText.setVisibility(View.VISIBLE);
            holder.markText.setText("•");
        } else {
            holder.markText.setVisibility(View.GONE);
            holder.markText.setText("");
        }



        // A null and an empty name string are treated alike and both hide the lookup line.
        if (lookupMatches != null && !lookupMatches.isEmpty()) {
            holder.lookupText.setText(lookupMatches);
            holder.lookupText.setVisibility(View.VISIBLE);
        } else {
            holder.lookupText.setVisibility(View.GONE);
        }

        // Sizes in sp for pinyin, stroke and lookup text: mode 0 gives 15, 15, 13; mode 2 gives
        // 19, 19, 15; mode 1 and any other value give 17, 17, 14.
        switch (textSizeMode) {
            case 2:
                holder.pinyinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                holder.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                break;
            case 0:
                holder.pinyinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 1:
            default:
                holder.pinyinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.lookupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        String html = App.buildCharacterSvgHtml(entry);

        WebView myWebView = holder.webView;
        // The page is built from the entry on each bind and loaded into the recycled WebView,
        // replacing the previous row's drawing.
        myWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);


        // Reload the page when a touch on it ends
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the same HTML is loaded again; returning false leaves the touch
                // to the WebView's own handling as well.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
                return false;
            }
        });


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(EntryActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView entryText, pinyinText, markText, lookupText;
        public WebView webView;

        public EntryViewHolder(View itemView) {
            super(itemView);
            this.entryText = (TextView) itemView.findViewById(R.id.textview);
            this.pinyinText = (TextView) itemView.findViewById(R.id.pinyinTextView);
            this.lookupText = (TextView) itemView.findViewById(R.id.lookupTextView);
            this.markText = (TextView) itemView.findViewById(R.id.markTextView);
            this.webView = (WebView) itemView.findViewById(R.id.webview);
            // Colours are copied from the adapter's fields here, so they are the values last
            // passed to setDisplayOptions before this holder was made.
            this.entryText.setTextColor(primaryTextColor);

            this.lookupText.setTextColor(lookupTextColor);
            this.pinyinText.setTextColor(pinyinTextColor);
            this.pinyinText.setOnClickListener(view -> this.onPinyinClicked(view));

            this.itemView.setOnClickListener(view -> this.onEntryClicked(view));
            this.itemView.setOnLongClickListener(view -> this.onEntryLongClicked(view));

        }

        private void onPinyinClicked(View view) {
            // setClickListener must have been called before any row can be tapped, since the
            // listener is used directly.
            clickListener.onPinyinClick(getAdapterPosition());
        }

        private void onEntryClicked(View view) {
            clickListener.onItemClick(getAdapterPosition());
        }

        private boolean onEntryLongClicked(View view) {
            clickListener.onItemLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }


    }


    public interface EntryActionListener {

        void onItemClick(int position);
        void onPinyinClick(int position);
        void onItemLongClick(int position);

    }
}

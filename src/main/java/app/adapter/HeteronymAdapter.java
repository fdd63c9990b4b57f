/*
 * Lists words in a RecyclerView and, for each row, fills a container with one line per entry that
 * WordRepository.findHomonyms returns for that word. Each line has a bold meaning that opens an
 * entry in the host activity and, when present, a smaller selectable pinyin. applyStyle sets the
 * sizes, colours and padding that bindHeteronym reads, so it has to run before rows are bound.
 * Clicks go back to the host through onHeteronymClick and onTitleClick, which cast the context to
 * HeteronymActivity, so the adapter must be built with that activity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.HeteronymActivity;

import java.util.Iterator;
import java.util.List;

import info.thana.dictionarychinese.activity.BaseActivity;

import app.data.WordRepository;

import app.model.WordDetail;

import app.tts.TextActionCallback;

public class HeteronymAdapter extends RecyclerView.Adapter {

    /**
     * Set only by applyStyle; until then padding is 0 and the three colours are 0.
     */
    private int padding;
    private int textColor;
    private int subTextColor;
    private int soundColor;

    /**
     * Holds the size in sp once applyStyle maps the style code; the starting value 1 is used only
     * if rows are bound before applyStyle runs.
     */
    int textSize = 1;
    int theme = 0;
    float scale = 1;
    Context context;

    public static class HeteronymViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout container;

        public HeteronymViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text);
            container = view.findViewById(R.id.linearLayout);
        }
    }

    /**
     * The caller's list is kept by reference, and each element is read as a String word when
     * bound.
     */
    private final List items;

    public HeteronymAdapter(List resultWords, Context activity) {
        this.items = resultWords;
        this.context = activity;
    }

    /**
     * Throws ClassCastException if the context is not a HeteronymActivity; the entry opened is
     * whatever WordRepository.getFieldValue returns for the given pinyin and the entry's word.
     */
    private void onHeteronymClick(String pinyin, WordDetail wordDetail, View v) {
        HeteronymActivity activity = (HeteronymActivity) context;
        activity.openEntry(WordRepository.getFieldValue(pinyin, wordDetail.word));
    }

    /**
     * source is null when the word had no entries, and it is passed on unchanged.
     */
    private void onTitleClick(String source, View v) {
        HeteronymActivity activity = (HeteronymActivity) context;
        activity.showText(source);
    }

    public void applyStyle(int textSize, int nightMode, int padding, float scale) {
        this.scale = scale;
        this.theme = nightMode;

        // Style code 0 gives 18 sp, 1 gives 20 sp and any other value 24 sp, so code 1 yields a 24
        // sp title, 20 sp meanings and 14 sp pinyin in bindHeteronym.
        switch (textSize) {
            case 0:
                this.textSize = 18;
                break;
            case 1:
                this.textSize = 20;
                break;
            default:
                this.textSize = 24;
                break;
        }
        this.padding = padding;

        // Mode 0 picks white and gray text, any other value black and gray4; the sound colour is
        // the same in both cases.
        if (nightMode == 0) {
            this.textColor = context.getColor(R.color.white);
            this.subTextColor = context.getColor(R.color.gray);
        } else {
            this.textColor = context.getColor(R.color.black);
            this.subTextColor = context.getColor(R.color.gray4);
        }
        this.soundColor = context.getColor(R.color.sound);
    }

    public void bindHeteronym(HeteronymViewHolder holder, int i) {
        String word = (String) items.get(i);

        // Elements of this list are read as WordDetail, and the container is rebuilt from it on
        // every bind.
        List definitions = WordRepository.findHomonyms(word);

        holder.titleView.setPadding(padding, 0, padding, 0);
        holder.titleView.setText(word);
        holder.titleView.setTextColor(textColor);

        // Row padding is padding vertically and three times padding horizontally: padding 8 gives
        // 24 px on the sides, 8 px top and bottom, and a 24 px gap after each meaning.
        int height = padding;

        int padding2 = padding * 3;

        // Holders are reused, so the rows of the previously bound word are cleared before new ones
        // are added.
        holder.container.removeAllViews();

        String source = null;

        Iterator<WordDetail> iter = definitions.iterator();
        while (iter.hasNext()) {
            WordDetail wordDetail = iter.next();
            // The title click shows the word of the first entry; with no entries source stays
            // null.
            if (source == null) {
                source = wordDetail.word;
            }

            final LinearLayout ll = new LinearLayout(context);
            ll.setBaselineAligned(false);

            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(padding2, height, padding2, height);

            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll2.setMargins(0, 0, padding2, 0);

            final TextView textView = new TextView(context);
            textView.setClickable(true);
            textView.setTextSize(textSize * 1F);
            textView.setTextColor(soundColor);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            textView.setText(wordDetail.meaning);

            // The numbered pinyin is what goes into the pinyin parameter of onHeteronymClick.
            textView.setOnClickListener(v -> onHeteronymClick(wordDetail.rawPinyin, wordDetail, v));

            textView.setLayoutParams(ll2);
            ll.addView(textView);

            if (wordDetail.pinyin != null) {
                LinearLayout.LayoutParams ll21 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin is in pixels and scales with both size and scale: 20 sp with
                // scale 2 gives 20 × 0.3 × 2 = 12 px.
                ll21.setMargins(0, (int) (textSize * 0.3F * scale), 0, 0);
                final TextView textView2 = new TextView(context);
                textView2.setClickable(true);
                textView2.setTextSize(textSize * 0.7F);
                textView2.setTextColor(subTextColor);
                textView2.setTextIsSelectable(true);

                // The custom selection callback is attached only when the host is a BaseActivity;
                // otherwise the pinyin stays selectable without it.
                if (this.context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) this.context;
                    TextActionCallback textActionCallback = new TextActionCallback(activity, textView2);
                    textView2.setCustomSelectionActionModeCallback(textActionCallback);
                }

                textView2.setText(wordDetail.pinyin);
                textView2.setLayoutParams(ll21);
                ll.addView(textView2);
            }
            holder.container.addView(ll);
        }

        holder.titleView.setTextSize(textSize * 1.2F);
        // Copied into an effectively final local so the lambda can capture it.
        String finalSource = source;
        holder.titleView.setOnClickListener(v -> onTitleClick(finalSource, v));
    }

    @Override
    public HeteronymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.heteronym_listitem, parent, false);

        return new HeteronymViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        HeteronymViewHolder itemViewHolder = (HeteronymViewHolder) holder;
        bindHeteronym(itemViewHolder, i);
    }
}

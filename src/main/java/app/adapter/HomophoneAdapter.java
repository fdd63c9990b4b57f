/*
 * Builds one card per pinyin string in the list. The title shows the string converted by
 * PinyinSyllable, and each word that WordRepository.findByName returns for it becomes a row of
 * views created in code below the title. Only the first four rows show at first; a [MORE] link
 * placed after them reveals the rest. setDisplayOptions supplies colors, sizes and padding and
 * should run before binding, since until then textSize is 16 and the colors and padding are 0.
 * Taps on a word or on the title call back into the host HomophoneActivity.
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
import info.thana.dictionarychinese.activity.HomophoneActivity;

import info.thana.dictionarychinese.activity.BaseActivity;
import app.data.WordRepository;
import app.model.WordDetail;
import app.tts.PinyinSyllable;
import app.tts.TextActionCallback;

import java.util.List;

public class HomophoneAdapter extends RecyclerView.Adapter {

    public static class HomophoneViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout wordsLayout;

        public HomophoneViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.text);
            this.wordsLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Each element is a pinyin string, used both as the title text and as the findByName key.
     */
    private final List items;
    Context context;
    int textSize = 16;
    int themeMode = 0;
    private int padding;
    float textScale = 1.0f;
    private int moreLinkColor;
    private int textColor;
    private int secondaryTextColor;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public HomophoneAdapter(final List items, final Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The context must be a HomophoneActivity; the cast fails for any other host, and onHeadClick
     * makes the same cast.
     */
    private void onEntryClick(final WordDetail entryItem, final View view) {
        HomophoneActivity activity = ((HomophoneActivity) this.context);
        activity.showWord(entryItem.word);
    }

    private void onHeadClick(final String title, final View view) {
        HomophoneActivity activity = ((HomophoneActivity) this.context);
        activity.showText(title);
    }

    /**
     * themeMode 0 picks white and gray text, and any other value picks black and gray4.
     * textSizeMode 0, 1 and anything else give 18, 20 and 24. textScale is used only for the gap
     * above each meaning line.
     */
    public void setDisplayOptions(final int textSizeMode, final int themeMode, final int padding, final float textScale, final int accentColor) {
        this.textScale = textScale;
        this.themeMode = themeMode;
        this.padding = padding;
        this.moreLinkColor = accentColor;
        if (themeMode == 0) {
            this.textColor = this.context.getColor(R.color.white);
            this.secondaryTextColor = this.context.getColor(R.color.gray);
        }
        else {
            this.textColor = this.context.getColor(R.color.black);
            this.secondaryTextColor = this.context.getColor(R.color.gray4);
        }
        if (textSizeMode == 0) {
            this.textSize = 18;
        }
        else if (textSizeMode == 1) {
            this.textSize = 20;
        }
        else {
            this.textSize = 24;
        }
    }

    public void bindItem(final HomophoneViewHolder holder, int position) {
        final String phoneme = (String) this.items.get(position);
        // Looked up again on every bind; each entry becomes one row below the title.
        final List entries = WordRepository.findByName(phoneme);

        TextView titleView = holder.titleView;
        titleView.setPadding(this.padding, 0, this.padding, 0);
        titleView.setText(PinyinSyllable.convertWords(phoneme));

        // Word rows get three times the base padding at their sides, so padding 8 gives 24.
        int wordPadding = this.padding * 3;
        String head = null;
        // Holders are recycled, so the previous card's rows must be removed or they would pile up
        // under the new title.
        holder.wordsLayout.removeAllViews();
        // The parameter has served its purpose once the item is fetched; from here it counts the
        // rows added so far.
        position = 0;

        for (final WordDetail entry : (List<WordDetail>) entries) {
            // Runs once, just before the fifth row, so the link sits at child index 4 and every
            // later row comes after it.
            if (position == 4) {
                // entries from here on stay hidden until [MORE] is tapped
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
                params1.setMargins(this.padding, this.padding, this.padding, this.padding);
                // -2 is WRAP_CONTENT and gravity 1 is Gravity.CENTER_HORIZONTAL.
                params1.gravity = 1;

                TextView moreButton = new TextView(this.context);
                moreButton.setTypeface(Typeface.DEFAULT_BOLD);
                moreButton.setTextColor(this.moreLinkColor);
                moreButton.setText("[MORE]");
                moreButton.setClickable(true);
                moreButton.setOnClickListener(view -> {
                    // Starting at index 4 covers the link and every hidden row after it, and the
                    // link is then removed. With six entries the children are r0..r3, link, r4,
                    // r5, so r4 and r5 become visible and six rows remain.
                    for (int childIndex = 4; childIndex < holder.wordsLayout.getChildCount(); childIndex++) {
                        holder.wordsLayout.getChildAt(childIndex).setVisibility(0);
                    }
                    holder.wordsLayout.removeView(view);
                });

                moreButton.setLayoutParams(params1);
                moreButton.setTextSize(2, 12.0f);
                holder.wordsLayout.addView(moreButton);
            }
            // The first entry's word becomes the title tap target; it stays null when there are
            // no entries.
            if (head == null) {
                head = entry.word;
            }
            String word = entry.word;
            // findHomophones sets no pinyin (the card title has it); the gray line shows the meanings.
            String pinyin = entry.meaning;
            LinearLayout wordLayout = new LinearLayout(this.context);
            wordLayout.setBaselineAligned(false);
            // Orientation 0 is horizontal, so the word and its meaning sit side by side.
            wordLayout.setOrientation(0);
            wordLayout.setPadding(wordPadding, this.padding, wordPadding, this.padding);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
            params2.setMargins(0, 0, wordPadding, 0);

            TextView wordView = new TextView(this.context);
            wordView.setClickable(true);
            // setTextSize(float) uses sp units; with textSizeMode 1 the word is 20sp and the
            // meaning line is 0.7 of that, 14sp.
            wordView.setTextSize(this.textSize * 1.0f);
            wordView.setTextColor(this.textColor);
            wordView.setTypeface(Typeface.DEFAULT_BOLD);
            wordView.setMovementMethod(LinkMovementMethod.getInstance());
            wordView.setText(word);
            wordView.setOnClickListener(view -> onEntryClick(entry, view));
            wordView.setLayoutParams(params2);
            wordLayout.addView(wordView);

            if (pinyin != null) {
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
                // The top margin is in pixels: textSize 20 with textScale 1.0 gives 6.
                params3.setMargins(0, (int) (this.textSize * 0.3f * textScale), 0, 0);
                TextView pinyinView = new TextView(this.context);
                pinyinView.setClickable(true);
                pinyinView.setTextSize(this.textSize * 0.7f);
                pinyinView.setTextColor(this.secondaryTextColor);
                pinyinView.setTextIsSelectable(true);
                // Only a BaseActivity host gets the TextActionCallback selection actions on the
                // meaning text.
                if (this.context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) this.context;
                    pinyinView.setCustomSelectionActionModeCallback(new TextActionCallback(activity, pinyinView));
                }
                pinyinView.setText(pinyin);
                pinyinView.setLayoutParams(params3);
                wordLayout.addView(pinyinView);
            }

            holder.wordsLayout.addView(wordLayout);

            // From the fifth row on, rows are added as GONE until the link reveals them.
            if (position >= 4) {
                wordLayout.setVisibility(8);
            }
            ++position;
        }

        // The title is 1.2 times the word size, for example 24 when textSize is 20.
        titleView.setTextSize(this.textSize * 1.2f);
        final String firstWord = head;
        // head changes inside the loop, so it is copied into a final local that the lambda can
        // capture.
        titleView.setOnClickListener(view -> onHeadClick(firstWord, view));
    }

    @Override
    public HomophoneViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homophone_listitem, parent, false);

        return new HomophoneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindItem((HomophoneViewHolder) holder, position);
    }
}

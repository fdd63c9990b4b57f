/*
 * Builds each list row entirely in code for a headword Reading. A row starts with a title line
 * holding the word, optional pinyin, and an eye icon that adds the word to or removes it from the
 * repository's cached set. Below it comes one card that lists the word's synonym sets. The sets
 * come from WordRepository.getSparseByKey as a SparseArray of reading groups, and each reading's
 * tag places it in its group as the head, a synonym or an antonym. Tapping the headword, a set
 * head, a translation, a synonym or an antonym opens that word, through the host BaseActivity if
 * there is one and through App otherwise. configure must run before binding, because it supplies
 * the spacing, the text size and the sound and accent colours.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WordRepository;
import app.model.Reading;
import app.tts.SpanRange;
import info.thana.dictionarychinese.activity.BaseActivity;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.ReviewActivity;
import info.thana.dictionarychinese.activity.SynsetsActivity;

import java.util.ArrayList;
import java.util.List;

public class SynonymAdapter extends RecyclerView.Adapter {

    /**
     * Every element is cast to Reading in bindItem.
     */
    private final List items;
    /**
     * Set only when the context is a BaseActivity; openWord falls back to App when it is null, and
     * the snackbar calls receive it as it is.
     */
    BaseActivity listener;
    /**
     * The same context cast to DictionaryBaseActivity, so the constructor throws
     * ClassCastException for any other kind of context.
     */
    DictionaryBaseActivity activity;
    /**
     * Mode 0 adds the headword's pinyin and makes the synonym-set header open SynsetsActivity;
     * other modes leave out both.
     */
    int mode;
    /**
     * Until configure runs, spacing is 0 and textSize is 1.
     */
    int spacing, textSize = 1, detailLevel = 0;
    float scale = 1.0f;

    /**
     * Resolved in configure, so they stay 0, a fully transparent colour, until then.
     */
    private int soundColor, accentColor;
    int dividerColor;
    /**
     * Review-toggle snackbars are shown only when this is non-null.
     */
    ViewGroup snackbarParent;

    public SynonymAdapter(List items, Context ctx, int mode, ViewGroup snackbarParent) {
        this.items = items;
        if (ctx instanceof BaseActivity) {
            listener = (BaseActivity) ctx;
        }
        activity = (DictionaryBaseActivity) ctx;
        this.mode = mode;
        this.snackbarParent = snackbarParent;
        dividerColor = ContextCompat.getColor(ctx, R.color.divider);
    }

    /**
     * Derives the layout values from the size choice and the display scale. spacing is 8 times the
     * scale, truncated, so a scale of 2.75 gives 22. A size of 0, 1 or anything else maps to 18,
     * 20 or 24 sp. Rows already bound change only when they are bound again.
     */
    public void configure(int size, int detailLevel, float scale) {
        this.scale = scale;
        this.detailLevel = detailLevel;
        spacing = (int)(8 * scale);

        if (size == 0) {
            textSize = 18;
        } else if (size == 1) {
            textSize = 20;
        } else {
            textSize = 24;
        }

        soundColor = ContextCompat.getColor(activity, R.color.sound);

        TypedValue typedValue = new TypedValue();
        // Resolves the accentColor attribute against the activity's theme field, following
        // references, and keeps the resolved data as a colour int.
        activity.theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        accentColor = typedValue.data;

    }


    @Override
    public SynonymHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.academic_listitem, parent, false);
        return new SynonymHolder(v);
    }

    /**
     * bindItem fills container with all the per-row views; frame only gets padding.
     */
    public static class SynonymHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public FrameLayout frame;
        public SynonymHolder(View v) {
            super(v);
            container = v.findViewById(R.id.linearLayout);
            frame = v.findViewById(R.id.frame_layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SynonymHolder) holder, position);
    }

    /**
     * setFlags replaces any earlier flags with CLEAR_TOP alone, so any activities above an
     * existing ReviewActivity in the task are finished.
     */
    public void openReview() {
        Intent i = new Intent(activity, ReviewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Snackbar action after an add; it opens the ReviewActivity screen and leaves the repository
     * as it is.
     */
    private void undoAdd(View view) {
        openReview();
    }

    /**
     * The same action, used after a removal.
     */
    private void undoRemove(View view) {
        openReview();
    }

    /**
     * Reads the cached state before changing it and then flips it: a cached word drops its
     * reference, and any other word goes through lookupWord. The icon and the message follow the
     * old state, so a word that was not cached ends up showing the open-eye icon.
     */
    private void toggleReview(String word, View view) {
        ImageView eye = (ImageView) view;
        boolean isCached = WordRepository.isCached(word);
        if (isCached) {
            WordRepository.removeReference(word);
        } else {
            WordRepository.lookupWord(word);
        }
        if (!isCached) {
            eye.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_visibility));
            if (snackbarParent != null)
                App.showSnackbar(listener, snackbarParent, "'"+word+"' IS ADDED INTO REVIEW", -1, "REVIEW",
                        this::undoAdd);
        } else {
            eye.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_visibility_off));
            if (snackbarParent != null)
                App.showSnackbar(listener, snackbarParent, "'"+word+"' IS REMOVED FROM REVIEW", -1, "REVIEW",
                        this::undoRemove);
        }
    }

    private void onWordClick(String word, View view) {
        openWord(word);
    }

    /**
     * Tapping the pinyin asks the activity for an English lookup of the headword instead of
     * opening it.
     */
    private void onMeaningClick(String word, View view) {
        activity.lookupEnglish(word);
    }

    /**
     * Starts SynsetsActivity with the extra 'm' set to 's', finishing any activities above an
     * existing instance.
     */
    private void openSynsets(View view) {
        Intent i = new Intent(activity, SynsetsActivity.class);
        i.putExtra("m", "s");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    private void onSentenceWordClick(String word, View view) {
        openWord(word);
    }
    /**
     * Prefers the host BaseActivity's showWord; when the context was not one, App opens the word
     * and closes the main screen.
     */
    private void openWord(String word) {
        if (listener == null) {
            App.openWordAndCloseMain(activity, word);
        } else {
            listener.showWord(word);
        }
    }


    /**
     * Called from the anonymous clickable spans built in bindItem, which pass the adapter in
     * explicitly.
     */
    public static void openSpanWord(SynonymAdapter adapter, String word) {
        adapter.openWord(word);
    }
    /**
     * Rebuilds the row from nothing on every bind: it empties the recycled container, then creates
     * the title frame, the eye icon and the synonym card and adds them in display order.
     */
    public void bindItem(SynonymHolder holder, int position) {
        // Only the first row gets top padding, so neighbouring rows are separated by one bottom
        // padding rather than two: with a spacing of 8 the gap between rows is 8, not 16.
        if (position == 0) {
            holder.frame.setPadding(spacing, spacing, spacing, spacing);
        } else {
            holder.frame.setPadding(spacing, 0, spacing, spacing);
        }

        // Holders are recycled, so without this a row would keep the views of every word it showed
        // before.
        holder.container.removeAllViews();

        Reading wordDetail = (Reading) items.get(position);
        String word = wordDetail.text;

        // Groups of readings by key; the loop below walks them by index, which SparseArray keeps
        // in ascending key order.
        SparseArray<List<Reading>> senses = WordRepository.getSparseByKey(word);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(params);
        frame.setBackgroundColor(Color.WHITE);
        holder.container.addView(frame);

        // Chooses the first eye icon; toggleReview then updates the icon in place after each tap.
        boolean isCached = WordRepository.isCached(word);

        // -----------------------------------------------------------------------------------------
        // LINE 1: TITLE
        // -----------------------------------------------------------------------------------------
        LinearLayout lay;
        {{
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            LinearLayout g = new LinearLayout(activity);
            g.setOrientation(LinearLayout.VERTICAL);
            g.setLayoutParams(l);
            frame.addView(g);

            LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // The end margin of five spacings keeps the title line clear of the eye icon placed at
            // the frame's top end; with a spacing of 8 that is 40 px.
            b.setMargins(spacing, 0, spacing * 5, spacing); // upper text
            lay = new LinearLayout(activity);
            lay.setOrientation(LinearLayout.HORIZONTAL);
            lay.setLayoutParams(b);
            g.addView(lay);
        }}
        {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            l.setMargins(0, spacing/2, spacing/2, spacing/2);
            l.gravity = Gravity.TOP | Gravity.END;
            ImageView eye = new ImageView(activity);
            eye.setLayoutParams(l);
            if (isCached) {
                eye.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_visibility));
            } else {
                eye.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_visibility_off));
            }
            eye.setOnClickListener(v -> toggleReview(word, v));
            frame.addView(eye);
        }
        // Headword view
        {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            l.setMargins(0, 0, 0, 0); // upper text
            l.gravity = Gravity.CENTER_HORIZONTAL;
            TextView headwordView = new TextView(activity);
            headwordView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            headwordView.setTextColor(Color.BLACK);
            headwordView.setText(word);
            // setTextSize without a unit is in sp, so the headword is 4 sp larger than the base
            // size, for example 24 when textSize is 20.
            headwordView.setTextSize(textSize + 4);
            headwordView.setOnClickListener((v) -> onWordClick(word, v));
            headwordView.setLayoutParams(l);
            lay.addView(headwordView);
        }

        {
            LinearLayout.LayoutParams o = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            o.setMargins(spacing, 0, 0, 0);
            o.gravity = Gravity.BOTTOM;
            if (mode == 0) {
                TextView headwordPinyinView = new TextView(activity);
                headwordPinyinView.setTextColor(soundColor);
                headwordPinyinView.setText(wordDetail.pinyin);
                headwordPinyinView.setTextSize(textSize);
                headwordPinyinView.setOnClickListener((v) -> onMeaningClick(word, v));
                headwordPinyinView.setLayoutParams(o);
                headwordPinyinView.setMaxLines(1);
                lay.addView(headwordPinyinView);
            }
        }

        // -----------------------------------------------------------------------------------------
        // LINE 2: SYNONYMS
        // -----------------------------------------------------------------------------------------
        {
            // All groups share one card: the card and its inner layout g are created on the first
            // pass only, and later groups append to that same g. With no groups the loop never
            // runs and no card is added.
            final int sensesLength = senses.size();
            LinearLayout g = null;
            for (int i = 0; i < sensesLength; i++) {
                final int key = senses.keyAt(i);
                // This key's readings, which become one synonym set in the card.
                List<Reading> list = senses.get(key);
                if (i == 0) {
                    if (senses.size() != 0) {
                        // card
                        {
                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            l.setMargins(spacing/2, spacing*2, spacing/2, spacing/2);
                            CardView cardView = new CardView(activity);
                            cardView.setLayoutParams(l);
                            cardView.setCardBackgroundColor(Color.WHITE);
                            FrameLayout.LayoutParams b = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                            );
                            g = new LinearLayout(activity);
                            g.setOrientation(LinearLayout.VERTICAL);
                            g.setLayoutParams(b);
                            cardView.addView(g);
                            // Accent-coloured band that holds the header; its bottom margin
                            // separates it from the first group.
                            FrameLayout frame2 = new FrameLayout(activity);
                            {
                                l = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                l.setMargins(0,0,0, spacing);
                                frame2.setLayoutParams(l);

                                frame2.setBackgroundColor(accentColor);
                                g.addView(frame2);
                            }
                            // HEADER TEXT VIEW
                            {
                                FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                );
                                headerParams.setMargins(spacing/2,spacing/2,spacing/2,spacing/2);
                                headerParams.gravity = Gravity.CENTER_HORIZONTAL;
                                TextView headerText = new TextView(activity);
                                headerText.setTextColor(Color.WHITE);
                                // The header is plural when there is more than one group.
                                if (senses.size() > 1) {
                                    headerText.setText("SYNONYM SET" + "S");
                                } else {
                                    headerText.setText("SYNONYM SET");
                                }
                                headerText.setTypeface(Typeface.DEFAULT_BOLD);
                                headerText.setLayoutParams(headerParams);
                                headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                // Only in mode 0 does tapping the header open the synsets screen.
                                if (mode == 0) {
                                    headerText.setClickable(true);
                                    headerText.setOnClickListener(this::openSynsets);
                                }
                                frame2.addView(headerText);
                            }
                            holder.container.addView(cardView);
                        }
                    }
                }
                // SYNONYM & ANTONYM
                TextView sentenceItem;
                {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    l.gravity = Gravity.CENTER_HORIZONTAL;
                    l.setMargins(spacing,0,spacing,0);
                    sentenceItem = new TextView(activity);
                    sentenceItem.setTextColor(Color.BLACK);
                    sentenceItem.setTextSize(textSize);
                    sentenceItem.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                    sentenceItem.setLayoutParams(l);
                    g.addView(sentenceItem);
                }
                TextView sentenceDetail;
                {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    l.gravity = Gravity.CENTER_HORIZONTAL;
                    l.setMargins(spacing,0,spacing,0);
                    sentenceDetail = new TextView(activity);
                    sentenceDetail.setTextColor(Color.DKGRAY);
                    sentenceDetail.setTextSize(textSize-2);
                    sentenceDetail.setLayoutParams(l);
                    sentenceDetail.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    sentenceDetail.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                    // Lets the translation spans set later receive taps; the synonym and antonym
                    // lines do the same.
                    sentenceDetail.setMovementMethod(LinkMovementMethod.getInstance());
                    g.addView(sentenceDetail);
                }
                {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    l.setMargins(spacing, spacing, spacing, spacing);
                    l.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView sentenceContent = new TextView(activity);
                    sentenceContent.setTextColor(Color.BLACK);
                    sentenceContent.setTextSize(textSize-2);
                    sentenceContent.setLayoutParams(l);
                    sentenceContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    sentenceContent.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                    sentenceContent.setMovementMethod(LinkMovementMethod.getInstance());
                    g.addView(sentenceContent);


                    // pinyinSpans holds the synonym spans and meaningSpans the antonym spans; each
                    // list has its own running offset (start, start2) into its own builder.
                    List<SpanRange> pinyinSpans = new ArrayList<>();
                    List<SpanRange> meaningSpans = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilder meaningBuilder = new StringBuilder();
                    {

                        int start = 0;
                        int start2 = 0;
                        // tag: 0 = head of the set, 1 = synonym, 2 = antonym
                        for (Reading reading : list) {
                            // tag marks the role of each reading: 0 is the set's head, 1 a
                            // synonym, 2 an antonym. Any other value is skipped.
                            if (reading.tag == 0) {
                                // A head reading fills the bold line and the translation line; if
                                // a group has several head readings, the last one's text is what
                                // stays shown.
                                String traditional = reading.text;
                                sentenceItem.setText(traditional);
                                sentenceItem.setOnClickListener((v) -> onSentenceWordClick(traditional, v));
                                {{
                                    // Translations are laid out as word, ideographic space, word,
                                    // ideographic space, and each span covers only its word: for
                                    // 'ab' and 'cde' the spans are [0,2) and [3,6), with the +1
                                    // skipping the separator.
                                    List<String> translations = WordRepository.findByHanzi(traditional);
                                    if (!translations.isEmpty()) {
                                        List<SpanRange> translationSpans = new ArrayList<>();
                                        StringBuilder translationText = new StringBuilder();
                                        int translationStart = 0;
                                        for (String translation : translations) {
                                            translationText.append(translation);
                                            int translationEnd = translationStart + translation.length();
                                            ClickableSpan span = new ClickableSpan() {
                                                final String text = translation;

                                                @Override
                                                public void onClick(View widget) {
                                                    openSpanWord(SynonymAdapter.this, text);
                                                }

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    // super is not called, so the default link colour
                                                    // and underline are never applied and the word is
                                                    // drawn plain black.
                                                    ds.setColor(Color.BLACK);
                                                    ds.setUnderlineText(false);
                                                }
                                            };
                                            translationSpans.add(new SpanRange(span, translationStart, translationEnd));
                                            translationText.append("\u3000");
                                            translationStart = translationEnd + 1;
                                        }
                                        SpannableString spannableString = new SpannableString(translationText);
                                        for (SpanRange range : translationSpans) {
                                            spannableString.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        sentenceDetail.setText(spannableString);
                                    } else {
                                        // With no translations the detail line is hidden; when
                                        // there are any it keeps its default visibility.
                                        sentenceDetail.setVisibility(View.GONE);
                                    }
                                }}
                            } else if (reading.tag == 1) {
                                String traditional = reading.text;
                                stringBuilder.append(traditional);
                                // Synonym spans follow the same scheme: each covers only the word,
                                // and start moves past the one-character separator.
                                int end = start + reading.text.length();
                                {
                                    ClickableSpan span = new ClickableSpan() {
                                        final String text = traditional;
                                        @Override
                                        public void onClick(View widget) {
                                            openSpanWord(SynonymAdapter.this, text);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(Color.BLACK);
                                            ds.setUnderlineText(false);
                                        }
                                    };
                                    SpanRange range = new SpanRange(span, start, end);
                                    pinyinSpans.add(range);
                                }
                                stringBuilder.append("\u3000");
                                start = end + 1;

                            } else if (reading.tag == 2) {

                                String simplified = reading.text;
                                meaningBuilder.append(simplified);
                                // Antonyms are gathered separately with start2, so their offsets
                                // index meaningBuilder and not the synonym text.
                                int end2 = start2 + reading.text.length();
                                {
                                    ClickableSpan span = new ClickableSpan() {
                                        final String text = simplified;
                                        @Override
                                        public void onClick(View widget) {
                                            openSpanWord(SynonymAdapter.this, text);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(Color.BLACK);
                                            ds.setUnderlineText(false);
                                        }
                                    };
                                    SpanRange range = new SpanRange(span, start2, end2);
                                    meaningSpans.add(range);
                                }
                                meaningBuilder.append("\u3000");
                                start2 = end2 + 1;
                            }
                        }

                        // The synonym line is set even when the group has no synonyms, which
                        // leaves an empty but present view.
                        SpannableString spannableString = new SpannableString(stringBuilder);
                        for (SpanRange range : pinyinSpans) {
                            spannableString.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sentenceContent.setText(spannableString);

                    }
                    // The antonym label and line are created only when at least one tag-2 reading
                    // was found.
                    if (!meaningSpans.isEmpty()) {
                        {
                            LinearLayout.LayoutParams l5 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            l5.setMargins(spacing, spacing+1, spacing, 0);
                            l5.gravity = Gravity.CENTER_HORIZONTAL;
                            TextView headwordPinyinView = new TextView(activity);
                            headwordPinyinView.setTextColor(accentColor);
                            headwordPinyinView.setText("ANTONYMS");
                            headwordPinyinView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                            // 0.7 of the base size, for example 14 sp when textSize is 20.
                            headwordPinyinView.setTextSize(textSize * 0.7f);
                            headwordPinyinView.setLayoutParams(l5);
                            headwordPinyinView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            g.addView(headwordPinyinView);
                        }

                        {
                            LinearLayout.LayoutParams l4 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            l4.setMargins(spacing, spacing, spacing, spacing);
                            l4.gravity = Gravity.CENTER_HORIZONTAL;
                            TextView sentenceContent1 = new TextView(activity);
                            sentenceContent1.setTextColor(Color.BLACK);
                            sentenceContent1.setTextSize(textSize - 2);
                            sentenceContent1.setLayoutParams(l4);
                            sentenceContent1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            sentenceContent1.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                            sentenceContent1.setMovementMethod(LinkMovementMethod.getInstance());

                            g.addView(sentenceContent1);
                            SpannableString spannableString1 = new SpannableString(meaningBuilder);
                            for (SpanRange range : meaningSpans) {
                                spannableString1.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            sentenceContent1.setText(spannableString1);
                        }

                    }
                }
                // A 1 px divider goes between consecutive groups; none follows the last one.
                if (i < senses.size() - 1) {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1
                    );
                    l.setMargins(0, spacing, 0, spacing);

                    View separator = new View(activity);
                    separator.setBackgroundColor(dividerColor);
                    separator.setLayoutParams(l);

                    g.addView(separator);
                }
            }
        }
    }
}

/*
 * Shows the words of the saved review list one at a time, rebuilding a scrollable set of cards for
 * each one from WordRepository lookups. The cards cover the reading, clickable translation pieces,
 * synonym and antonym rows, English definitions, synonym sets and irregular verb forms. onCreate
 * loads the list once and restores the last position from Prefs. onResume and every navigation
 * call showCurrentWord, which saves the position and rebuilds the content area, then keeps that
 * area hidden until the show button reveals it. Taps on any generated word go through showWord,
 * which opens it in the inherited slide-up panel, while ads load in onResume only when the compact
 * layout flag is set.
 */
package info.thana.dictionarychinese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.tts.Language;
import app.tts.Prefs;
import app.tts.SpanRange;
import app.tts.TextActionCallback;

import app.data.WordRepository;

import app.dialog.PopupDialog;

import app.model.Citation;
import app.model.Component;
import app.model.Reading;
import app.model.SearchFilter;
import app.model.SearchScope;
import app.model.Variant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import info.thana.dictionarychinese.activity.BaseActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class ReviewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Position in words of the entry on screen. showCurrentWord saves it through Prefs.setRw, and
     * the navigation handlers keep it within 0..wordCount-1 whenever the list is not empty.
     */
    int currentIndex=0;
    /**
     * Cached words.size(). It is refreshed in showCurrentWord and after a delete, and the
     * navigation bounds checks rely on it.
     */
    int wordCount=0;
    /**
     * Term of the entry on screen, taken from its SearchFilter. It stays null until
     * showCurrentWord first gets past the empty-list check, and the delete, speak and online
     * handlers all test for that.
     */
    private String currentWord=null;
    /**
     * Raw list read once in onCreate. showCurrentWord casts each element to SearchFilter, and
     * onDeleteClick removes entries from it in place.
     */
    private ArrayList words;

    /**
     * Default sizes in sp, used when fontSizeLevel is none of 0, 1 or 2. onCreate overwrites them
     * for those three levels, and the card builders scale them, for example by 0.9f for word chips
     * and 0.7f for tags.
     */
    private int textSize=24;
    private int smallTextSize=16;

    /**
     * Container for all generated cards. It is the same view that showCurrentWord clears by id,
     * and it stays INVISIBLE until the show button is pressed.
     */
    private LinearLayout c1Layout;

    private View nextButton;
    private View prevButton;
    private Button favsButton;
    private Button showButton;
    private TextView wordView;
    /**
     * True when WordRepository.parseSearchKey marks the current term as primary. It picks "en" or
     * "zh-cn" for speech and online translation, and it gates the English-only definition and verb
     * cards.
     */
    boolean isEnglish=true;
    /**
     * Resolved from the theme's accentColor attribute in onCreate and used as the header band
     * colour on every card.
     */
    int accentColor;
    int tagColor;
    int dividerColor;
    /**
     * Display width in pixels, passed to wrapViewsIntoRows so it can break chips into rows.
     * onCreate falls back to 360 when the metrics report zero.
     */
    int screenWidth;
    /**
     * Display density, used to turn 8 and 4 dp into pixels. For example, a density of 2.0 gives 16
     * and 8 pixels.
     */
    float density;

    private AdView adView;


    private void onBackButtonClick(View v) {finish();};
    /**
     * Jumps 50 entries ahead and clamps to the last entry instead of wrapping as a single step
     * does. With 60 words at index 30, the index goes to 80 and then clamps to 59. Returning true
     * consumes the long press, so the plain click handler does not also fire.
     */
    private boolean onNextLongClick(View v)
    {
        currentIndex=currentIndex+50;
        if(currentIndex>=wordCount) currentIndex=wordCount-1;
        showCurrentWord();
        return true;
    }
    /**
     * Does nothing unless the term is still cached in the repository. Otherwise it drops the
     * reference there and removes the entry from the in-memory list at the same index, so the two
     * stay in step.
     */
    private void onDeleteClick(View v)
    {
        if(currentWord==null || !WordRepository.isCached(currentWord)) return;

        WordRepository.removeReference(currentWord);
        words.remove(currentIndex);

        wordCount=words.size();
        // Keeps the index on a valid entry after the removal. Deleting index 4 of 5 leaves 4
        // words, so the index moves to 3. When the last word goes, the index becomes -1, and
        // showCurrentWord then takes its empty-list branch before it reads the list.
        if(currentIndex>(wordCount-1))currentIndex=wordCount-1;

        showCurrentWord();
    }
    /**
     * CLEAR_TOP reuses an existing BookmarksActivity in the back stack and finishes anything above
     * it instead of stacking a new copy.
     */
    private void onFavsClick(View v)
    {
        Intent intent=new Intent(this,BookmarksActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Jumps 50 entries back and clamps at the first entry, with no wrap. Index 20 becomes -30 and
     * then 0. Returns true so the long press is consumed.
     */
    private boolean onPrevLongClick(View v)
    {
        currentIndex=currentIndex-50;
        if(currentIndex<0) currentIndex=0;
        showCurrentWord();
        return true;
    }
    /**
     * Speaker button, which goes through the same lookupCurrentWord path as tapping the reading
     * row.
     */
    private void onSpeakClick(View v)
    {
        lookupCurrentWord();
    }
    /**
     * Passes the current term to TranslatorsActivity as a SuggestionItem under extra "w". Here the
     * pinyin field carries a language code, "en" or "zh-cn", rather than a reading.
     */
    private void onOnlineClick(View v)
    {
        if(currentWord!=null)
        {
            SuggestionItem item=new SuggestionItem();
            item.word=currentWord;
            if(isEnglish)
                item.pinyin="en";
            else
                item.pinyin="zh-cn";

            Intent intent=new Intent(ReviewActivity.this,TranslatorsActivity.class);
            intent.putExtra("w", item);
            startActivity(intent);
            // Runs after startActivity has been called and resets the repository's static
            // currentDirectory to null.
            WordRepository.currentDirectory=null;
        }
    }
    /**
     * Click target for the head word of a synonym set, which opens that word in the panel.
     */
    private void onSpanClick(String string,View v)
    {
        showWord(string);
    }

    /**
     * Attached only to the empty-list dialog. With nothing to review, dismissing it closes the
     * activity.
     */
    private void onDismissDialog(DialogInterface dialog)
    {
        finish();
    }
    private void onSoundClick(View v)
    {
        lookupCurrentWord();
    }
    /**
     * Opened from the synonym set header, with extra "m" set to "s" and CLEAR_TOP so an existing
     * instance is reused.
     */
    private void onSynsetsClick(View v)
    {
        Intent intent = new Intent(ReviewActivity.this, SynsetsActivity.class);
        intent.putExtra("m", "s");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shared by the speaker button and the reading row. It skips a null or empty term and passes
     * the inherited lookup the term together with the language code chosen from isEnglish.
     */
    private void lookupCurrentWord()
    {
        if (currentWord != null && !currentWord.isEmpty())
        {
            String p = isEnglish ? "en" : "zh-cn";
            lookup(currentWord, p);
        }
    }

    /**
     * Rebuilds the whole screen for words[currentIndex], and every navigation step calls it. The
     * method resets the chrome first, then adds cards to the content layout in a fixed order:
     * reading, translation pieces, variants, synonyms and antonyms for CJK terms, definitions for
     * English terms, synonym sets, and irregular verb forms. The order of addView calls decides
     * the order on screen.
     */
    public void showCurrentWord()
    {
        // Saves the position before the empty check, so onCreate can restore it next time.
        // onCreate clamps whatever value is stored.
        Prefs.setRw(currentIndex);
        wordCount=words.size();
        // An empty list shows an explanatory dialog instead of content. Its dismiss listener
        // finishes the activity, and returning here avoids reading index 0 of an empty list.
        if(wordCount==0)
        {
            PopupDialog dialog=new PopupDialog(this,
                    "NO WORD FOR REVIEW",
                    "When you view any word,Tap at Heart button to add the word to Review list.",
                    "OK");
            dialog.setOnDismissListener(this::onDismissDialog);
            dialog.show();
            return;
        }
        resetWordPanel();

        // Each new word starts with its content hidden. A fresh Timer shows the bookmarks button
        // after 480 ms. The TimerTask runs on a background thread, so the visibility change is
        // posted back with runOnUiThread, and the static accessor reaches the field from inside
        // the anonymous class.
        c1Layout.setVisibility(View.INVISIBLE);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> getFavsButton(ReviewActivity.this).setVisibility(View.VISIBLE));
            }
        }, 480);

        showButton.setVisibility(View.VISIBLE);

        adView.setVisibility(View.VISIBLE);

        int w_color;
        int t_color;
        // themeMode 0 uses the button_w background with the word_a2 and text2 colours. Mode 1 uses
        // button_b, and any other value uses button2. Both of those use word_a and text.
        if(themeMode==0)
        {
            wordView.setBackground(ContextCompat.getDrawable(this, R.drawable.button_w));
            w_color=R.color.word_a2;
            t_color=R.color.text2;
        }
        else
        {
            if(themeMode==1) wordView.setBackground(ContextCompat.getDrawable(this, R.drawable.button_b));
            else wordView.setBackground(ContextCompat.getDrawable(this, R.drawable.button2));
            w_color=R.color.word_a;
            t_color=R.color.text;
        }

        wordView.setTextColor(ContextCompat.getColor(this,w_color));


        // With zero or one word there is nowhere to step, so both arrows are hidden. From two
        // words up they wrap around.
        if(wordCount<2)
        {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }

        TextView tv=(TextView)findViewById(R.id.textview);
        // Shows a 1-based counter, for example "3 of 10" at index 2. Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale is.
        tv.setText(String.format(Locale.ENGLISH,"%d of %d",currentIndex+1,wordCount));
        tv.setTextColor(Color.BLACK);

        // Four sp above the small size, for example 20 sp at font level 1, where smallTextSize is
        // 16.
        tv.setTextSize(smallTextSize+4);


        // The delete and online buttons are shown again on each rebuild. This runs after onCreate
        // has already set the online button's visibility from the network check.
        final View trash=findViewById(R.id.delete);
        final View globe=findViewById(R.id.online);
        trash.setVisibility(View.VISIBLE);
        globe.setVisibility(View.VISIBLE);

        SearchFilter sf=(SearchFilter) words.get(currentIndex);
        // Same id as c1Layout, so this is the hidden container. It is cleared so the cards of the
        // previous word do not pile up.
        LinearLayout contentLayout=(LinearLayout) findViewById(R.id.c1Layout);
        contentLayout.removeAllViews();

        currentWord=sf.term;
        // The language flag is recomputed for each entry, because the list can mix English and
        // Chinese terms.
        isEnglish=WordRepository.parseSearchKey(currentWord).isPrimary;

        // An empty term skips every card below, so the content area stays cleared and wordView is
        // not updated.
        if(!currentWord.isEmpty())
        {
            // Only the first character decides whether the term is treated as CJK. That choice
            // affects every branch below.
            boolean isCJK=Language.isCjk(currentWord.charAt(0));
            wordView.setText(currentWord);
            // The cast truncates. A density of 1.5 gives 12 pixels, and 1.75 gives 14.
            int _8dp=(int) (8 * density);
            String tone="";
            String variants;

            // CJK terms get a bold reading row from findWithTone, which is tappable for speech and
            // added only when non-empty. The translation pieces come from getTranslation and the
            // variants from getLettersOnly. Other terms get their pieces from getYoudaoText and no
            // variants.
            if(isCJK)
            {
                TextView normalTextView=new TextView(this);
                String sound= WordRepository.findWithTone(currentWord);
                if(sound!=null && !sound.isEmpty())
                {
                    normalTextView.setText(sound);
                    normalTextView.setTextSize(textSize);
                    normalTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    normalTextView.setTextColor(ContextCompat.getColor(this, R.color.sound));
                    normalTextView.setPadding(20, 10, 20, 15);
                    normalTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    normalTextView.setOnClickListener(this::onSoundClick);
                    contentLayout.addView(normalTextView);
                }

                tone= WordRepository.getTranslation(currentWord);

                variants= WordRepository.getLettersOnly(currentWord);
            }
            else
            {
                tone= WordRepository.getYoudaoText(currentWord);
                variants="";
            }

            // One LayoutParams object is shared by the tone, variant and gloss views below. Any
            // change to it would affect all of them.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(_8dp,0,_8dp,0);


            TextView toneView=new TextView(this);
            toneView.setGravity(Gravity.CENTER_HORIZONTAL);
            toneView.setTextSize(textSize);
            toneView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // LinkMovementMethod is what routes taps to the ClickableSpans set on this view.
            // Without it, the pieces show up but cannot be clicked.
            toneView.setMovementMethod(LinkMovementMethod.getInstance());
            toneView.setTextColor(ContextCompat.getColor(this,t_color));
            toneView.setLayoutParams(layoutParams);
            contentLayout.addView(toneView);

            if(tone.isEmpty()==false)
            {
                // Splits on commas and trims each piece, then joins the pieces with U+3000
                // ideographic spaces while recording each piece's span range. For "good, fine",
                // "good" covers [0,4), the separator sits at 4, and "fine" covers [5,9) in a
                // 9-character string.
                String[] e=tone.split(",");
                List<SpanRange> spans = new ArrayList<>();
                StringBuilder keyBuilder= new StringBuilder();

                int s=0;
                for(int i=0;i<e.length;i++)
                {
                    String w=e[i].trim();
                    keyBuilder.append(w);
                    int end=s+w.length();
                    // Each span keeps its own copy of the piece, so a tap opens exactly that piece
                    // in the panel. updateDrawState keeps the theme text colour and removes the
                    // usual link underline.
                    ClickableSpan span = new ClickableSpan()
                    {
                        final String text=w;
                        @Override
                        public void onClick(@NonNull View v) {showWord(text);}

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds)
                        {
                            ds.setColor(ContextCompat.getColor(ReviewActivity.this,t_color));
                            ds.setUnderlineText(false);
                        }
                    };
                    spans.add(new SpanRange(span,s,end));

                    // The separator goes only between pieces, never after the last one.
                    // Incrementing end counts it, so the next piece starts just past it.
                    if(i<e.length-1)
                    {
                        keyBuilder.append("\u3000");
                        end++;
                    }
                    s=end;
                }

                SpannableString keyString = new SpannableString(keyBuilder);
                // Spans are attached only after the builder is complete. The recorded offsets are
                // relative to the final string, and EXCLUSIVE_EXCLUSIVE keeps each span to its own
                // piece.
                for(SpanRange spanRange:spans) keyString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                toneView.setText(keyString);
            }
            else
                toneView.setText(tone);


            {
                // Variant forms use the same comma-split, separator and span scheme as the
                // translation pieces. The view is added even when variants is empty, which is
                // always the case for non-CJK terms.
                TextView pinyinView=new TextView(this);
                pinyinView.setTextSize(textSize);
                pinyinView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                pinyinView.setMovementMethod(LinkMovementMethod.getInstance());
                pinyinView.setTextColor(ContextCompat.getColor(this,t_color));
                pinyinView.setLayoutParams(layoutParams);
                contentLayout.addView(pinyinView);

                if(!variants.isEmpty())
                {
                    String[] e=variants.split(",");
                    List<SpanRange> spans = new ArrayList<>();

                    StringBuilder keyBuilder= new StringBuilder();

                    int s=0;
                    for(int i=0;i<e.length;i++)
                    {
                        String w=e[i].trim();
                        keyBuilder.append(w);
                        int end=s+w.length();
                        ClickableSpan span = new ClickableSpan()
                        {
                            final String text=w;
                            @Override
                            public void onClick(@NonNull View v) {showWord(text);}

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds)
                            {
                                ds.setColor(ContextCompat.getColor(ReviewActivity.this,t_color));
                                ds.setUnderlineText(false);
                            }
                        };
                        spans.add(new SpanRange(span,s,end));

                        if(i<e.length-1)
                        {
                            keyBuilder.append("\u3000");
                            end++;
                        }
                        s=end;
                    }

                    SpannableString keyString = new SpannableString(keyBuilder);
                    for(SpanRange spanRange:spans) keyString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    pinyinView.setText(keyString);
                }
                else
                    pinyinView.setText(variants);
            }



            // CJK only. findByAlias groups feed a SYNONYMS card, and each group becomes a row of
            // the form "current ≈ other words", wrapped to the screen width. findSimilar then
            // feeds an ANTONYMS section.
            if(isCJK)
            {
                // Holds the inner layout of the synonym card, so the antonym section can append to
                // the same card. It stays null when there are no groups, and then the antonym
                // section builds its own card.
                LinearLayout card=null;

                int _4dp=(int) (4 * density);
                List<Component> components= WordRepository.findByAlias(currentWord);
                int count=components.size();
                if (!components.isEmpty())
                {
                    CardView componentCard = new CardView(this);
                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The synonym card gets twice the usual top margin, which spaces it further
                    // from the text rows above.
                    cardLayoutParams.setMargins(_8dp, _8dp * 2, _8dp, _8dp);
                    componentCard.setLayoutParams(cardLayoutParams);
                    componentCard.setCardBackgroundColor(Color.WHITE);

                    FrameLayout.LayoutParams layoutParamCard = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    card = new LinearLayout(this);
                    card.setOrientation(LinearLayout.VERTICAL);
                    card.setLayoutParams(layoutParamCard);
                    componentCard.addView(card);

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(layoutParams2);
                    frameLayout.setBackgroundColor(accentColor);
                    card.addView(frameLayout);

                    FrameLayout.LayoutParams layoutParamTextView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamTextView.setMargins(_4dp, _4dp, _4dp, _4dp);
                    layoutParamTextView.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(this);
                    textView.setTextColor(Color.WHITE);
                    textView.setText("SYNONYMS");
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLayoutParams(layoutParamTextView);
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,10);
                    frameLayout.addView(textView);

                    // n counts the groups as they are drawn, so a divider goes after every group
                    // except the last. With 3 groups, dividers follow the 1st and the 2nd.
                    int n=0;
                    for (Component c : components)
                    {
                        n++;
                        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layout.gravity = Gravity.CENTER_HORIZONTAL;
                        layout.setMargins(0, 12, 0, 12);

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setLayoutParams(layout);
                        card.addView(linearLayout);
                        List<View> viewList=new ArrayList<View>();


                        {
                            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textViewLayoutParams.setMargins(0, 0, _8dp, 0);
                            TextView tv3 = new TextView(this);
                            tv3.setClickable(true);
                            tv3.setTextSize(textSize * 0.9f);
                            tv3.setTextColor(Color.BLACK);
                            tv3.setTypeface(Typeface.DEFAULT_BOLD);
                            tv3.setMovementMethod(LinkMovementMethod.getInstance());
                            tv3.setText(currentWord);
                            // The chip has no dedicated handler, so onClick's fallback branch
                            // receives it and opens the chip's trimmed text in the panel.
                            tv3.setOnClickListener(this);
                            tv3.setLayoutParams(textViewLayoutParams);
                            viewList.add(tv3);
                        }

                        {
                            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            TextView tv2 = new TextView(this);
                            tv2.setTextSize(textSize * 0.9f);
                            tv2.setTextColor(Color.BLACK);
                            tv2.setTypeface(Typeface.DEFAULT_BOLD);
                            tv2.setText("\u2248");
                            tv2.setLayoutParams(textViewLayoutParams);
                            viewList.add(tv2);
                        }

                        for (int i = 0; i < c.words.size(); i++)
                        {
                            String t = c.words.get(i);
                            // The group list can contain the current term itself, which is already
                            // shown at the start of the row, so it is skipped here.
                            if (!t.equals(currentWord))
                            {
                                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                TextView tv2 = new TextView(this);
                                tv2.setClickable(true);
                                tv2.setTextSize(textSize * 0.9f);
                                tv2.setTextColor(Color.BLACK);
                                tv2.setTypeface(Typeface.DEFAULT_BOLD);
                                tv2.setMovementMethod(LinkMovementMethod.getInstance());
                                tv2.setText(t);
                                tv2.setOnClickListener(this);
                                tv2.setLayoutParams(textViewLayoutParams);
                                viewList.add(tv2);
                            }
                        }
                        // Lays the chips out across as many horizontal rows as the screen width
                        // needs, inside this group's row container.
                        DictionaryBaseActivity.wrapViewsIntoRows(linearLayout, viewList, this, screenWidth,48,24);

                        if (n != count)
                        {
                            LinearLayout.LayoutParams textViewLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            View v = new View(this);
                            v.setBackgroundColor(dividerColor);
                            v.setLayoutParams(textViewLayoutParams3);
                            card.addView(v);
                        }
                    }

                    contentLayout.addView(componentCard);

                }


                // Its entries are shown as clickable chips after "current ≠" under an ANTONYMS
                // header. When a synonym card exists, this section is appended to that same card.
                List<String> similar_words=WordRepository.findSimilar(currentWord);
                int similarCount=similar_words.size();
                if(similarCount>0)
                {
                    // With no synonym card, this section gets a card of its own with ordinary
                    // margins, added to the content right away.
                    if(card==null)
                    {
                        CardView cardView=new CardView(this);
                        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        cardLayoutParams.setMargins(_8dp, _8dp, _8dp, _8dp);
                        cardView.setLayoutParams(cardLayoutParams);
                        cardView.setCardBackgroundColor(Color.WHITE);

                        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        card = new LinearLayout(this);
                        card.setOrientation(LinearLayout.VERTICAL);
                        card.setLayoutParams(params3);
                        cardView.addView(card);
                        contentLayout.addView(cardView);
                    }

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(layoutParams2);
                    frameLayout.setBackgroundColor(accentColor);
                    card.addView(frameLayout);

                    FrameLayout.LayoutParams layoutParamTextView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamTextView.setMargins(_4dp, _4dp, _4dp, _4dp);
                    layoutParamTextView.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(this);
                    textView.setTextColor(Color.WHITE);
                    textView.setText("ANTONYMS");
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLayoutParams(layoutParamTextView);
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,10);
                    frameLayout.addView(textView);

                    List<View> viewList=new ArrayList<View>();

                    {
                        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textViewLayoutParams.setMargins(0, 0, _8dp, 0);
                        TextView tv3 = new TextView(this);
                        tv3.setClickable(true);
                        tv3.setTextSize(textSize * 0.9f);
                        tv3.setTextColor(Color.BLACK);
                        tv3.setTypeface(Typeface.DEFAULT_BOLD);
                        tv3.setMovementMethod(LinkMovementMethod.getInstance());

                        tv3.setText(currentWord);
                        tv3.setOnClickListener(this);
                        tv3.setLayoutParams(textViewLayoutParams);
                        viewList.add(tv3);
                    }

                    {
                        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView tv2 = new TextView(this);
                        tv2.setTextSize(textSize * 0.9f);
                        tv2.setTextColor(Color.BLACK);
                        tv2.setTypeface(Typeface.DEFAULT_BOLD);
                        tv2.setText("\u2260");
                        tv2.setLayoutParams(textViewLayoutParams);
                        viewList.add(tv2);
                    }

                    int n=0;
                    for (String t:similar_words)
                    {
                        n++;
                        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView tv2 = new TextView(this);
                        tv2.setClickable(true);
                        tv2.setTextSize(textSize * 0.9f);
                        tv2.setTextColor(Color.BLACK);
                        tv2.setTypeface(Typeface.DEFAULT_BOLD);
                        tv2.setMovementMethod(LinkMovementMethod.getInstance());

                        tv2.setText(t);
                        tv2.setOnClickListener(this);
                        tv2.setLayoutParams(textViewLayoutParams);
                        viewList.add(tv2);
                    }


                    // All of these chips share one wrapped row container, unlike the synonym card,
                    // which has one container per group.
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.gravity = Gravity.CENTER_HORIZONTAL;
                    layout.setMargins(0, 12, 0, 12);

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(layout);
                    card.addView(linearLayout);

                    DictionaryBaseActivity.wrapViewsIntoRows(linearLayout, viewList, this, screenWidth,48,24);

                    if (n != similarCount)
                    {
                        LinearLayout.LayoutParams textViewLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        View v = new View(this);
                        v.setBackgroundColor(dividerColor);
                        v.setLayoutParams(textViewLayoutParams3);
                        card.addView(v);
                    }
                }
            }

            // Keys group readings into synonym sets. Terms that are neither CJK nor primary keep a
            // count of 0 and no citation, so only the earlier cards appear for them.
            SparseArray<List<Reading>> readings=null;
            int readingCount=0;

            Citation citation=null;

            if(isCJK)
            {
                readings= WordRepository.getSparseByWord(currentWord);
                readingCount=readings.size();
            }
            else if(isEnglish)
            {
                // English terms look up synonym sets by key, fetch irregular verb forms, and build
                // a DEFINITION card from getHistoryMatches.
                readings= WordRepository.getSparseByKey(currentWord);
                readingCount=readings.size();

                citation= WordRepository.getCharacterDetail(currentWord);

                List<Variant> list= WordRepository.getHistoryMatches(currentWord);
                if(!list.isEmpty())
                {
                    CardView cardView=new CardView(this);
                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    cardLayoutParams.setMargins(_8dp, _8dp, _8dp, _8dp);
                    cardView.setLayoutParams(cardLayoutParams);
                    cardView.setCardBackgroundColor(Color.WHITE);

                    contentLayout.addView(cardView);

                    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(0, 0, 0, _8dp);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(params3);
                    cardView.addView(linearLayout);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 0, _8dp);
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(params2);
                    frameLayout.setBackgroundColor(accentColor);
                    linearLayout.addView(frameLayout);


                    FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int _4dp=_8dp/2;
                    textViewLayoutParams.setMargins(_4dp, _4dp, _4dp, _4dp);
                    textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;


                    TextView textView = new TextView(this);
                    textView.setClickable(true);
                    textView.setTextColor(Color.WHITE);
                    textView.setText("DEFINITION");
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,12);
                    frameLayout.addView(textView);


                    // The first part-of-speech label sits flush under the header, and later labels
                    // get a 4 dp top gap to separate entries. At density 2, the bottom margin
                    // _8dp/8 works out to 2 pixels.
                    boolean first3=true;
                    for(Variant t:list)
                    {
                        // Entries with no part of speech add only their definition, with no tag
                        // line above it.
                        String pos=t.partOfSpeech;
                        if(pos!=null)
                        {
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            if(first3)
                            {
                                params.setMargins(_8dp,0,_8dp,_8dp/8);
                                first3=false;
                            }
                            else
                                params.setMargins(_8dp,_4dp,_8dp,_8dp/8);

                            TextView posView=new TextView(this);
                            posView.setTextSize(textSize*0.7f);
                            posView.setTextColor(tagColor);
                            posView.setTypeface(null, Typeface.BOLD);

                            posView.setText(WordRepository.posToLabel(pos));
                            posView.setLayoutParams(params);

                            linearLayout.addView(posView);
                        }
                        {
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(_8dp,0,_8dp,0);
                            TextView textView3=new TextView(this);
                            textView3.setTextColor(Color.BLACK);
                            textView3.setTextSize(textSize-2);
                            textView3.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                            textView3.setLayoutParams(params);
                            // Definitions are selectable, and TextActionCallback supplies the
                            // selection menu.
                            textView3.setTextIsSelectable(true);
                            textView3.setCustomSelectionActionModeCallback(new TextActionCallback(this,textView3));

                            // The "Syn." markers in the data are expanded for display only. The
                            // stored definition is left unchanged.
                            String definition=t.definition.replace("Syn.","SYNONYM:");

                            // The origin, when present, is shown in parentheses before the definition.
                            if(t.origin!=null)
                                textView3.setText("("+t.origin+") "+definition);
                            else
                                textView3.setText(definition);

                            linearLayout.addView(textView3);
                        }
                    }
                }

            }

            //synonym sets
            if(readingCount>0)
            {
                {
                    CardView cardView=new CardView(this);
                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    cardLayoutParams.setMargins(_8dp, _8dp, _8dp, _8dp);
                    cardView.setLayoutParams(cardLayoutParams);
                    cardView.setCardBackgroundColor(Color.WHITE);

                    contentLayout.addView(cardView);

                    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(params3);
                    cardView.addView(linearLayout);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 0, _8dp);
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(params2);
                    frameLayout.setBackgroundColor(accentColor);
                    linearLayout.addView(frameLayout);


                    FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int _4dp=_8dp/2;
                    textViewLayoutParams.setMargins(_4dp, _4dp, _4dp, _4dp);
                    textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(this);
                    textView.setTextColor(Color.WHITE);
                    String tag="SYNONYM SET";
                    if(readingCount>1) tag+="S";
                    textView.setText(tag);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,12);
                    textView.setOnClickListener(this::onSynsetsClick);
                    frameLayout.addView(textView);



                    // SparseArray keeps its keys sorted, so walking by index with keyAt shows the
                    // groups in ascending key order.
                    for(int i=0;i<readingCount;i++)
                    {
                        List<Reading> readingList=readings.get(readings.keyAt(i));

                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(_8dp,0,_8dp,0);

                        // Each group gets three stacked views: a bold head word, its glosses, and
                        // its synonyms. An antonym block is added only when the group has
                        // antonyms.
                        TextView textView2=new TextView(this);
                        textView2.setTextColor(Color.BLACK);
                        textView2.setTextSize(textSize);
                        textView2.setLayoutParams(params);
                        textView2.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
                        linearLayout.addView(textView2);

                        TextView glossView=new TextView(this);
                        glossView.setTextColor(Color.DKGRAY);
                        glossView.setTextSize(textSize-2);
                        glossView.setLayoutParams(layoutParams);
                        glossView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        glossView.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
                        glossView.setMovementMethod(LinkMovementMethod.getInstance());
                        linearLayout.addView(glossView);

                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params4.setMargins(_8dp, _8dp, _8dp, _8dp);
                        params4.gravity = Gravity.CENTER_HORIZONTAL;
                        TextView t = new TextView(this);
                        t.setTextColor(Color.BLACK);
                        t.setTextSize(textSize - 2);
                        t.setLayoutParams(params4);
                        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        t.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
                        t.setMovementMethod(LinkMovementMethod.getInstance());
                        linearLayout.addView(t);

                        List<SpanRange> spanList=new ArrayList<>();
                        List<SpanRange> spanList2=new ArrayList<>();

                        StringBuilder keyBuilder= new StringBuilder();
                        StringBuilder keyBuilder2= new StringBuilder();

                        int s=0,s2=0;
                        for(Reading r:readingList)
                        {
                            // 0 = head word, 1 = synonym, 2 = antonym
                            int antonymType=r.tag;
                            String title=r.text;
                            // When a group holds more than one head-word entry, each one
                            // overwrites the title and click target, so the last one wins.
                            if(antonymType==0)
                            {
                                textView2.setText(title);
                                textView2.setOnClickListener(v -> onSpanClick(title, v));

                                // Each gloss becomes a span and is always followed by a separator,
                                // including after the last one, so the next start is end+1. For
                                // ["a","bc"], the spans are [0,1) and [2,4) in a 5-character
                                // string. No glosses hides the gloss view entirely.
                                List<String> gloss= WordRepository.findByHanzi(r.text);

                                if(!gloss.isEmpty())
                                {
                                    StringBuilder style = new StringBuilder();
                                    int style_start=0;
                                    List<SpanRange> glossSpanList=new ArrayList<>();
                                    for(String g:gloss)
                                    {
                                        style.append(g);
                                        int end=style_start+g.length();
                                        ClickableSpan span= new ClickableSpan()
                                        {
                                            final String text=g;
                                            @Override
                                            public void onClick(@NonNull View v) {showWord(text);}

                                            @Override
                                            public void updateDrawState(@NonNull TextPaint ds)
                                            {
                                                ds.setColor(Color.BLACK);
                                                ds.setUnderlineText(false);
                                            }
                                        };
                                        glossSpanList.add(new SpanRange(span,style_start,end));
                                        style.append("\u3000");
                                        style_start=end+1;
                                    }
                                    SpannableString styleString = new SpannableString(style);
                                    for(SpanRange spanRange:glossSpanList) styleString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    glossView.setText(styleString);
                                }
                                else
                                    glossView.setVisibility(View.GONE);
                            }
                            else if(antonymType==1)
                            {
                                // Synonyms and antonyms build two independent strings, each with
                                // its own running offset, so offsets in one never shift spans in
                                // the other. Each word is followed by a separator.
                                keyBuilder.append(title);
                                int end=s+r.text.length();

                                ClickableSpan span = new ClickableSpan()
                                {
                                    final String text=title;
                                    @Override
                                    public void onClick(@NonNull View v) {showWord(text);}

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds)
                                    {
                                        ds.setColor(Color.BLACK);
                                        ds.setUnderlineText(false);
                                    }
                                };
                                spanList.add(new SpanRange(span,s,end));
                                keyBuilder.append("\u3000");
                                s=end+1;
                            }
                            else if(antonymType==2)
                            {
                                keyBuilder2.append(title);
                                int end=s2+r.text.length();

                                ClickableSpan span = new ClickableSpan()
                                {
                                    final String text=title;
                                    @Override
                                    public void onClick(@NonNull View v) {showWord(text);}

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds)
                                    {
                                        ds.setColor(Color.BLACK);
                                        ds.setUnderlineText(false);
                                    }
                                };
                                spanList2.add(new SpanRange(span,s2,end));
                                keyBuilder2.append("\u3000");
                                s2=end+1;
                            }
                        }
                        // The synonym view is filled even when the group has no synonyms, and then
                        // it shows an empty string.
                        SpannableString keyString = new SpannableString(keyBuilder);
                        for(SpanRange spanRange:spanList) keyString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        t.setText(keyString);

                        // The antonym label and text are created only when the group has at least
                        // one antonym entry.
                        if(!spanList2.isEmpty())
                        {
                            LinearLayout.LayoutParams param3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            param3.setMargins(_8dp,_8dp+1,_8dp,0);
                            param3.gravity=Gravity.CENTER_HORIZONTAL;

                            TextView antoTextView=new TextView(this);
                            antoTextView.setTextColor(accentColor);
                            antoTextView.setText("ANTONYMS");
                            antoTextView.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
                            antoTextView.setTextSize(textSize*0.7f);
                            antoTextView.setLayoutParams(param3);
                            antoTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            linearLayout.addView(antoTextView);

                            LinearLayout.LayoutParams param2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            param2.setMargins(_8dp,_8dp,_8dp,_8dp);
                            param2.gravity=Gravity.CENTER_HORIZONTAL;

                            TextView antoTextView3=new TextView(this);
                            antoTextView3.setTextColor(Color.BLACK);
                            antoTextView3.setTextSize(textSize-2);
                            antoTextView3.setLayoutParams(param2);
                            antoTextView3.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            antoTextView3.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
                            antoTextView3.setMovementMethod(LinkMovementMethod.getInstance());

                            linearLayout.addView(antoTextView3);

                            SpannableString antoString = new SpannableString(keyBuilder2);
                            for(SpanRange spanRange:spanList2) antoString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            antoTextView3.setText(antoString);
                        }

                        // Dividers go between groups only, not after the last one.
                        if(i<readingCount-1)
                        {
                            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                            param.setMargins(0,_8dp,0,_8dp);
                            View v=new View(this);
                            v.setBackgroundColor(dividerColor);
                            v.setLayoutParams(param);
                            linearLayout.addView(v);
                        }
                    }
                }
            }

            // Builds an IRREGULAR VERB card from the citation fields v0, an optional v1, v2 and
            // v3. They are joined by ideographic spaces into one clickable string.
            if(citation!=null)
            {
                Citation verb=citation;

                CardView cardView=new CardView(this);
                LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardLayoutParams.setMargins(_8dp, _8dp, _8dp, _8dp);
                cardView.setLayoutParams(cardLayoutParams);
                cardView.setCardBackgroundColor(Color.WHITE);

                contentLayout.addView(cardView);

                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(params3);
                cardView.addView(linearLayout);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, _8dp);
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setLayoutParams(params2);
                frameLayout.setBackgroundColor(accentColor);
                linearLayout.addView(frameLayout);


                FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int _4dp=_8dp/2;
                textViewLayoutParams.setMargins(_4dp, _4dp, _4dp, _4dp);
                textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView textView = new TextView(this);
                textView.setTextColor(Color.WHITE);
                textView.setText("IRREGULAR VERB");
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,10);
                frameLayout.addView(textView);


                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(_4dp,0,_4dp,_8dp);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                TextView textView3=new TextView(this);
                textView3.setTextColor(Color.BLACK);
                textView3.setTextSize(textSize-1);
                textView3.setLayoutParams(params);
                textView3.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView3.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
                textView3.setMovementMethod(LinkMovementMethod.getInstance());

                linearLayout.addView(textView3);

                List<SpanRange> spans = new ArrayList<>();
                StringBuilder keyBuilder= new StringBuilder();

                String base=verb.v0;
                keyBuilder.append(base);
                // The base form starts at 0. With v0 "go" it covers [0,2), the separator sits at
                // 2, and the next form starts at 3.
                int end=base.length();
                int s=0;
                // Tapping the base form looks up its first comma-separated variant in English and
                // opens that same variant in the panel.
                ClickableSpan span = new ClickableSpan()
                {
                    final String t=base;
                    @Override
                    public void onClick(@NonNull View v)
                    {
                        String input=t;
                        if(t.contains(",")) input=t.split(",")[0];
                        lookupEnglish(input);
                        showWord(input);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds)
                    {
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(false);
                    }
                };
                spans.add(new SpanRange(span,s,end));
                keyBuilder.append("\u3000");
                s=end+1;

                String alternate=verb.v1;
                // A null alternate form is left out entirely, with no empty slot, so the past form
                // then starts right after the base's separator.
                if(alternate!=null)
                {
                    keyBuilder.append(alternate);
                    end=s+alternate.length();
                    // The other forms look up their own first comma-separated variant but open the
                    // base form v0 in the panel. For v2 "was, were", "was" is looked up and v0 is
                    // shown.
                    span = new ClickableSpan()
                    {
                        final String t=alternate;
                        @Override
                        public void onClick(@NonNull View v)
                        {
                            String input=t;
                            if(t.contains(",")) input=t.split(",")[0];
                            lookupEnglish(input);
                            showWord(verb.v0);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds)
                        {
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    };
                    spans.add(new SpanRange(span,s,end));
                    keyBuilder.append("\u3000");
                    s=end+1;
                }

                String past=verb.v2;
                keyBuilder.append(past);
                end=s+past.length();
                span = new ClickableSpan()
                {
                    final String t=past;
                    @Override
                    public void onClick(@NonNull View v)
                    {
                        String input=t;
                        if(t.contains(",")) input=t.split(",")[0];
                        lookupEnglish(input);
                        showWord(verb.v0);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds)
                    {
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(false);
                    }
                };
                spans.add(new SpanRange(span,s,end));
                keyBuilder.append("\u3000");
                s=end+1;

                String pastParticiple=verb.v3;
                keyBuilder.append(pastParticiple);
                end=s+pastParticiple.length();
                span = new ClickableSpan()
                {
                    final String t=pastParticiple;
                    @Override
                    public void onClick(@NonNull View v)
                    {
                        String input=t;
                        if(t.contains(",")) input=t.split(",")[0];
                        lookupEnglish(input);
                        showWord(verb.v0);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds)
                    {
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(false);
                    }
                };
                // The past participle is the last form, so no separator is appended after it and
                // the string ends with its text.
                spans.add(new SpanRange(span,s,end));

                SpannableString keyString = new SpannableString(keyBuilder);
                for(SpanRange spanRange:spans) keyString.setSpan(spanRange.span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView3.setText(keyString);
            }
        }
    }
    /**
     * Opens a word in the inherited slide-up panel. The panel is hidden buttons first and made
     * visible before the null or empty check, so an empty word opens it without loading anything.
     * Otherwise the method sets the query and title, slides the panel to translationY 0 over 300
     * ms, and loads the definition.
     */
    @Override
    public void showWord(String w)
    {
        favsButton.setVisibility(View.GONE);
        wordPanel.setVisibility(View.VISIBLE);

        if(w==null || w.isEmpty()) return;

        boolean isCJK=Language.isCjk(w.charAt(0));
        wordPanel.query=w;
        panelTitle.setText(w);
        wordPanel.animate().setDuration(300).translationY(0f);
        showDefinition(panelContent,w,isCJK);

        // The character strip is cleared for every word and refilled only for CJK words shorter
        // than 6 characters. Longer words and non-CJK words leave it empty.
        characterLayout.removeAllViews();
        if(isCJK && w.length()<6) App.showCharacterViews(this, characterLayout,w);

    }
    /**
     * Shared click handler for the arrows, the show button, the word view, and every generated
     * word chip that registered this activity as its listener. Any other TextView falls through to
     * the last branch.
     */
    @Override
    public void onClick(View v)
    {
        int id=v.getId();
        if(id==R.id.favs_button)
        {
            Intent intent=new Intent(this,BookmarksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(id==R.id.next_button)
        {
            currentIndex++;
            // A single step wraps around. Index 9 of 10 becomes 10 and then 0.
            if(currentIndex>=wordCount) currentIndex=0;
            showCurrentWord();
        }
        else if(id==R.id.prev_button)
        {
            currentIndex--;
            // A step back from 0 wraps to the last entry. The second check keeps the index at 0
            // when the list is empty, since wordCount-1 would be -1 there.
            if(currentIndex<0) currentIndex=wordCount-1;
            if(currentIndex<0) currentIndex=0;
            showCurrentWord();
        }
        else if(id==R.id.show_button)
        {
            // Reveals the content for the current word and hides the bookmarks button, the show
            // button and the ad. The next call to showCurrentWord hides the content again.
            c1Layout.setVisibility(View.VISIBLE);
            favsButton.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
        else if(id==R.id.word)
        {
            App.openWordAndCloseMain(this,currentWord);
        }
        else
        {
            // Generated chips carry no ids, so they land here. Their trimmed text is opened in the
            // panel.
            if(v instanceof TextView)
            {
                TextView tv=((TextView)v);
                CharSequence charSequence=tv.getText();
                if(charSequence!=null)
                {
                    String t = tv.getText().toString().trim();
                    showWord(t);
                }
            }
        }
    }
    /**
     * setContentView must come first, because every findViewById below depends on it. The list and
     * the saved index are read here only once. Later changes within the activity go through
     * onDeleteClick, which edits the same list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        coordinatorLayout = findViewById(R.id.coordinator);

        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.accentColor, typedValue, true);
        accentColor = typedValue.data;

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;
        // Some configurations can report zero width, so 360 pixels is used instead to keep chip
        // wrapping workable.
        if(screenWidth==0)
            screenWidth=360;

        ((TextView) findViewById(R.id.title)).setText("\uD83D\uDCDC"+" Review");
        wordView=(TextView)findViewById(R.id.word);

        (findViewById(R.id.back_button)).setOnClickListener(this::onBackButtonClick);

        nextButton=(View)findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(this::onNextLongClick);

        findViewById(R.id.delete).setOnClickListener(this::onDeleteClick);

        favsButton=(Button)findViewById(R.id.favs_button);
        favsButton.setOnClickListener(this::onFavsClick);

        prevButton=(View)findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);
        prevButton.setOnLongClickListener(this::onPrevLongClick);

        findViewById(R.id.speak).setOnClickListener(this::onSpeakClick);

        View globe=findViewById(R.id.online);
        globe.setOnClickListener(this::onOnlineClick);
        // The online button starts hidden when there is no network connection at creation.
        if(!App.isNetworkConnected(this))
            globe.setVisibility(View.GONE);
        else
            globe.setVisibility(View.VISIBLE);

        showButton=(Button)findViewById(R.id.show_button);
        showButton.setOnClickListener(this);

        c1Layout=(LinearLayout) findViewById(R.id.c1Layout);
        c1Layout.setVisibility(View.INVISIBLE);


        // Loads the review entries for SearchScope.kAll. The elements are the SearchFilter objects
        // that showCurrentWord reads.
        words= WordRepository.readReferenceList(SearchScope.kAll);
        wordCount=words.size();

        // Restores the saved position, then clamps it. A saved 12 with 10 words becomes 9, and an
        // empty list gives -1, which is raised to 0.
        currentIndex= Prefs.rw();
        if(currentIndex>=wordCount) currentIndex=wordCount-1;
        if(currentIndex<0) currentIndex=0;


        // Font levels 0, 1 and 2 map to 18/14, 23/16 and 30/18 sp. Any other level keeps the field
        // defaults of 24/16.
        if(fontSizeLevel==0) {textSize=18;smallTextSize=14;}
        if(fontSizeLevel==1) {textSize=23;smallTextSize=16;}
        if(fontSizeLevel==2) {textSize=30;smallTextSize=18;}

        // The headline word is drawn 5 sp larger than body text, for example 28 sp at level 1.
        wordView.setTextSize(textSize+5);
        wordView.setOnClickListener(this);

        adView=(AdView)findViewById(R.id.adView);

        // Part-of-speech tags use pos2 in themeMode 0 and pos1 otherwise.
        int tagColorID= R.color.pos1;
        LinearLayout layout=(LinearLayout) findViewById(R.id.layout);
        if(themeMode==0) {tagColorID=R.color.pos2;}
        layout.setBackground(App.createBackgroundDrawable( themeMode));

        tagColor=ContextCompat.getColor(this,tagColorID);
        dividerColor=ContextCompat.getColor(this,R.color.divider);

        initPanel();
    }

    /**
     * Rebuilds the current word on every resume from the in-memory list, which is not re-read from
     * the repository here. Ads are requested only in compact layout.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        showCurrentWord();

        if(showCompactLayout)
        {
            AdRequest request = new AdRequest.Builder().build();
            // The listener shows the ad view only after a load succeeds and hides it again on
            // close or on failure, so no empty ad space stays on screen.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    getAdView(ReviewActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    getAdView(ReviewActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    getAdView(ReviewActivity.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            adView.loadAd(request);
            adView.setVisibility(View.VISIBLE);
        }
        else
        {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors let the anonymous TimerTask and AdListener reach these private fields
     * through the activity reference they are handed.
     */
    static AdView getAdView(ReviewActivity Header) {
        return Header.adView;
    }
    static Button getFavsButton(ReviewActivity Header) {
        return Header.favsButton;
    }
}

/*
 * Builds the lookup page for word inside the layouts of fragment_ci. applyThemeAndSize drives it:
 * it sets sizes and a palette from fontSizeLevel and wordIndex, clears the three card layouts,
 * builds the headword, synonym and antonym cards at once, then submits the other lookups to the
 * shared executor. Each background task queries WordRepository and posts a show method to the main
 * looper, which appends cards to secondaryLayout, tertiaryLayout, primaryLayout, homophoneLayout
 * or sentenceLayout in whatever order the tasks finish. Taps end in activity.showWord or
 * activity.lookup, and the paid [MORE] and HSK links check BillingManager first.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.HSKActivity;
import info.thana.dictionarychinese.activity.HomophoneActivity;
import info.thana.dictionarychinese.activity.ReviewActivity;
import info.thana.dictionarychinese.activity.SynsetsActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;
import info.thana.dictionarychinese.activity.WebsActivity;

import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.model.Component;
import app.model.Reading;
import app.model.Tag;
import app.model.WordDetail;
import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.ExecutorUtils;
import app.tts.PinyinSyllable;
import app.tts.SpanRange;
import app.tts.TextActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Renders the word lookup page: one card per reading group of the headword, then synonym, antonym,
 * synonym-set, homophone, example-sentence and related-word cards. The slower sections are
 * computed on a background executor and attached on the main thread.
 */
public class WordFragment2 extends WordFragment implements View.OnClickListener {

    /**
     * These defaults apply only until applyThemeAndSize runs. Font size levels 0, 1 and 2
     * overwrite them, and any other level keeps them.
     */
    int baseTextSize = 23;
    /**
     * Feeds both the HSK badge text and smallPadding, so changing it also moves the padding of the
     * translate buttons.
     */
    int hskTextSize = 23;
    int captionTextSize = 16;
    /**
     * Converted to pixels in place, like labelMargin, so it holds dp only between the level
     * assignment and that conversion.
     */
    int smallGap = 3;
    /**
     * Stored in pixels. applyThemeAndSize derives it from hskTextSize and density, and the
     * example-sentence translate buttons use it as horizontal padding.
     */
    int smallPadding;
    /**
     * Holds a dp value until applyThemeAndSize rescales it to pixels in place. Read it only after
     * that call.
     */
    int labelMargin;
    /**
     * Scales the bullet span on sense lines. Levels 0, 1 and 2 set it to 0.9, 1 and 1.1.
     */
    float textScale = 1;
    /**
     * The top padding of each sense row in createWordCard. applyThemeAndSize converts it to pixels
     * in place.
     */
    int rowPadding = 1;

    /**
     * Width in pixels, passed to the row-wrapping helper. It falls back to 360 when the display
     * reports zero density.
     */
    int screenWidth;
    /**
     * These colours stay 0 until applyThemeAndSize resolves them, so cards must be built after
     * that call. wordColor, textColor, headerColor, soundColor and contrastColor come from the
     * palette chosen by wordIndex, while dividerColor is the same for both palettes.
     */
    int wordColor;
    int textColor;
    /**
     * White for wordIndex 0 and black otherwise. Titles and HSK labels use it so they stand out
     * against the page background.
     */
    int contrastColor;
    int headerColor;
    /**
     * Colours the reading link in the word-card header and the section labels of the homophone
     * card.
     */
    int soundColor;
    int dividerColor;

    /**
     * When true, the page was built from findByWord because findLinks returned null. That choice
     * changes both how cards are grouped and what openTranslation looks up.
     */
    boolean isFallback = true;
    /**
     * The example field of the first match. It seeds the homophone lookup in fallback mode and
     * stays null when there are no matches.
     */
    private String firstReading;
    /**
     * Created lazily by showNotFound and then reused. showSynonyms hides it once synonym cards
     * arrive.
     */
    public TextView notFoundView = null;
    /**
     * Holds the headword cards, the synonym and antonym card, and the synonym-set card. It is
     * cleared on every applyThemeAndSize.
     */
    private LinearLayout primaryLayout;
    /**
     * Receives the cards that loadSynonyms builds. It is cleared on every applyThemeAndSize.
     */
    private LinearLayout secondaryLayout;
    /**
     * Receives the related-word cards from loadRelatedWords. It is cleared on every
     * applyThemeAndSize.
     */
    private LinearLayout tertiaryLayout;

    /**
     * Unlike the three layouts above, these two are never cleared, so their child counts decide
     * whether sentences and homophones are loaded again.
     */
    private LinearLayout sentenceLayout;
    /**
     * showHomophones adds one card here, or hides the layout when no reading had any result.
     */
    private LinearLayout homophoneLayout;

    /**
     * Shared by every HSK label. Each label carries its own Reading tag, so one listener is
     * enough.
     */
    View.OnClickListener hskClickListener;
    /**
     * One params instance is shared by every HSK label. Changing it, as applyThemeAndSize does
     * with setMargins, affects all labels that use it.
     */
    LinearLayout.LayoutParams hskLayoutParams;

    /**
     * Every background load runs here. onDestroyView shuts it down, so starting a load after that
     * point has nowhere to run.
     */
    ExecutorService executor;

    /**
     * applyThemeAndSize reads the layouts, hskLayoutParams and executor set here, so it must run
     * after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The theme accent must be resolved before any card is built, because every card header
        // and [MORE] link reads accentColor.
        rootView = inflater.inflate(R.layout.fragment_ci, container, false);
        TypedValue t = new TypedValue();
        // With resolveRefs set to true, a reference is followed to its end, so t.data holds the
        // colour value itself.
        activity.theme.resolveAttribute(R.attr.accentColor, t, true);
        accentColor = t.data;

        // container and scroll are inherited fields. applyThemeAndSize later sets this container's
        // background from wordIndex.
        this.container = rootView.findViewById(R.id.linearLayout);
        this.scroll = rootView.findViewById(R.id.scrollView);
        primaryLayout = rootView.findViewById(R.id.c1Layout);
        secondaryLayout = rootView.findViewById(R.id.c2Layout);
        tertiaryLayout = rootView.findViewById(R.id.c3Layout);

        sentenceLayout = rootView.findViewById(R.id.csLayout);
        homophoneLayout = rootView.findViewById(R.id.hmLayout);

        // One params object serves every label built while this view lives. applyThemeAndSize sets
        // its margins before any label is built.
        hskLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each label passes itself, so openHskList reads the level and word from the tapped
        // label's tag.
        hskClickListener = (View view) -> openHskList(view);

        Button review = rootView.findViewById(R.id.review_button);
        // Opens ReviewActivity with no extras.
        review.setOnClickListener((View view) -> openReview(view));

        // Shared executor for the background lookups
        executor = ExecutorUtils.newCpuThreadPool();

        loadAds();

        return rootView;
    }

    /**
     * Shuts the lookup executor down before the view goes away. Results that finish afterwards
     * still post to the main looper.
     */
    @Override
    public void onDestroyView() {
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroyView();
    }

    /**
     * Rebuilds the page from scratch, and the order of steps matters. Level sizes are set in dp
     * and converted to pixels, colours are resolved, the layouts are cleared, and only then are
     * cards built and background loads started, because every builder reads the sizes and colours
     * set first.
     */
    @Override
    public void applyThemeAndSize() {
        super.applyThemeAndSize();

        // Each level sets dp-sized values. Lines below convert them to pixels, so these
        // assignments must come before those conversions.
        if (activity.fontSizeLevel == 0) {
            baseTextSize = 18;
            hskTextSize = 16;
            captionTextSize = 13;
            textScale = 0.9f;
            smallGap = 3;
            rowPadding = 1;
            labelMargin = 11;
        }
        // Only one of these three checks can match. A level outside 0 to 2 leaves the previous
        // values in place.
        if (activity.fontSizeLevel == 1) {
            baseTextSize = 21;
            hskTextSize = 18;
            captionTextSize = 14;
            smallGap = 4;
            rowPadding = 2;
            textScale = 1;
            labelMargin = 16;
        }
        if (activity.fontSizeLevel == 2) {
            baseTextSize = 26;
            hskTextSize = 22;
            captionTextSize = 16;
            smallGap = 5;
            rowPadding = 3;
            textScale = 1.1f;
            labelMargin = 21;
        }

        // Uses integer division before scaling. For example, hskTextSize 18 gives 18/2 - 2 = 7 dp,
        // which is 14 px at density 2.
        smallPadding = (int) ((hskTextSize / 2 - 2) * density);
        // Overwrites the dp value with pixels. Running this conversion twice without resetting the
        // level values would scale twice.
        labelMargin = (int) (labelMargin * density);

        // The top margin of -5 is in raw pixels, not dp. It pulls the HSK label up against the
        // title row.
        hskLayoutParams.setMargins(labelMargin, -5, 0, 0);

        // The same in-place pixel conversion as for labelMargin. With a level from 0 to 2 the dp
        // values are assigned again first, so each such call starts from dp.
        smallGap = (int) (smallGap * density);
        rowPadding = (int) (rowPadding * density);

        int resT;
        int resSi;
        int resH;
        int resW;
        int resB;

        // wordIndex 0 selects the alternate palette (text2, sound2, header2, word_c2) with white
        // contrast. Any other index selects the default palette with black contrast.
        if (wordIndex == 0) {
            resT = R.color.text2;
            resSi = R.color.sound2;

            resH = R.color.header2;
            resW = R.color.word_c2;
            resB = R.color.white;

        } else {
            resT = R.color.text;
            resSi = R.color.sound;

            resH = R.color.header;
            resW = R.color.word_c;
            resB = R.color.black;
        }

        container.setBackground(App.createBackgroundDrawable(wordIndex));

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads metrics through getActivity(), so the fragment must be attached when this runs.
        Display dp = getActivity().getWindowManager().getDefaultDisplay();
        dp.getMetrics(metrics);
        // A zero density means the metrics were not filled in, so 360 px is used as a width the
        // wrap helper can work with.
        if (metrics.density != 0)
            this.screenWidth = metrics.widthPixels;
        else
            this.screenWidth = 360;

        this.dividerColor = ContextCompat.getColor(activity, R.color.divider);
        this.wordColor = ContextCompat.getColor(activity, resW);
        this.textColor = ContextCompat.getColor(activity, resT);
        this.headerColor = ContextCompat.getColor(activity, resH);
        this.soundColor = ContextCompat.getColor(activity, resSi);
        this.contrastColor = ContextCompat.getColor(activity, resB);

        Button more = rootView.findViewById(R.id.more_button);
        // A tap reruns this method, which rebuilds the cleared layouts and restarts the synonym,
        // synset and related loads. Sentence and homophone cards that are already shown stay,
        // because their layouts keep their children.
        more.setOnClickListener((View view) -> applyThemeAndSize());

        // Clears earlier cards so a theme or size change rebuilds the page from scratch instead of
        // appending a second copy.
        primaryLayout.removeAllViews();
        secondaryLayout.removeAllViews();
        tertiaryLayout.removeAllViews();

        // Reset for this pass. It turns true again only if findHomonyms returns null.
        isFallback = false;

        // A null result, as opposed to an empty list, triggers fallback mode. An empty non-null
        // list skips the fallback and shows no word card and no not-found message.
        List<WordDetail> matches = WordRepository.findHomonyms(word);

        if (matches == null) {
            isFallback = true;
            // From here on matches must not be null, since size() and the loops below use it.
            matches = WordRepository.findByWord(word);
        }

        // Starts the related-word lookup from the same match list before the list is grouped
        // below. loadRelatedWords sets flags on the WordDetail objects it gets back.
        startRelatedLoad(matches);
        // The count is passed as the HSK level of every headword card built on this pass. A value
        // of 0 means no badge.
        int hskLevel = WordRepository.getCountOf(word);

        HashMap<String, List<WordDetail>> matchMap = null;
        int size = matches.size();
        // When there are no matches, firstReading keeps its value from an earlier pass and is null
        // only on the first pass. It takes rawPinyin, the same key used for grouping below.
        if (size > 0) firstReading = matches.get(0).rawPinyin;

        // In fallback mode all matches go into a single card. Otherwise they are grouped by their
        // reading (rawPinyin), with one card per group.
        if (isFallback) {
            if (size > 0) {
                // Every match shares this one card, which is titled with the query word.
                LinearLayout panelLayout = createWordCard(word, matches, hskLevel);
                primaryLayout.addView(panelLayout);
            } else {
                showNotFound();
            }
        } else {
            // Groups matches by reading. HashMap iteration order is unspecified, so the order of
            // the cards is not fixed.
            matchMap = new HashMap<>();
            for (WordDetail d : matches) {
                // HashMap accepts a null key, so matches without a rawPinyin form a group of their
                // own.
                List<WordDetail> room = matchMap.computeIfAbsent(d.rawPinyin, k -> new ArrayList<>());
                room.add(d);
            }
            for (List<WordDetail> value : matchMap.values()) {
                // Each group card is titled with the same word and shows the same HSK level. Only
                // the sense lines differ between them.
                LinearLayout panelLayout = createWordCard(word, value, hskLevel);
                primaryLayout.addView(panelLayout);
            }
        }

        // Both hold pixels: 8 dp and 4 dp scaled by density, for example 16 and 8 at density 2.
        int smallMarginDp = (int) (8 * density);
        int innerPadDp = (int) (4 * density);

// --- Collect and display Synonyms card
        List<Component> synonyms = WordRepository.findByAlias(word);
        int sn = synonyms.size();
        // Stays null unless a synonym card is built. The antonym block checks it to decide whether
        // it needs a card of its own.
        LinearLayout wrapper = null;
        if (sn > 0) {
            // The same card shape used by every section on the page: a white CardView holding a
            // vertical wrapper, whose first child is an accent-coloured header box with small
            // centred white text.
            CardView panel = new CardView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Doubles the top margin to set this card apart from the headword cards above it.
            params.setMargins(smallMarginDp, smallMarginDp * 2, smallMarginDp, smallMarginDp);
            panel.setLayoutParams(params);
            // Cards are always white, so the word text inside them is fixed black rather than
            // taken from the palette.
            panel.setCardBackgroundColor(Color.WHITE);

            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout wrapper1 = new LinearLayout(activity);
            wrapper1.setOrientation(LinearLayout.VERTICAL);
            wrapper1.setLayoutParams(wrapperParams);
            wrapper = wrapper1;
            panel.addView(wrapper1);

            LinearLayout.LayoutParams headerBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout headerBox = new FrameLayout(activity);
            headerBox.setLayoutParams(headerBoxParams);
            headerBox.setBackgroundColor(accentColor);
            wrapper1.addView(headerBox);

            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(innerPadDp, innerPadDp, innerPadDp, innerPadDp);
            tvParams.gravity = (Gravity.CENTER_HORIZONTAL);
            TextView tv = new TextView(activity);
            tv.setTextColor(Color.WHITE);
            tv.setText("SYNONYMS");
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setLayoutParams(tvParams);
            // The header text uses a fixed sp size, so the font level does not change it.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Both branches add the same view. The condition has no effect on what is added.
            headerBox.addView(tvParams.height != 0 ? tv : tv);

            int g = 0;

            // Each component becomes one wrapped row: the headword, an "≈" sign, then every child
            // except the headword itself.
            for (Component component : synonyms) {
                g++;
                LinearLayout.LayoutParams wordRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wordRowParams.gravity = (Gravity.CENTER_HORIZONTAL);
                // The 12 px vertical margins are raw pixels and are not scaled by density.
                wordRowParams.setMargins(0, 12, 0, 12);
                LinearLayout wordRow = new LinearLayout(activity);
                wordRow.setLayoutParams(wordRowParams);
                wrapper.addView(wordRow);

                // Views collected for one component. The wrap helper then places them into
                // wordRow.
                ArrayList<View> wrapViews = new ArrayList<>();

                LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wordParams.setMargins(0, 0, smallMarginDp, 0);
                TextView wordText1 = new TextView(activity);
                wordText1.setClickable(true);
                // setTextSize(float) takes sp, so the word size follows the level. For example, 21
                // × 0.9 gives 18.9 sp at level 1.
                wordText1.setTextSize(baseTextSize * 0.9f);
                wordText1.setTextColor(Color.BLACK);
                wordText1.setTypeface(Typeface.DEFAULT_BOLD);
                wordText1.setMovementMethod(LinkMovementMethod.getInstance());
                wordText1.setText(word);
                // Taps reach onClick, which opens the tapped TextView's text as a new word.
                wordText1.setOnClickListener(this);
                wordText1.setLayoutParams(wordParams);
                wrapViews.add(wordText1);

                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // This call sets the margin on wordParams again, not on lineParams, so the "≈"
                // view keeps zero margins.
                wordParams.setMargins(0, 0, smallMarginDp, 0);
                TextView tv1 = new TextView(activity);
                tv1.setTextSize(baseTextSize * 0.9f);
                tv1.setTextColor(Color.BLACK);
                tv1.setTypeface(Typeface.DEFAULT_BOLD);
                tv1.setText("≈");

                tv1.setLayoutParams(lineParams);
                wrapViews.add(tv1);

                for (int k = 0; k < component.children.size(); k++) {
                    // children is cast element by element, so it must hold Strings.
                    String child = (String) component.children.get(k);
                    // Skips the headword so it does not appear on both sides of the "≈".
                    if (child.equals(word)) continue;

                    LinearLayout.LayoutParams wordParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // As above, this margin goes on wordParams and not on wordParams1. Each child
                    // word gets fresh params with zero margins.
                    wordParams.setMargins(0, 0, smallMarginDp, 0);
                    TextView wordText = new TextView(activity);
                    wordText.setClickable(true);
                    wordText.setTextSize(baseTextSize * 0.9f);
                    wordText.setTextColor(Color.BLACK);
                    wordText.setTypeface(Typeface.DEFAULT_BOLD);
                    wordText.setMovementMethod(LinkMovementMethod.getInstance());
                    wordText.setText(child);
                    wordText.setOnClickListener(this);
                    wordText.setLayoutParams(wordParams1);
                    wrapViews.add(wordText);
                }
                // The helper lays out the collected views in rows no wider than screenWidth. The
                // numeric arguments are passed through unchanged.
                DictionaryBaseActivity.wrapViewsIntoRows(wordRow, wrapViews, activity, screenWidth, 48, 4 * 6);

                // A divider goes between components only. None is added after the last one.
                if (g < sn) {
                    LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    View line1 = new View(activity);
                    line1.setBackgroundColor(dividerColor);
                    line1.setLayoutParams(lineParams1);
                    wrapper.addView(line1);
                }
            }

            primaryLayout.addView(panel);
        }

        List<String> antonyms = WordRepository.findSimilar(word);
        // antonyms must not be null, since size() is called on it.
        int m = antonyms.size();
        if (m > 0) {

            // With no synonym card, antonyms get a card of their own that is added to
            // primaryLayout. Otherwise they are appended inside the synonym card under a second
            // header.
            if (wrapper == null) {
                CardView panel1 = new CardView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // An antonym card of its own gets an even smallMarginDp margin on all sides,
                // unlike the synonym card's doubled top margin.
                params.setMargins(smallMarginDp, smallMarginDp, smallMarginDp, smallMarginDp);
                panel1.setLayoutParams(params);
                panel1.setCardBackgroundColor(Color.WHITE);

                FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout wrapper1 = new LinearLayout(activity);
                wrapper1.setOrientation(LinearLayout.VERTICAL);
                wrapper1.setLayoutParams(wrapperParams);
                wrapper = wrapper1;
                panel1.addView(wrapper1);

                // Added before its rows, but views appended to wrapper later still show inside it.
                primaryLayout.addView(panel1);
            }

            LinearLayout.LayoutParams headerBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout headerBox = new FrameLayout(activity);
            headerBox.setLayoutParams(headerBoxParams);
            headerBox.setBackgroundColor(accentColor);
            wrapper.addView(headerBox);

            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(innerPadDp, innerPadDp, innerPadDp, innerPadDp);
            tvParams.gravity = (Gravity.CENTER_HORIZONTAL);
            TextView tv = new TextView(activity);
            tv.setTextColor(Color.WHITE);
            tv.setText("ANTONYMS");
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setLayoutParams(tvParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            headerBox.addView(tv);

            // All antonym views go into one list and one wrapped row, with the headword first.
            ArrayList<View> wrapViews = new ArrayList<>();

            LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordParams.setMargins(0, 0, smallMarginDp, 0);
            TextView wordText1 = new TextView(activity);
            wordText1.setClickable(true);
            wordText1.setTextSize(baseTextSize * 0.9f);
            wordText1.setTextColor(Color.BLACK);
            wordText1.setTypeface(Typeface.DEFAULT_BOLD);
            wordText1.setMovementMethod(LinkMovementMethod.getInstance());
            wordText1.setText(word);
            wordText1.setOnClickListener(this);
            wordText1.setLayoutParams(wordParams);
            wrapViews.add(wordText1);

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordParams.setMargins(0, 0, smallMarginDp, 0);
            TextView tv1 = new TextView(activity);
            tv1.setTextSize(baseTextSize * 0.9f);
            tv1.setTextColor(Color.BLACK);
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setText("≠");

            tv1.setLayoutParams(lineParams);
            wrapViews.add(tv1);

            int g = 0;
            // All antonyms go into one wrapped row after the headword and the "≠" sign, unlike
            // synonyms, which get one row per component.
            for (String s : antonyms) {
                g++;
                LinearLayout.LayoutParams wordParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wordParams.setMargins(0, 0, smallMarginDp, 0);
                TextView wordText = new TextView(activity);
                wordText.setClickable(true);
                wordText.setTextSize(baseTextSize * 0.9f);
                wordText.setTextColor(Color.BLACK);
                wordText.setTypeface(Typeface.DEFAULT_BOLD);
                wordText.setMovementMethod(LinkMovementMethod.getInstance());
                wordText.setText(s);
                wordText.setOnClickListener(this);
                wordText.setLayoutParams(wordParams1);
                wrapViews.add(wordText);
            }

            LinearLayout.LayoutParams wordRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordRowParams.gravity = (Gravity.CENTER_HORIZONTAL);
            wordRowParams.setMargins(0, 12, 0, 12);
            LinearLayout wordRow = new LinearLayout(activity);
            wordRow.setLayoutParams(wordRowParams);
            // Added after the ANTONYMS header, so the wrapped row appears beneath it.
            wrapper.addView(wordRow);

            DictionaryBaseActivity.wrapViewsIntoRows(wordRow, wrapViews, activity, screenWidth, 48, 4 * 6);

            if (g < m) {
                LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                View line1 = new View(activity);
                line1.setBackgroundColor(dividerColor);
                line1.setLayoutParams(lineParams1);
                wrapper.addView(line1);
            }

        }

        // These loads key off activity.currentQuery and not off word. Their results attach to
        // secondaryLayout and primaryLayout whenever they finish.
        startSynonymLoad(activity.currentQuery);

        // The synset card is posted into primaryLayout, so it is appended after the cards this
        // method has already added there.
        startSynsetLoad(activity.currentQuery);

        // Checking for an empty layout prevents duplicate homophone cards when applyThemeAndSize
        // runs again, because this layout is not cleared above.
        if (homophoneLayout.getChildCount() == 0) {
            List<String> words = new ArrayList<>();
            if (isFallback) {
                // In fallback mode only the first match's example is looked up. That value may be
                // null if there were no matches.
                words.add(firstReading);
            } else if (matchMap != null) {
                // In normal mode, each distinct reading key of matchMap is looked up once.
                words.addAll(matchMap.keySet());
            }
            loadHomophones(words);
        }

        // Sentences are fetched only for queries shorter than 7 characters, and only once per
        // view, since sentenceLayout is not cleared above.
        if (sentenceLayout.getChildCount() == 0 && activity.currentQuery.length() < 7) {
            startExampleLoad(activity.currentQuery);
        }
    }

    /**
     * Ads load only in compact layout. Both ad views must exist in fragment_ci for the casts to
     * find them.
     */
    public void loadAds() {
        if (activity.showCompactLayout) {
            AdHelper.loadAd(null, (AdView) rootView.findViewById(R.id.banner1Primary));
            AdHelper.loadAd(null, (AdView) rootView.findViewById(R.id.mrect1Primary));
        }
    }

    /**
     * Builds the not-found label the first time it is needed and then reuses it. It is added to
     * primaryLayout again, re-shown, recoloured and retexted on every call, since
     * applyThemeAndSize clears primaryLayout before this runs.
     */
    private void showNotFound() {
        // This local container shadows the inherited field of the same name.
        ViewGroup container = primaryLayout;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        params.setMargins(32, 40, 32, 32);
        // Centred horizontally in primaryLayout, which has been cleared before this runs.
        params.gravity = (Gravity.CENTER_HORIZONTAL);

        if (notFoundView == null) {
            notFoundView = new TextView(activity);
            notFoundView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            notFoundView.setTextSize(23);
            notFoundView.setLayoutParams(params);
            notFoundView.setTextIsSelectable(true);
            notFoundView.setCustomSelectionActionModeCallback(new TextActionCallback(activity, notFoundView));
        }
        // addView throws for a view that already has a parent, so the reused label is detached
        // first.
        if (notFoundView.getParent() != null) ((ViewGroup) notFoundView.getParent()).removeView(notFoundView);
        container.addView(notFoundView);
        // Made visible again, because showSynonyms may have hidden it on an earlier pass.
        notFoundView.setVisibility(View.VISIBLE);

        if (wordIndex == 0)
            notFoundView.setTextColor(0xffffffff);
        else
            notFoundView.setTextColor(0xff000000);

        String message = "\"" + word + "\"" + " not found!";
        notFoundView.setText(message);

    }

    /**
     * Builds a card for one headword: a title, the first short reading as a link, an optional HSK
     * badge, then one bulleted sense per match. loadSynonyms and loadRelatedWords call it off the
     * main thread, and the views are attached only after a post to the main looper.
     */
    public LinearLayout createWordCard(String word, List<WordDetail> matches, int hskLevel) {
        // Half the base text size in dp, converted to pixels. For example, 21 / 2 = 10.5 dp, which
        // becomes 31 px at density 3. This value drives most of the padding in the card.
        int p = (int) (baseTextSize / 2.0f * density);

        // This local container shadows the inherited field.
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // The header row holds the title, the reading link and the optional HSK badge side by
        // side.
        LinearLayout headerRow = new LinearLayout(activity);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);

        container.addView(headerRow);

        // A tap on the title goes through onClick, which opens the title text as a word again.
        TextView title = new TextView(activity);
        title.setPadding(p, p, 0, 0);
        title.setTextColor(contrastColor);
        // The title is 1.3 times the base size, for example 27.3 sp at level 1.
        title.setTextSize(baseTextSize * 1.3f);
        title.setText(word);
        title.setOnClickListener(this);
        headerRow.addView(title);

        TextView firstMeaning = new TextView(activity);
        firstMeaning.setTextColor(soundColor);
        // 1.2 times the base size, for example 25.2 sp at level 1.
        firstMeaning.setTextSize(baseTextSize * 1.2f);
        firstMeaning.setPadding(p, p, 0, p);
        firstMeaning.setMovementMethod(LinkMovementMethod.getInstance());
        headerRow.addView(firstMeaning);

        // A level of 0 means no HSK label. The Reading tag carries the level in strokeCount and
        // the headword, both of which openHskList reads.
        if (hskLevel != 0) {
            TextView hskLabel = new TextView(activity);
            hskLabel.setTextColor(contrastColor);
            hskLabel.setTextSize(hskTextSize);
            // Half of p on each side, plus one extra on the left. With p = 31 that gives 16 on the
            // left and 15 on the right.
            hskLabel.setPadding((p / 2) + 1, 0, (p / 2), 2);
            hskLabel.setOnClickListener(hskClickListener);
            hskLabel.setText("HSK" + hskLevel);
            hskLabel.setTypeface(Typeface.DEFAULT_BOLD);
            hskLabel.setLayoutParams(hskLayoutParams);
            hskLabel.setMaxLines(1);
            // Keeps "HSKn" on a single line by shrinking the text rather than wrapping it.
            hskLabel.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            Reading reading = new Reading();
            reading.strokeCount = hskLevel;
            reading.headword = word;
            hskLabel.setTag(reading);
            // button_w on wordIndex 0 and button_b otherwise, matching the white or black
            // contrastColor of the label text.
            if (wordIndex == 0) {
                hskLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_w));
            } else {
                hskLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_b));
            }
            headerRow.addView(hskLabel);
        }

        // A null list gives a card with only the header row.
        if (matches != null) {
            boolean isFirstExample = true;
            for (WordDetail d : matches) {
                // The bullet prefix is stripped again in onClick, so the click handler expects
                // exactly "• ".
                String example = "• " + d.meaning;

                LinearLayout childRow = new LinearLayout(activity);
                childRow.setOrientation(LinearLayout.HORIZONTAL);
                childRow.setPadding(0, rowPadding, 0, 0);

                TextView childTextView = new TextView(activity);
                childTextView.setClickable(true);
                childTextView.setTextSize(baseTextSize * 1.0f);
                childTextView.setTextColor(textColor);
                // Senses are indented by three times p, for example 93 px when p is 31 at density
                // 3.
                childTextView.setPadding(p * 3, 0, 0, 0);
                childTextView.setMovementMethod(LinkMovementMethod.getInstance());

                int end = example.length();
                // Six trailing spaces give room for the spans placed after the text. For example,
                // sense "dog" gives "• dog" (end = 5), and the padded string has length 11.
                String spaceExample = example + "      ";

                SpannableString ss1 = new SpannableString(spaceExample);

                ClickableSpan exampleClickSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        activity.lookup(example, "en");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };

                ClickableSpan wordClickSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // Delegates with the tapped TextView, so onClick strips the bullet and
                        // padding and opens the sense text as a word.
                        WordFragment2.this.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        // Keeps the sense in the card's text colour instead of the default link
                        // colour.
                        ds.setColor(textColor);
                    }
                };

                // Three spans are set, as in the example above. wordClickSpan covers 0–5, the text
                // itself, and opens the word. exampleClickSpan covers 5–8, three trailing spaces,
                // and looks up the text in English. The bullet span covers 6–7. Each range must
                // stay inside the padded length.
                ss1.setSpan(wordClickSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss1.setSpan(exampleClickSpan, end, end + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ss1.setSpan(App.createBulletSpan(textScale * 0.9f, this.wordIndex), end + 1, end + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                childTextView.setText(ss1);

                container.addView(childTextView);
                // The header shows d.pinyin, while openTranslation later receives d.rawPinyin.
                String meaning = d.pinyin;
                // Only the first match whose reading is 2 to 18 characters long becomes the header
                // link. If none qualifies, firstMeaning stays empty and has no click action.
                if (isFirstExample && meaning != null && meaning.length() > 1 && meaning.length() < 19) {
                    setFallbackLink(meaning, d.rawPinyin, word, firstMeaning);
                    isFirstExample = false;
                }
            }
        }

        return container;
    }

    /**
     * A shared click handler for titles, synonym and antonym words, and sense lines. Image buttons
     * adjust App.recentWords and App.history, and any other TextView opens its visible text as a
     * word. Null views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {

            // Tracked for every non-null view before the type checks, image buttons included.
            activity.trackAction(100);

            if (v instanceof ImageButton) {
                // next_button drops the newest entry from recentWords. prev_button pushes the
                // current word onto recentWords, pops history, and clears the current word. Both
                // only act when their list is non-empty.
                if (v.getId() == R.id.next_button) {
                    int ls = App.recentWords.size();
                    if (ls > 0) {
                        App.recentWords.remove(ls - 1);
                    }
                } else if (v.getId() == R.id.prev_button) {
                    int ls = App.history.size();

                    if (ls > 0) {
                        App.recentWords.add(word);
                        App.history.remove(ls - 1);
                        App.clearCurrentWord();
                    }
                }
                // Image buttons never fall through to the word lookup below.
                return;
            }

            // Only TextViews and image buttons do anything. Other views are tracked and then
            // ignored.
            if (v instanceof TextView) {
                TextView tv = ((TextView) v);
                CharSequence text = tv.getText();
                if (text != null) {
                    // Strips the card bullet and the padding spaces so a tapped sense line
                    // resolves to its bare text.
                    String currentWord = text.toString().replace("• ", "").trim();
                    activity.showWord(currentWord);
                }

            }
        }
    }

    /**
     * Looks up homophones on the executor and posts the result to the main thread, because
     * showHomophones creates views.
     */
    private void loadHomophones(List<String> words) {
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> fetchHomophones(words, handler));
    }

    int accentColor;

    /**
     * Opens HomophoneActivity without extras, so the current word is not passed on.
     */
    private void openHomophones(View view) {
        Intent intent = new Intent(activity, HomophoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The cast holds because this listener is only set on the ConfirmDialog built in
     * expandHomophoneMore. Only a confirmed dismissal opens UpgradeActivity.
     */
    private void onHomophoneUpgradeDismissed(DialogInterface dialog) {
        boolean confirmed = ((ConfirmDialog) dialog).confirmed;
        if (confirmed) {
            Intent intent = new Intent(activity, UpgradeActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Reveals hidden homophone rows. This needs an entitlement; without one it offers an upgrade.
     * The range starts at the child index of the section's fifth entry and covers the entries from
     * there on. Indices beyond the child count are skipped.
     */
    private void expandHomophoneMore(int rowIndex, int sz, LinearLayout panelLayout, View view) {
        // Any entitlement is enough to expand; no particular one is required.
        if (app.tts.BillingManager.hasAnyEntitlement()) {
            // For example, a first section of 7 entries has its fifth entry at child 7. So i runs
            // from 7 while i < 7 + 7 - 4 = 10, which reveals the three hidden entries.
            for (int i = rowIndex; i < rowIndex + sz - 4; i++)
                if (i < panelLayout.getChildCount())
                    panelLayout.getChildAt(i).setVisibility(View.VISIBLE);

            // The link is hidden rather than removed, so the child indices captured for later
            // sections stay valid.
            view.setVisibility(View.GONE);
        } else {
            Dialog dialog = new ConfirmDialog(activity, "Upgrade required!", "Please purchase at least 1 'Upgrade' to enable [MORE] button.", "Upgrade");
            // The dismiss listener decides what happens. It reads confirmed after the dialog
            // closes.
            dialog.setOnDismissListener((DialogInterface dialog1) -> onHomophoneUpgradeDismissed(dialog1));
            dialog.show();
        }
    }

    /**
     * Opens the entry by its word, not by its reading.
     */
    private void openWord(WordDetail detail, View view) {
        activity.showWord(detail.word);
    }

    /**
     * Maps the reading and translation through getFieldValue before searching. Either argument may
     * be null or empty when the section had no other entry.
     */
    private void openSearchQuery(String q, String tx, View view) {
        q = WordRepository.getFieldValue(q, tx);
        activity.lookupChinese(q);
    }

    /**
     * Builds the homophone card with one section per looked-up reading. Each section lists up to
     * four entries, then a [MORE] link, and any further entries start hidden. An empty map hides
     * the layout entirely.
     */
    private void showHomophones(HashMap<String, List<WordDetail>> arrayList) {

        // Only the values are read here, and each value becomes one section.
        int numSection = arrayList.size();
        if (numSection == 0) {
            homophoneLayout.setVisibility(View.GONE);
            return;
        }

        // 8 dp and 4 dp in pixels, used for the margins and padding in this card.
        int margin = (int) (8 * density);
        int p = (int) (4 * density);

        CardView panel = new CardView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        panel.setLayoutParams(params);
        panel.setCardBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(wrapperParams);
        wrapper.setPadding(0, 0, 0, margin);
        panel.addView(wrapper);

        LinearLayout.LayoutParams headerBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout headerBox = new FrameLayout(activity);
        headerBox.setLayoutParams(headerBoxParams);
        headerBox.setBackgroundColor(accentColor);
        wrapper.addView(headerBox);

        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(p, p, p, p);
        tvParams.gravity = (Gravity.CENTER_HORIZONTAL);
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.WHITE);
        tv.setText("HOMOPHONE");
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Tapping the HOMOPHONE header opens the homophone screen.
        tv.setOnClickListener((View view) -> openHomophones(view));
        headerBox.addView(tv);

        int g = 0;
        // Child index counter for the wrapper. It starts at 1 because the header box is child 0.
        // Each label, entry row, link and divider adds one, so captured indices match
        // wrapper.getChildAt.
        int rowIndex = 1;

        // HashMap order decides the order of the sections, so that order is not fixed.
        for (List<WordDetail> rowList : arrayList.values()) {
            g++;
            int cz = rowList.size();

            LinearLayout.LayoutParams mainLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLabelParams.setMargins(p, p, p, 0);
            mainLabelParams.gravity = (Gravity.CENTER_HORIZONTAL);
            TextView mainLabel = new TextView(activity);
            mainLabel.setTextColor(soundColor);
            mainLabel.setTextSize(baseTextSize * 1.1f);
            mainLabel.setLayoutParams(mainLabelParams);
            mainLabel.setClickable(true);
            // Its text and click action are set after the entry loop, once this section's first
            // other word is known.
            wrapper.addView(mainLabel);

            rowIndex++;

            // These locals shadow the firstReading field. They hold the label reading and the
            // search target for this section only.
            String firstTranslation = null;
            String firstReading = "";
            // q counts the entries of this section. The [MORE] link goes in when it reaches 4.
            int q = 0;
            for (WordDetail d : rowList) {

                // The [MORE] link goes just before the fifth entry. That entry and later
                // entries are added but hidden.
                if (q == 4) {  // Add [MORE] link

                    LinearLayout.LayoutParams moreLinkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    moreLinkParams.setMargins(p, p, p, p);
                    moreLinkParams.gravity = (Gravity.CENTER_HORIZONTAL);
                    TextView moreLink = new TextView(activity);
                    moreLink.setTypeface(Typeface.DEFAULT_BOLD);
                    moreLink.setTextColor(accentColor);
                    moreLink.setText("[MORE]");
                    moreLink.setClickable(true);

                    // Captured as the child index of the fifth entry, which is added right after
                    // the link.
                    final int rowIndexClick = rowIndex + 1;
                    // The full section size lets expandHomophoneMore work out how many entries lie
                    // past the first four.
                    final int szClick = cz;
                    final LinearLayout panelLayoutClick = wrapper;

                    moreLink.setOnClickListener((View view) -> expandHomophoneMore(rowIndexClick, szClick, panelLayoutClick, view));
                    moreLink.setLayoutParams(moreLinkParams);
                    moreLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // The link takes a child index of its own, which is why rowIndex moves past
                    // it.
                    wrapper.addView(moreLink);
                    rowIndex++;
                }
                {

                    // The first entry that differs from the current word supplies this section's
                    // label and its search target. If every entry equals the word, the label uses
                    // an empty reading and the target stays null.
                    if (firstTranslation == null && !d.word.equals(word)) {
                        firstTranslation = d.word;
                        firstReading = d.rawPinyin;
                    }

                    String v1 = d.word;
                    // v2 is shown as smaller grey selectable text next to the word. A null v2
                    // leaves the word alone in the row.
                    String v2 = d.pinyin;

                    LinearLayout childRow = new LinearLayout(activity);
                    childRow.setOrientation(LinearLayout.HORIZONTAL);
                    childRow.setBaselineAligned(false);
                    childRow.setPadding(margin, p, margin, p);
                    // Entries after the link start hidden. expandHomophoneMore makes them visible.
                    if (q >= 4) childRow.setVisibility(View.GONE);


                    LinearLayout.LayoutParams childRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    childRowParams.setMargins(0, 0, margin, 0);

                    TextView childWordText = new TextView(activity);
                    childWordText.setClickable(true);
                    childWordText.setTextSize(baseTextSize * 1.0f);
                    childWordText.setTextColor(Color.BLACK);
                    childWordText.setTypeface(Typeface.DEFAULT_BOLD);
                    childWordText.setMovementMethod(LinkMovementMethod.getInstance());
                    childWordText.setText(v1);
                    // d is captured on each iteration, so every row opens its own entry.
                    childWordText.setOnClickListener((View view) -> openWord(d, view));
                    childWordText.setLayoutParams(childRowParams);
                    childRow.addView(childWordText);

                    if (v2 != null) {
                        LinearLayout.LayoutParams childRowParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // This top margin lines the smaller text up with the word. For example,
                        // 0.3 × 21 × 2 = 12.6, which the cast makes 12 px at level 1 and density
                        // 2.
                        childRowParams0.setMargins(0, (int) (0.3f * baseTextSize * density), 0, 0);
                        TextView hanziText = new TextView(activity);
                        hanziText.setClickable(true);
                        hanziText.setTextSize(baseTextSize * 0.7f);
                        hanziText.setTextColor(Color.DKGRAY);
                        hanziText.setTextIsSelectable(true);
                        hanziText.setCustomSelectionActionModeCallback(new TextActionCallback(activity, hanziText));
                        hanziText.setText(v2);
                        hanziText.setLayoutParams(childRowParams0);
                        childRow.addView(hanziText);
                    }

                    wrapper.addView(childRow);
                }

                // Counts every entry row, hidden or not, because hidden rows are still children of
                // wrapper.
                rowIndex++;
                q++;
            }


            mainLabel.setText(PinyinSyllable.convertWords(firstReading));
            final String fq2 = firstReading, fq1 = firstTranslation;

            // The captured pair lets the label search using this section's reading and its first
            // other word.
            mainLabel.setOnClickListener((View view) -> openSearchQuery(fq2, fq1, view));

            // Dividers go between sections only. The extra rowIndex step keeps the captured
            // indices in line with wrapper.getChildAt.
            if (g < numSection) {
                LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams1.setMargins(0, 4, 0, 0);
                View line1 = new View(activity);
                line1.setBackgroundColor(dividerColor);
                line1.setLayoutParams(lineParams1);

                wrapper.addView(line1);
                rowIndex++;

            }

        }

        // The card is attached only after every section has been built.
        homophoneLayout.addView(panel);

    }


    /**
     * Runs on the executor. Readings with a null result are dropped, so showHomophones may get
     * fewer sections than words, or none.
     */
    private void fetchHomophones(List<String> words, Handler handler) {
        HashMap<String, List<WordDetail>> tempRowData = new HashMap<>();

        for (String source : words) {
            // One repository call per reading, run one after another on the executor thread.
            List<WordDetail> result = WordRepository.findByName(source);
            if (result != null)
                tempRowData.put(source, result);
        }

        // The filled map is handed over to the main thread and is not touched here afterwards.
        handler.post(() -> showHomophones(tempRowData));

    }

    /**
     * Attaches synonym cards on the main thread. Any card found means the word is no longer
     * treated as not found, so the label is hidden.
     */
    private void showSynonyms(List<View> wordCards) {
        if (!wordCards.isEmpty()) {
            if (notFoundView != null) {
                notFoundView.setVisibility(View.GONE);
            }
            for (View view : wordCards) {
                // The cards keep the sorted order that loadSynonyms gave them.
                secondaryLayout.addView(view);
            }
        }
    }

    private void openSynsets(View v) {
        Intent intent = new Intent(activity, SynsetsActivity.class);
        // m = "s" is the only extra. CLEAR_TOP closes any activities above an existing
        // SynsetsActivity in the task instead of stacking more on top.
        intent.putExtra("m", "s");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

private void openWordByName(String name, View v) {
    activity.showWord(name);
}

/**
 * Span for a synonym inside a synonym set. It draws plain black text and opens that word.
 */
class SynonymSpan extends ClickableSpan {

    String word;

    /**
     * Keeps the word the span was built for, so each span opens its own entry.
     */
    SynonymSpan(String query) {
        this.word = query;
    }

    @Override
    public void onClick(View widget) {
        // activity is the fragment's field, reached through the outer instance of this inner
        // class.
        activity.showWord(word);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // There is no super call, so only the black colour and the removed underline are applied.
        ds.setColor(0xff000000);
        ds.setUnderlineText(false);
    }

}

    /**
     * Same as SynonymSpan, but used for antonym entries.
     */
    class AntonymSpan extends ClickableSpan {

        String word;

        AntonymSpan(String query) {
            this.word = query;
        }

        @Override
        public void onClick(View widget) {
            activity.showWord(word);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xff000000);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Builds one synonym-set card in primaryLayout. For each key it shows a headword and caption,
     * a line of tappable synonyms, and an optional antonym line. A divider goes between sets.
     */
    private void showSynsets(SparseArray<List<Reading>> arrayList) {

        // p1 is the number of sets. keyAt walks them by position, so the sets appear in ascending
        // key order.
        int p1 = arrayList.size();
        if (p1 > 0) {
            // 8 dp in pixels, the unit for every margin in this card.
            int margin = (int) (8 * density);

            CardView panel = new CardView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin * 2, margin, margin);
            panel.setLayoutParams(params);

            panel.setCardBackgroundColor(Color.WHITE);

            // Appended after whatever primaryLayout already holds when this post runs.
            this.primaryLayout.addView(panel);

            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setLayoutParams(wrapperParams);
            panel.addView(wrapper);

            LinearLayout.LayoutParams headerBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerBoxParams.setMargins(0, 0, 0, margin);
            FrameLayout headerBox = new FrameLayout(activity);
            headerBox.setLayoutParams(headerBoxParams);
            headerBox.setBackgroundColor(accentColor);
            wrapper.addView(headerBox);

            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the margin, for example 8 px when margin is 16.
            int p = margin / 2;
            tvParams.setMargins(p, p, p, p);
            tvParams.gravity = (Gravity.CENTER_HORIZONTAL);
            TextView tv = new TextView(activity);
            tv.setTextColor(Color.WHITE);

            if (p1 > 1) {
                tv.setText("SYNONYM SET" + "S");
            } else {
                tv.setText("SYNONYM SET");
            }
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setLayoutParams(tvParams);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Tapping the header opens SynsetsActivity.
            tv.setOnClickListener((View view) -> openSynsets(view));
            headerBox.addView(tv);

            for (int g1 = 0; g1 < p1; g1++) {
                // j is the key at position g1, and the set is fetched by that key.
                int j = arrayList.keyAt(g1);
                List<Reading> synonyms = arrayList.get(j);

                // Synonym headword
                LinearLayout.LayoutParams headwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                headwordParams.gravity = (Gravity.CENTER_HORIZONTAL);
                headwordParams.setMargins(margin, 0, margin, 0);
                TextView headword = new TextView(activity);
                headword.setTextColor(Color.BLACK);
                headword.setTextSize(this.baseTextSize);
                headword.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                headword.setLayoutParams(headwordParams);

                wrapper.addView(headword);

                TextView caption = new TextView(activity);
                caption.setTextColor(Color.DKGRAY);
                caption.setTextSize(this.baseTextSize - 2);
                // The caption shares headwordParams, so both views get the same margins and
                // centring.
                caption.setLayoutParams(headwordParams);
                caption.setTextIsSelectable(true);
                caption.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                caption.setCustomSelectionActionModeCallback(new TextActionCallback(activity, caption));
                wrapper.addView(caption);

                // Synonym glosses
                LinearLayout.LayoutParams synonymParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                synonymParams.setMargins(margin, margin, margin, margin);
                synonymParams.gravity = (Gravity.CENTER_HORIZONTAL);
                TextView synornymView = new TextView(activity);
                synornymView.setTextColor(Color.BLACK);
                synornymView.setTextSize(this.baseTextSize - 2);
                synornymView.setLayoutParams(synonymParams);
                synornymView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                synornymView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                // LinkMovementMethod is what lets the SynonymSpan ranges receive taps.
                synornymView.setMovementMethod(LinkMovementMethod.getInstance());

                // Spans are recorded together with their ranges while the text is built, and are
                // set only once the SpannableString exists.
                ArrayList<SpanRange> synonymRanges = new ArrayList<>();
                ArrayList<SpanRange> antonymRanges = new ArrayList<>();

                StringBuilder builder1 = new StringBuilder();
                StringBuilder builder2 = new StringBuilder();

                // end1 and end2 track the lengths of builder1 and builder2, so each span range
                // covers exactly its word.
                int end1 = 0, end2 = 0;

                // Entries are taken in list order, so the words appear in the order the repository
                // returned them.
                for (Reading synonym : synonyms) {
                    // tag acts as a role: 0 is the set headword, 1 a synonym, 2 an antonym.
                    // Any other value is ignored.
                    if (synonym.tag == 0) {
                        String word = synonym.text;

                        headword.setText(word);
                        // A set with several tag-0 entries ends up with the last one's text and
                        // click target.
                        headword.setOnClickListener((View view) -> openWordByName(word, view));

                        String caption0 = WordRepository.getEnglishGloss(synonym.text);

                        // A null caption hides the caption view instead of leaving an empty line.
                        if (caption0 != null) {
                            caption.setText(caption0);
                        } else {
                            caption.setVisibility(View.GONE);
                        }

                    } else {
                        String synonym1 = synonym.text;

                        if (synonym.tag == 1) { // synonym
                            builder1.append(synonym1);

                            int s1 = end1;
                            // Offsets track the builder. Each word takes its length plus one
                            // ideographic space. For example, "快" then "迅速" gives ranges 0–1 and
                            // 2–4, and a final length of 5.
                            end1 = end1 + synonym.text.length();
                            int e1 = end1;
                            synonymRanges.add(new SpanRange(new SynonymSpan(synonym1), s1, e1));

                            // The ideographic space sits outside every span, so the gaps between
                            // words are not clickable.
                            builder1.append("　");
                            end1++;
                        } else if (synonym.tag == 2) {
                            builder2.append(synonym1);

                            int s2 = end2;
                            // The same offset bookkeeping as for synonyms, applied to builder2.
                            end2 = end2 + synonym.text.length();
                            int e2 = end2;
                            antonymRanges.add(new SpanRange(new AntonymSpan(synonym1), s2, e2));

                            builder2.append("　");
                            end2++;
                        }

                    }
                }

                // Built and added even when a set has no tag-1 entries, in which case the line is
                // empty.
                SpannableString sp1 = new SpannableString(builder1);
                for (SpanRange range : synonymRanges) {
                    // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge is not taken
                    // into the span.
                    sp1.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                synornymView.setText(sp1);

                wrapper.addView(synornymView);

                // The antonym header and line appear only when this set has at least one antonym.
                if (!antonymRanges.isEmpty()) {

                    LinearLayout.LayoutParams headwordParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    headwordParams1.setMargins(margin, margin + 1, margin, 0);
                    headwordParams1.gravity = (Gravity.CENTER_HORIZONTAL);
                    TextView headword1 = new TextView(activity);
                    headword1.setTextColor(this.accentColor);
                    headword1.setText("ANTONYMS");
                    headword1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                    // The label is 0.7 times the base size, for example 14.7 sp at level 1.
                    headword1.setTextSize(this.baseTextSize * 0.7f);
                    headword1.setLayoutParams(headwordParams1);
                    wrapper.addView(headword1);
                    headword1.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                    LinearLayout.LayoutParams synonymParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    synonymParams0.setMargins(margin, margin, margin, margin);
                    synonymParams0.gravity = (Gravity.CENTER_HORIZONTAL);
                    TextView antornymView = new TextView(activity);
                    antornymView.setTextColor(Color.BLACK);
                    antornymView.setTextSize(this.baseTextSize - 2);
                    antornymView.setLayoutParams(synonymParams0);
                    antornymView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    antornymView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                    antornymView.setMovementMethod(LinkMovementMethod.getInstance());
                    wrapper.addView(antornymView);

                    SpannableString sp2 = new SpannableString(builder2);
                    for (SpanRange range : antonymRanges) {
                        sp2.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    antornymView.setText(sp2);

                }

                // Dividers go between sets only, not after the last one.
                if (g1 < p1 - 1) {
                    LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineParams1.setMargins(0, margin, 0, margin);
                    View line1 = new View(activity);
                    line1.setBackgroundColor(dividerColor);
                    line1.setLayoutParams(lineParams1);
                    wrapper.addView(line1);
                }

            }
        }
    }


    /**
     * Runs on the executor. Only the lookup happens here; the views are built after the post.
     */
    private void loadSynsets(String word, Handler handler) {
        SparseArray<List<Reading>> synsetWords = WordRepository.getSparseByWord(word);
        handler.post(() -> showSynsets(synsetWords));
    }

    /**
     * The tag on the button alternates between "-" and "+". "-" looks up the sentence text in
     * zh-cn, and "+" looks up the other text in English. The tag must be a String, since it is
     * cast here.
     */
    private void toggleTranslation(String exampleText, String translatedText, View view) {
        String label = (String) view.getTag();
        // Any tag other than "-" is treated as "+".
        if (label.equals("-")) {
            activity.lookup(exampleText, "zh-cn");
            view.setTag("+");
        } else {
            activity.lookup(translatedText, "en");
            view.setTag("-");
        }
    }

    private void onHskUpgradeDismissed(DialogInterface dialog) {
        boolean confirmed = ((ConfirmDialog) dialog).confirmed;
        if (confirmed) {
            Intent intent = new Intent(activity, UpgradeActivity.class);
            // Unlike the other two upgrade handlers, this one sends kid = "hsk" and starts from
            // the fragment rather than from activity.
            intent.putExtra("kid", "hsk");
            startActivity(intent);
        }
    }

    /**
     * Opens the HSK list for the level and word stored in the label's Reading tag when the HSK
     * entitlement is present. Otherwise it shows an unlock prompt.
     */
    private void openHskList(View view) {
        activity.trackAction(8);
        if (BillingManager.hasHsk()) {
            // Any view given this listener must carry a Reading tag. lv and w come from that tag's
            // strokeCount and headword.
            Reading reading = (Reading) view.getTag();
            Intent intent = new Intent(activity, HSKActivity.class);
            intent.putExtra("lv", reading.strokeCount);
            intent.putExtra("w", reading.headword);
            startActivity(intent);
        } else {
            Dialog dialog = new ConfirmDialog(activity, "Unlock All HSK 1-6 Vocabulary List", "🔑 Unlock more 5000+ HSK 1-6 words", "Unlock");
            dialog.setOnDismissListener((DialogInterface dialog1) -> onHskUpgradeDismissed(dialog1));
            dialog.show();
        }
    }

    private void openReview(View view) {
        Intent intent = new Intent(activity, ReviewActivity.class);
        startActivity(intent);
    }


    /**
     * Works like the homophone handler: only a confirmed dismissal opens UpgradeActivity.
     */
    private void onSentenceUpgradeDismissed(DialogInterface dialog) {
        boolean confirmed = ((ConfirmDialog) dialog).confirmed;
        if (confirmed) {
            Intent intent = new Intent(activity, UpgradeActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * With an entitlement, removes the [MORE] link and its divider, then shows every child of the
     * card, the header included.
     */
    private void expandSentences(LinearLayout panelLayout, View view) {
        // Any entitlement unlocks the full list.
        if (app.tts.BillingManager.hasAnyEntitlement()) {

            // view is the [MORE] link itself. Once the link and the divider are gone, the loop
            // below reveals only the header, the sentence rows and their dividers.
            panelLayout.removeView(view);
            // moreDivider is a field, so it refers to the divider from the most recent
            // showExampleSentences call.
            if (this.moreDivider != null) {
                panelLayout.removeView(moreDivider);
            }

            // Runs after the removals, so getChildCount sees only the remaining children.
            for (int i = 0; i < panelLayout.getChildCount(); i++) {
                panelLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } else {
            Dialog dialog = new ConfirmDialog(activity, "Upgrade required!", "Please purchase at least 1 'Upgrade' to enable [MORE] button and all 500,000 sentences.", "Upgrade");
            dialog.setOnDismissListener((DialogInterface dialog1) -> onSentenceUpgradeDismissed(dialog1));
            dialog.show();
        }
    }

    private void openOnlineExamples(String word, View view) {
        // Uses getContext(), so the fragment must be attached when the button is tapped.
        Intent intent = new Intent(getContext(), WebsActivity.class);
        intent.putExtra("qx", word);
        intent.putExtra("tx", "exn");
        startActivity(intent);
    }


    /**
     * Divider placed under the sentence [MORE] link when the online button is present.
     * expandSentences removes it together with the link.
     */
    View moreDivider = null;

    /**
     * Builds the example-sentence card. The first three sentences are visible. A [MORE] slot and,
     * when online, an ONLINE button are inserted into the row index sequence. Nothing is shown
     * when there are no sentences and no online option.
     */
    private void showExampleSentences(List<Tag> wordList, String word) {

        // numSentence starts as the sentence count and is widened below into a count of loop
        // slots.
        int numSentence = wordList.size();
        boolean includePrimary = numSentence > 0;
        // The online button is offered only with a network and a query shorter than 5 characters.
        boolean includeOnline = App.hasNetwork && word.length() < 5;
        if (!includePrimary && !includeOnline) {
            return;
        }

        int margin = (int) (8 * density);
        int p = (int) (4 * density);

        CardView panel = new CardView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        panel.setLayoutParams(params);

        panel.setCardBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(wrapperParams);
        panel.addView(wrapper);

        LinearLayout.LayoutParams headerBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout headerBox = new FrameLayout(activity);
        headerBox.setLayoutParams(headerBoxParams);
        headerBox.setBackgroundColor(accentColor);
        wrapper.addView(headerBox);

        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(p, p, p, p);
        tvParams.gravity = (Gravity.CENTER_HORIZONTAL);
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.WHITE);

        tv.setText("EXAMPLE SENTENCES");
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        headerBox.addView(tv);

        // Extra loop slots: one for the [MORE] link when more than three sentences exist, and one
        // for the ONLINE button. Rows from index 3 on read wordList.get(i - 1) to skip past the
        // link slot.
        if (numSentence > 3) numSentence++;
        // For example, 5 sentences with ONLINE: the count becomes 6, moreIndex is 3, then the
        // count becomes 7. Slots 0 to 2 show sentences 0 to 2, slot 3 holds the link, slots 4 and
        // 5 show sentences 3 and 4, and slot 6 holds the button. With exactly 3 sentences there is
        // no link, and moreIndex is -1.
        int moreIndex = numSentence > 3 ? 3 : -1;
        if (includeOnline) {
            numSentence++;
        }

        int g = 0;
        // i walks slots, not sentences. Each slot holds a sentence row, the link or the button.
        for (int i = 0; i < numSentence; i++) {
            g++;
            if (i == moreIndex) {

                LinearLayout.LayoutParams moreLinkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                moreLinkParams.setMargins(p, p, p, p);
                moreLinkParams.gravity = (Gravity.CENTER_HORIZONTAL);
                TextView moreLink = new TextView(activity);
                moreLink.setTypeface(Typeface.DEFAULT_BOLD);
                moreLink.setTextColor(accentColor);
                moreLink.setText("[MORE]");
                moreLink.setClickable(true);
                // wrapper is captured so that the link can reveal every row of this card.
                moreLink.setOnClickListener((View view) -> expandSentences(wrapper, view));
                moreLink.setPadding(4, 2, 4, 2);
                moreLink.setLayoutParams(moreLinkParams);
                moreLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                wrapper.addView(moreLink);

                // The divider is remembered so expandSentences can remove it along with the link.
                if (includeOnline) {
                    LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    View line1 = new View(activity);
                    line1.setBackgroundColor(dividerColor);
                    line1.setLayoutParams(lineParams1);
                    wrapper.addView(line1);

                    moreDivider = line1;
                }
            } else if (includeOnline && i == numSentence - 1) {
                // Last row: button that opens online example sentences
                int onlinePad = p + 2;
                LinearLayout.LayoutParams onlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                onlineParams.setMargins(onlinePad, onlinePad, onlinePad, onlinePad);
                onlineParams.gravity = (Gravity.CENTER_HORIZONTAL);
                TextView onlineButton = new TextView(activity);
                onlineButton.setPadding(onlinePad, onlinePad, onlinePad, onlinePad);
                onlineButton.setTypeface(Typeface.DEFAULT_BOLD);
                onlineButton.setTextColor(Color.BLACK);
                onlineButton.setText("ONLINE");
                onlineButton.setClickable(true);
                onlineButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button2));
                onlineButton.setOnClickListener((View view) -> openOnlineExamples(word, view));
                onlineButton.setLayoutParams(onlineParams);
                onlineButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                wrapper.addView(onlineButton);
            } else {

                boolean firstElement = true;

                Tag tag;
                // firstElement is true for the first three slots and decides the visibility of the
                // row and its divider.
                if (i < 3) {
                    firstElement = true;
                    tag = wordList.get(i);
                } else {
                    firstElement = false;
                    tag = wordList.get(i - 1);
                }

                // The highlight range comes from where this.word occurs in tag.value. It is only
                // valid when the word actually appears in that text.
                int start = tag.value.indexOf(this.word);
                int end = start + this.word.length();
                final String text = tag.key;
                String text1 = tag.value;

                // c is the key, shown as the lower reading line. e is the value, shown on top with
                // the word highlighted.
                SpannableString c = new SpannableString(text);
                SpannableString e = new SpannableString(text1);
                e.setSpan(new ForegroundColorSpan(accentColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView tweetBtn = new ImageView(activity);
                tweetBtn.setImageDrawable(App.getBackgroundGreenDrawable());
                // exampleText gets tag.value, the line holding the highlighted word, and
                // translatedText gets tag.key. Since the tag starts at "-", the first tap looks up
                // tag.value in zh-cn.
                tweetBtn.setOnClickListener((View view) -> toggleTranslation(text1, text, view));
                // toggleTranslation flips this tag on each tap.
                tweetBtn.setTag("-");
                tweetBtn.setPadding(this.smallPadding, 0, this.smallPadding + 2, 0);

                TextView reading = new TextView(activity);
                TextView translation = new TextView(activity);

                // The translation view needs an id so the reading can be placed BELOW it in the
                // RelativeLayout.
                translation.setId(View.generateViewId());

                reading.setTextColor(Color.BLACK);
                translation.setTextColor(Color.BLACK);

                translation.setTextIsSelectable(true);
                reading.setTextIsSelectable(true);

                translation.setCustomSelectionActionModeCallback(new app.tts.TextActionCallback(activity, translation));
                reading.setCustomSelectionActionModeCallback(new app.tts.TextActionCallback(activity, reading));

                // The translation sits on top with extra top padding, and the reading sits below
                // with extra bottom padding, so the pair reads as one block.
                translation.setPadding(p + 4, p + 2, p, 1);
                reading.setPadding(p + 4, 1, p, p + 2);

                reading.setText(c);
                translation.setText(e);


                LinearLayout.LayoutParams sp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // p1 puts the translation at the top start, p2 places the reading below it, and p3
                // centres the button vertically at the end.
                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                p3.addRule(RelativeLayout.CENTER_VERTICAL);
                p3.addRule(RelativeLayout.ALIGN_PARENT_END);

                p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                p1.addRule(RelativeLayout.ALIGN_PARENT_START);
                p2.addRule(RelativeLayout.ALIGN_PARENT_START);
                p2.addRule(RelativeLayout.BELOW, translation.getId());
                p2.addRule(RelativeLayout.ALIGN_PARENT_START);

                // A 36 dp end margin on both text views keeps them clear of the translate button
                // anchored at the parent's end.
                int r1 = (int) (36 * density);

                p1.setMarginEnd(r1);
                p2.setMarginEnd(r1);

                RelativeLayout row = new RelativeLayout(activity);
                row.setLayoutParams(sp2);

                // The views are added with default params. The RelativeLayout rules take effect
                // once the params below are set.
                row.addView(translation);
                row.addView(reading);
                row.addView(tweetBtn);

                // Rows past the first three start hidden, along with their dividers.
                // expandSentences reveals them.
                if (firstElement) {
                    row.setVisibility(View.VISIBLE);
                } else {
                    row.setVisibility(View.GONE);
                }

                wrapper.addView(row);

                tweetBtn.setLayoutParams(p3);
                reading.setLayoutParams(p2);
                translation.setLayoutParams(p1);

                // g counts slots, the link and button included, so with ONLINE present even the
                // last sentence row gets a divider.
                if (g < numSentence) {
                    LinearLayout.LayoutParams r0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    View clx = new View(activity);
                    clx.setBackgroundColor(dividerColor);
                    clx.setLayoutParams(r0);

                    if (!firstElement) clx.setVisibility(View.GONE);

                    wrapper.addView(clx);
                }

            }
        }

        this.sentenceLayout.addView(panel);

    }

    private void loadExampleSentences(String word, Handler handler) {
        // Runs on the executor. The result must not be null, because showExampleSentences calls
        // size() on it.
        List<Tag> source = WordRepository.findBySource(word);
        handler.post(() -> showExampleSentences(source, word));
    }


    /**
     * Shows the reading in the header and makes it open a zh-cn lookup.
     */
    private void setFallbackLink(String translation, String originalText, String currentWord, TextView firstMeaning) {
        firstMeaning.setText(translation);

        // openTranslation reads isFallback when the link is tapped, not when this card is built.
        final String cw = currentWord;
        final String transl = originalText;
        firstMeaning.setOnClickListener((View view) -> openTranslation(cw, transl, view));
    }

    /**
     * In fallback mode, or when no mapped text is available, the current word is looked up
     * directly. Otherwise the value getFieldValue maps from the original text is looked up.
     */
    private void openTranslation(String cw, String transl, View view) {
        if (isFallback) {
            activity.lookup(cw, "zh-cn");
        } else {
            if (transl != null) {
                // getFieldValue gets the original text first and the word second. A null result
                // falls back to looking up the word itself.
                String t = WordRepository.getFieldValue(transl, cw);
                if (t != null) {
                    activity.lookup(t, "zh-cn");
                } else {
                    activity.lookup(cw, "zh-cn");
                }
            } else {
                activity.lookup(cw, "zh-cn");
            }
        }
    }

    /**
     * Runs on the executor and builds cards off the main thread. Keys whose first character equals
     * the query come first, which can only happen for single-character queries. Next come keys
     * ordered by their value in map when both have one, then keys in plain string order.
     */
    private void loadSynonyms(String word, Handler handler) {
        List<View> cards = new ArrayList<>();

        // Starts empty and is passed to findWithMap. The comparator reads sort values from it, so
        // keys missing from it sort by their own text.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, List<WordDetail>> synonymSet = WordRepository.findWithMap(word, map);

        // A null result still posts an empty list, so showSynonyms runs anyway.
        if (synonymSet != null) {
            List<String> ks = new ArrayList<>(synonymSet.keySet());
            // Take the query 好 as an example: the keys 好人 and 好看 start with the query, so they
            // sort ahead of 美好. Between those two, the map values decide when both exist, and
            // plain string order decides otherwise.
            ks.sort((s1, s2) -> {
                // substring(0, 1) requires every key to be non-empty.
                String c1 = s1.substring(0, 1);
                String c2 = s2.substring(0, 1);

                boolean a1 = c1.equals(word);
                boolean a2 = c2.equals(word);
                if (a1 && !a2) {
                    return -1;
                }
                if (a2 && !a1) {
                    return 1;
                }

                String b1 = map.get(s1);
                String b2 = map.get(s2);
                if (b1 != null && b2 != null) {
                    return b1.compareTo(b2);
                } else {
                    return s1.compareTo(s2);
                }
            });

            // Cards follow the sorted key order, and each card is titled with its key.
            for (String source : ks) {
                List<WordDetail> synonyms = synonymSet.get(source);
                // Cards are built here on the executor thread, with one getCountOf call per key
                // for its badge.
                cards.add(createWordCard(source, synonyms, WordRepository.getCountOf(source)));
            }
        }

        handler.post(() -> showSynonyms(cards));
    }


    private void startSynonymLoad(String query) {
        // The handler is tied to the main looper explicitly, so posts land on the UI thread
        // whichever thread submits the task.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadSynonyms(query, handler));
    }

    private void startExampleLoad(String word) {
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadExampleSentences(word, handler));

    }

    private void startSynsetLoad(String query) {
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadSynsets(query, handler));
    }


    private void startRelatedLoad(List<WordDetail> matchList) {
        Handler handler = new Handler(Looper.getMainLooper());
        // This is the same list that applyThemeAndSize goes on to group. loadRelatedWords only
        // reads it.
        executor.execute(() -> loadRelatedWords(matchList, handler));
    }

    private void showRelatedWords(List<View> wordCards) {
        // Appended in the sorted headword order that loadRelatedWords built.
        for (View view : wordCards) {
            tertiaryLayout.addView(view);
        }
    }

    /**
     * Runs on the executor. It collects other headwords that share each match's pinyin, and skips
     * a result whose source equals the match itself. Headwords are sorted before their cards are
     * built.
     */
    private void loadRelatedWords(List<WordDetail> matchList, Handler handler) {
        List<View> ltv = new java.util.ArrayList<>();

        HashMap<String, List<WordDetail>> tempRowData = new HashMap<>();
        // Each match drives one findByHanzi call using its pinyin.
        for (WordDetail o : matchList) {
            List<WordDetail> result = WordRepository.findByHanzi(o.pinyin);
            if (result != null) {
                for (WordDetail o1 : result) {
                    // The flag is set on every result before the self-check, so the filter below
                    // keeps every collected entry. The flag also stays set on the shared
                    // WordDetail objects.
                    o1.flagged = true;
                    if (o.word.equals(o1.word)) continue;
                    // Grouped by the result's word, so each related headword gets one card with
                    // all of its entries.
                    List<WordDetail> sc = tempRowData.computeIfAbsent(o1.word, s -> new ArrayList<>());
                    sc.add(o1);
                }
            }
        }

        List<String> relatedSourceList = new ArrayList<>(tempRowData.keySet());
        // Plain String order, which compares UTF-16 code units.
        Collections.sort(relatedSourceList);

        for (String source : relatedSourceList) {
            List<WordDetail> gx = tempRowData.get(source);
            List<WordDetail> realList = new ArrayList<>();
            if (gx != null) {
                for (WordDetail x : gx) {
                    if (x.flagged) realList.add(x);
                }
            }
            // The badge level comes from getCountOf for the related headword, not for the query.
            ltv.add(createWordCard(source, realList, WordRepository.getCountOf(source)));
        }

        // Only the finished list of cards crosses over to the main thread.
        handler.post(() -> showRelatedWords(ltv));

    }
}

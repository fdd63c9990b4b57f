/*
 * Builds the detail screen for one word. refreshContent turns the font level and darkMode into
 * size and color fields, clears both columns and resolves the word through a chain of
 * WordRepository lookups. It then adds headword cards, a resemblant-words box, a citation card and
 * a definition card, and starts background loads for synonym sets, example sentences and affixes.
 * Those loads run on a thread pool created in onCreateView and shut down in onDestroyView; each
 * hands its result to the main looper to be attached. Most link taps end in activity.showWord or
 * activity.lookup, while HSK and [MORE] taps check billing entitlements and otherwise offer an
 * upgrade dialog.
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
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.AffixActivity;
import info.thana.dictionarychinese.activity.HSKActivity;
import info.thana.dictionarychinese.activity.ReviewActivity;
import info.thana.dictionarychinese.activity.SynsetsActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;
import info.thana.dictionarychinese.activity.WebsActivity;

import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.model.Citation;
import app.model.Component;
import app.model.DictionaryEntry;
import app.model.Index;
import app.model.Reading;
import app.model.Tag;
import app.model.Variant;
import app.model.WordDetail;
import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.ExecutorUtils;
import app.tts.Lemmatizer;
import app.tts.SpanRange;
import app.tts.TextActionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class WordDetailFragment extends WordFragment implements View.OnClickListener {

    // Text sizes, set by the font size level
    int baseTextSize = 23;         // Base text size for main content
    /**
     * These are starting values only. For font levels 0 to 2, refreshContent replaces the sizes,
     * padding and scale, then converts dividerHeight, itemPadding and startMargin from dp to
     * pixels.
     */
    int smallTextSize = 23;
    int labelTextSize = 16;
    int dividerHeight = 3;
    int itemPadding = 1;           // Top padding of each meaning row
    int spacing = 0;
    float textScale = 1.0f;
    
    /**
     * The color fields are filled in refreshContent from one of two resource sets chosen by
     * darkMode. accentColor is different: onCreateView resolves it from the theme's accentColor
     * attribute.
     */
    int wordColor, linkColor, soundColor, accentColor, posColor;
    int primaryTextColor, dimTextColor, dividerColor;
    /**
     * Both values are in pixels and are computed in refreshContent. iconPadding pads the
     * example-sentence toggle icons; startMargin is the left margin of every HSK badge, applied
     * through hskLayoutParams.
     */
    int iconPadding, startMargin;
    /**
     * Every HSK badge uses this one LayoutParams object, so the margin set in refreshContent
     * applies to all badges built after it.
     */
    LinearLayout.LayoutParams hskLayoutParams;
    View.OnClickListener hskClickListener;
    private LinearLayout column1Layout;
    private LinearLayout column2Layout;
    private Button exampleButton;
    private Button collocationButton;
    private Button videoButton;
    private LinearLayout synonymSetLayout;
    private LinearLayout exampleLayout;
    /**
     * Holds the affix card. showAffixCard either replaces its single child or hides it when there
     * are no affix entries.
     */
    CardView resultCard;

    /**
     * Created on the first not-found result and reused afterwards; showNotFound moves it back into
     * column 1 on each call.
     */
    TextView noResultView = null;
    /**
     * This field is static, so all instances share the header color last resolved by any
     * instance's refreshContent. The affix card's TYPE and MEANING labels read it.
     */
    static int headerColor;
    /**
     * Cache of the definitions for the current word. Null means they are not fetched yet, or the
     * last fetch returned nothing. A non-empty list is kept and rebuilt into a card on every
     * refresh.
     */
    public ArrayList definitions = null;

    /**
     * Display width in pixels from the default display, or 360 when the reported density is zero.
     */
    int screenWidth;
    /**
     * Pool for the synonym, example and affix loads. It is created with the view and shut down
     * with it.
     */
    ExecutorService executor;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_wd, container, false);

        TypedValue typedValue_primary = new TypedValue();
        activity.theme.resolveAttribute(R.attr.accentColor, typedValue_primary, true);
        accentColor= typedValue_primary.data;
        // spacing is 8 dp in pixels, for example 16 px at density 2.0. Most margins in the cards
        // built later are spacing or a fraction of it.
        spacing=(int)(density * 8);//8dp;
        // container and scroll are fields inherited from WordFragment, bound here to this layout's
        // views.
        this.container=rootView.findViewById(R.id.linearLayout);
        this.scroll=rootView.findViewById(R.id.scrollView);

        column1Layout =rootView.findViewById(R.id.c1Layout);
        column2Layout =rootView.findViewById(R.id.c2Layout);
        exampleLayout =rootView.findViewById(R.id.csLayout);
        synonymSetLayout=rootView.findViewById(R.id.ssLayout);
        resultCard=rootView.findViewById(R.id.box3);

        exampleButton =rootView.findViewById(R.id.example_button);
        // The three web buttons share onClick, which tells them apart by view id.
        exampleButton.setOnClickListener(this);

        videoButton =rootView.findViewById(R.id.video_button);
        videoButton.setOnClickListener(this);

        collocationButton =rootView.findViewById(R.id.collocation_button);
        collocationButton.setOnClickListener(this);

        Button reviewButton=rootView.findViewById(R.id.review_button);
        reviewButton.setOnClickListener(this::openReview);
        hskLayoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stored once so every HSK badge built by buildWordCard gets the same listener instance.
        hskClickListener=this::onHskClick;
        // A new pool per view: every background load in this class submits to it, and
        // onDestroyView shuts it down.
        this.executor= ExecutorUtils.newCpuThreadPool();
        initAds();
        return rootView;
    }
    /**
     * Loads the banner and medium-rectangle ads only when the activity uses the compact layout;
     * otherwise these ad views are left untouched.
     */
    public void initAds() {
        if(activity.showCompactLayout){
            AdView adView = rootView.findViewById(R.id.banner1Primary);
            AdHelper.loadAd(null, adView);
            adView = rootView.findViewById(R.id.mrect1Primary);
            AdHelper.loadAd(null, adView);
        }
    }
    @Override
    public void onDestroyView() {
        // Shuts the pool down before the superclass tears down the view, so no new loads are
        // accepted for a view that is going away.
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroyView();
    }


    /**
     * Rebuilds the word's cards from scratch. It sets sizes and colors, clears both columns,
     * resolves the word, adds headword, resemblant, citation and definition cards, then starts the
     * background loads still needed. onResume calls it, and so does every click that reaches
     * onClick.
     */
    public void refreshContent() {
        int fontSize = activity.fontSizeLevel; // 0=compact, 1=medium, 2=large
        // A level outside 0 to 2 matches none of these blocks, so the fields keep the values they
        // already had.
        if (fontSize == 0) {
            this.baseTextSize = 18;
            this.smallTextSize = 16;
            this.labelTextSize = 13;
            this.textScale = 0.9f;
            this.startMargin = (int)(11);
            this.dividerHeight = 3;
            this.itemPadding = 1;
        }
        if (fontSize == 1) {
            this.baseTextSize = 21;
            this.smallTextSize = 18;
            this.labelTextSize = 14;
            this.dividerHeight = 4;
            this.itemPadding = 2;
            this.textScale = 1.0f;
            this.startMargin = (int)(16);
        }
        if (fontSize == 2) {
            this.baseTextSize = 26;
            this.smallTextSize = 22;
            this.labelTextSize = 16;
            this.dividerHeight = 5;
            this.itemPadding = 3;
            this.textScale = 1.1f;
            this.startMargin = (int)(21);
        }

        // This uses smallTextSize in sp before density scaling, and the division is on integers.
        // At level 1, (18 / 2 - 2) = 7, which is 14 px at density 2.0. At level 0 it is (16 / 2 -
        // 2) = 6.
        this.iconPadding = (int)((this.smallTextSize / 2 - 2) * density);
        // startMargin is in dp until this line. At level 2 and density 3.0, 21 dp becomes 63 px,
        // which is then the left margin shared by all HSK badges.
        this.startMargin = (int)(this.startMargin*density);
        this.hskLayoutParams.setMargins(this.startMargin, 0, 0, 0);

        // The level blocks set these in dp, so they are converted after them. At level 1 and
        // density 2.0, the 4 dp divider becomes 8 px and the 2 dp item padding becomes 4 px.
        this.dividerHeight=(int)(this.dividerHeight*density);
        this.itemPadding=(int)(this.itemPadding*density);
        
        int textColorRes, soundColorRes, headerColorRes, wordColorRes, posColorRes, primaryColorRes, dimColorRes;
        // darkMode 0 picks the resource set whose names end in 2, with white primary text and
        // gray01 dim text. Any other value picks the other set, with black primary text and gray23
        // dim text.
        if (darkMode == 0) {
            textColorRes = R.color.text2;
            soundColorRes = R.color.sound2;
            headerColorRes = R.color.header2;
            wordColorRes = R.color.word_c2;
            posColorRes = R.color.pos2;
            primaryColorRes = R.color.white;
            dimColorRes = R.color.gray01;
        } else {
            textColorRes = R.color.text;
            soundColorRes = R.color.sound;
            headerColorRes = R.color.header;
            wordColorRes = R.color.word_c;
            posColorRes = R.color.pos1;
            primaryColorRes = R.color.black;
            dimColorRes = R.color.gray23;
        }
        this.container .setBackground(App.createBackgroundDrawable(darkMode));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Falls back to 360 px when the display reports a density of zero.
        this.screenWidth= metrics.density != 0? metrics.widthPixels : 360;
        this.wordColor = ContextCompat.getColor(this.activity, wordColorRes);
        this.linkColor = ContextCompat.getColor(this.activity, textColorRes);
        // Writes the shared static header color, which affix rows built later read.
        headerColor = ContextCompat.getColor(this.activity, headerColorRes);
        this.soundColor = ContextCompat.getColor(this.activity, soundColorRes);
        this.posColor = ContextCompat.getColor(this.activity, posColorRes);
        this.primaryTextColor = ContextCompat.getColor(this.activity, primaryColorRes);
        this.dimTextColor = ContextCompat.getColor(this.activity, dimColorRes);
        this.dividerColor = ContextCompat.getColor(this.activity, R.color.divider);

        // The more button goes to onClick. Its id matches none of the three web-button ids, so a
        // tap only records the action and rebuilds the content.
        Button moreButton =this.rootView.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        // Only the two columns are cleared. The synonym, example and affix containers keep their
        // cards across refreshes, and the load checks at the end depend on that.
        column1Layout.removeAllViews();
        column2Layout.removeAllViews();

        // Collocation, example and video buttons show only when the app has network access and the
        // word is English; otherwise they are removed from layout.
        if(App.hasNetwork && this.isEnglish) {
            this.collocationButton.setVisibility(View.VISIBLE);
            this.exampleButton.setVisibility(View.VISIBLE);
            this.videoButton.setVisibility(View.VISIBLE);
        }else{
            this.collocationButton.setVisibility(View.GONE);
            this.exampleButton.setVisibility(View.GONE);
            this.videoButton.setVisibility(View.GONE);
        }

        int len=this.word.length();
        // The citation lookup runs only for words longer than one character. A null result skips
        // the citation card.
        Citation citation = len>1?WordRepository.getCharacterDetail(this.word):null;
        Index index = WordRepository.findCharacter(this.word);

        // If the exact word has no items, the lookup tries again with every parenthesised part
        // removed and the result trimmed. For example, "run (verb)" is retried as "run".
        if(index.items.isEmpty()) {
            String tmp = this.word.replaceAll("\\(.+?\\)", "").trim();
            index = WordRepository.findCharacter(tmp);
            if (index.items.isEmpty()) {
                // The lemmatizer is used only when the original word is longer than three
                // characters. If it returns null, the index from the stripped word stays in place
                // and the token fallback below is not tried.
                if (len>3) {
                    tmp = Lemmatizer.lemmatize(tmp);
                    if (tmp != null) {
                        index = WordRepository.findCharacter(tmp);
                        if (index.items.isEmpty()) {
                            // Last resort: split the original word on single spaces and try the
                            // second token, then the third when the second yields no lookup map.
                            // "to be free" tries "be", then "free". The first token is never
                            // tried.
                            String[] arr = this.word.split(" ");
                            if (arr.length > 1) {
                                index = WordRepository.findCharacter(arr[1]);
                                if(index.lookup==null && arr.length > 2) {
                                    index = WordRepository.findCharacter(arr[2]);
                                }
                            }
                        }
                    }
                }else {
                    // Words of three characters or fewer skip the lemmatizer and go straight to
                    // the token fallback.
                    String[] arr = this.word.split(" ");
                    if (arr.length > 1) {
                        index = WordRepository.findCharacter(arr[1]);
                        if(index.lookup==null && arr.length > 2) {
                            index = WordRepository.findCharacter(arr[2]);
                        }
                    }
                }
            }
        }

        // Everything in this block needs a non-empty index. When nothing was found, the citation
        // card is skipped as well, even if a citation exists.
        if(!index.items.isEmpty()) {
            int i=0;
            CardView resembleBox=null;
            HashMap<String, List<WordDetail>> lookup = index.lookup;
            // Keys are laid out in index.items order. Each key's details come from index.lookup
            // and may be null, which buildWordCard treats as having no source rows.
            for (String key : (List<String>) index.items) {
                List<WordDetail> list = lookup.get(key);
                LinearLayout linearLayout = buildWordCard(key, list);

                boolean flg;
                // Decides whether a key joins the first card in column 1. With word "go" (length
                // 2), a 5-character key is compared whole with "to go", and a 7-character key with
                // "to goen". Any other key matches only "god" or "goed".
                int len2 = key.length();
                if(len2==len+3){
                    String subKey = key.substring(0, len+3);
                    flg = subKey.equals("to " + this.word);
                }else if(len2==len+5){//en
                    String subKey = key.substring(0, len+5);
                    flg = subKey.equals("to " + this.word+"en");
                }else{
                    flg = key.equals(this.word+"d") || key.equals(this.word+"ed");
                }

                // The first key and any key matched above go to column 1; all other keys go to
                // column 2, so column 2 is never filled while column 1 is empty.
                if(i==0 || flg) column1Layout.addView(linearLayout);
                else column2Layout.addView(linearLayout);
                // The resemblant box is built only for the key equal to the word. It is not
                // attached here but after the loop, so it sits below every headword card in column
                // 1.
                if(key.equals(this.word)) {
                    List<Component> resembles=WordRepository.findByAlias(this.word);
                    int sz=resembles.size();
                    if (sz>0) {
                        int k=0;
                        // The header title gets a 4 dp margin on each side; at density 2.0 that is
                        // 8 px.
                        int marginColor=(int)(4*density);
                        resembleBox = new CardView(this.activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The doubled top margin separates this box from the headword cards above
                        // it.
                        layoutParams.setMargins(spacing, spacing*2, spacing, spacing);
                        resembleBox.setLayoutParams(layoutParams);
                        resembleBox.setCardBackgroundColor(Color.WHITE);

                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout linearLayout2 = new LinearLayout(this.activity);
                        linearLayout2.setOrientation(LinearLayout.VERTICAL);

                        linearLayout2.setLayoutParams(layoutParams1);
                        resembleBox.addView(linearLayout2);

                        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        FrameLayout frameLayout=new FrameLayout(this.activity);
                        frameLayout.setLayoutParams(headerLayoutParams);
                        frameLayout.setBackgroundColor(accentColor);
                        linearLayout2.addView(frameLayout);

                        FrameLayout.LayoutParams hLayoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        hLayoutParams.setMargins(marginColor, marginColor, marginColor, marginColor);
                        hLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;

                        TextView headerView = new TextView(this.activity);
                        headerView.setTextColor(Color.WHITE);
                        headerView.setText("RESEMBLANT WORDS");
                        headerView.setTypeface(Typeface.DEFAULT_BOLD);
                        headerView.setLayoutParams(hLayoutParams);
                        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        frameLayout.addView(headerView);

                        // Each component adds an optional "◦ label" line, then one row per child,
                        // then a divider unless it is the last component.
                        for(Component component:resembles) {
                            k++;
                            boolean flg2=false;
                            String label=component.label;
                            if(label!=null && !label.isEmpty()) {
                                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textLayoutParams.setMargins(spacing, spacing, spacing, spacing);

                                TextView textView = new TextView(this.activity);
                                textView.setCustomSelectionActionModeCallback(new TextActionCallback(this.activity, textView));
                                textView.setTextIsSelectable(true);
                                textView.setTextSize(baseTextSize);
                                textView.setTextColor(Color.BLACK);
                                textView.setText("◦ "+component.label);
                                textView.setLayoutParams(textLayoutParams);
                                linearLayout2.addView(textView);
                                flg2=true;
                            }

                            // References and children are walked in step, and the children drive
                            // the loop. A null reference gives a row with only the meaning text.
                            Iterator<String> refIt = component.references.iterator();
                            Iterator<String> it = component.children.iterator();
                            while(it.hasNext()){
                                String meaning = it.next();
                                String ref = refIt.next();

                                LinearLayout linearLayout3 = new LinearLayout(this.activity);
                                linearLayout3.setBaselineAligned(false);
                                linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                                // When a label line is shown above, the rows drop their top
                                // padding so they sit directly under it.
                                if(flg2){
                                    linearLayout3.setPadding(spacing,0,spacing,spacing);
                                }else{
                                    linearLayout3.setPadding(spacing,spacing,spacing,spacing);
                                }
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.setMargins(0, 0, spacing, 0);

                                TextView textView = new TextView(this.activity);
                                textView.setClickable(true);
                                textView.setTextSize(baseTextSize * 0.9f);
                                textView.setTextColor(Color.BLACK);
                                textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                                textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                                textView.setText(meaning);
                                // A tap on a meaning goes through onClick's TextView branch, which
                                // opens the row's text as a word.
                                textView.setOnClickListener(this);
                                textView.setLayoutParams(layoutParams2);
                                linearLayout3.addView(textView);

                                if(ref!=null){
                                    layoutParams2 = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams2.gravity=Gravity.BOTTOM;
                                    textView = new TextView(this.activity);
                                    textView.setClickable(true);
                                    textView.setTextSize(baseTextSize * 0.85f);
                                    textView.setTextColor(Color.DKGRAY);
                                    textView.setTextIsSelectable(true);
                                    textView.setText(ref);
                                    textView.setCustomSelectionActionModeCallback(new TextActionCallback(this.activity, textView));

                                    textView.setLayoutParams(layoutParams2);
                                    linearLayout3.addView(textView);
                                }

                                linearLayout2.addView(linearLayout3);
                            }

                            // k counts the components handled so far, so with 3 components
                            // dividers follow the first and second only.
                            if(k<sz) {
                                LinearLayout.LayoutParams divParams1 = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                View divider1 = new View(this.activity);
                                divider1.setBackgroundColor(dividerColor);
                                divider1.setLayoutParams(divParams1);
                                linearLayout2.addView(divider1);
                            }
                        }

                    }
                }
                i++;
            }
            // Added after all headword cards, so the box lands at the end of column 1's headword
            // entries.
            if(resembleBox!=null) column1Layout.addView(resembleBox);

            // irregular verb
            if(citation!=null) {
                // The card is attached to column 1 before it is filled and follows the resemblant
                // box.
                CardView cardView = new CardView(this.activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(spacing, spacing, spacing, spacing);
                cardView.setLayoutParams(layoutParams);
                cardView.setCardBackgroundColor(Color.WHITE);
                column1Layout.addView(cardView);

                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(this.activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                linearLayout.setLayoutParams(layoutParams1);
                cardView.addView(linearLayout);

                LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerLayoutParams.setMargins(0, 0, 0, spacing);
                FrameLayout frameLayout = new FrameLayout(this.activity);
                frameLayout.setLayoutParams(headerLayoutParams);
                frameLayout.setBackgroundColor(this.accentColor);
                linearLayout.addView(frameLayout);

                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
                titleParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView textView = new TextView(this.activity);
                textView.setTextColor(Color.WHITE);
                textView.setText("IRREGULAR VERB");
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setLayoutParams(titleParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                frameLayout.addView(textView);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(spacing / 2, 0, spacing / 2, spacing);
                layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;

                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(baseTextSize - 1);
                textView.setLayoutParams(layoutParams2);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

                textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                // Span ranges are collected while the text grows and applied once the whole string
                // exists. Each part is followed by one ideographic space, so the next part starts
                // one character after the previous end.
                List<SpanRange> texts = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                final String infinitive = citation.v0;
                sb.append(infinitive);
                int idx = infinitive.length();
                // The first part's click takes its text up to the first comma, sends it to
                // lookupEnglish and then opens it with showWord.
                ClickableSpan listener=new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        String target = infinitive.contains(",")?infinitive.split(",")[0]:infinitive;
                        WordDetailFragment.this.activity.lookupEnglish(target);
                        WordDetailFragment.this.activity.showWord(target);
                    }
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(Color.BLACK);
                        paint.setUnderlineText(false);
                    }
                };
                texts.add(new SpanRange(listener, 0, idx));
                sb.append("　");
                int startIndex = idx + 1;
                final String author = citation.v1;

                // The author part is optional. When it is null, the year span starts right after
                // the first separator.
                if (author != null) {
                    final Citation citationRef=citation;
                    sb.append(author);
                    idx = author.length();
                    // This part looks up its own text before the first comma, but opens
                    // citationRef.v0 rather than itself; the year and publisher clicks do the
                    // same.
                    listener=new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            String target = author.contains(",")?author.split(",")[0]:author;
                            WordDetailFragment.this.activity.lookupEnglish(target);
                            WordDetailFragment.this.activity.showWord(citationRef.v0);
                        }
                        @Override
                        public void updateDrawState(TextPaint paint) {
                            paint.setColor(Color.BLACK);
                            paint.setUnderlineText(false);
                        }
                    };
                    texts.add(new SpanRange(listener, startIndex, startIndex + idx));
                    sb.append("　");
                    startIndex += idx + 1;
                }
                // Unlike the author, year and publisher are appended with no null check, so the
                // citation is expected to carry both.
                final Citation citationRef=citation;
                final String year=citation.v2;
                listener=new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        String target = year.contains(",")?year.split(",")[0]:year;
                        WordDetailFragment.this.activity.lookupEnglish(target);
                        WordDetailFragment.this.activity.showWord(citationRef.v0);
                    }
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(Color.BLACK);
                        paint.setUnderlineText(false);
                    }
                };
                sb.append(year);
                idx=year.length();
                texts.add(new SpanRange(listener, startIndex, startIndex + idx));
                sb.append("　");
                startIndex +=idx+1;

                final String publisher=citation.v3;
                listener=new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        String target = publisher.contains(",")?publisher.split(",")[0]:publisher;
                        WordDetailFragment.this.activity.lookupEnglish(target);
                        WordDetailFragment.this.activity.showWord(citationRef.v0);
                    }
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(Color.BLACK);
                        paint.setUnderlineText(false);
                    }
                };
                sb.append(publisher);
                idx=publisher.length();
                texts.add(new SpanRange(listener, startIndex, startIndex + idx));
                SpannableString spString = new SpannableString(sb);
                for (SpanRange linkObject : texts) {
                    // Exclusive-exclusive spans do not grow when text is inserted at their edges;
                    // here the string is fixed once it is set.
                    spString.setSpan(linkObject.span, linkObject.start, linkObject.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spString);
                linearLayout.addView(textView);
            }
        }

        // Definitions load once per fragment; the card is built again on every refresh, after the
        // columns are cleared.
        if(this.isEnglish){
            if(this.definitions==null) this.definitions=WordRepository.getHistoryMatches(this.word);
            // An empty result resets the cache to null, so the next refresh asks the repository
            // again instead of reusing an empty list.
            if(!this.definitions.isEmpty()) {
                CardView cardView=new CardView(this.activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(spacing, spacing, spacing, spacing);
                cardView.setLayoutParams(layoutParams);
                cardView.setCardBackgroundColor(Color.WHITE);
                column1Layout.addView(cardView);

                ViewGroup.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) layoutParams1).setMargins(0, 0, 0, spacing);
                LinearLayout linearLayout = new LinearLayout(this.activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(layoutParams1);
                cardView.addView(linearLayout);

                ViewGroup.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) headerLayoutParams).setMargins(0, 0, 0, spacing);
                FrameLayout frameLayout = new FrameLayout(this.activity);
                frameLayout.setLayoutParams(headerLayoutParams);
                frameLayout.setBackgroundColor(accentColor);
                linearLayout.addView(frameLayout);
                int halfSpan = spacing / 2;
                FrameLayout.LayoutParams hLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                hLayoutParams.setMargins(halfSpan, halfSpan, halfSpan, halfSpan);
                hLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView headerView = new TextView(this.activity);
                headerView.setClickable(true);
                headerView.setTextColor(Color.WHITE);
                headerView.setText("DEFINITION");
                headerView.setTypeface(Typeface.DEFAULT_BOLD);
                headerView.setLayoutParams(hLayoutParams);
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                frameLayout.addView(headerView);

                // The first part-of-speech heading gets no top margin, so it sits right under the
                // DEFINITION header; later headings get half a spacing.
                boolean flg=true;
                for (Variant object:(ArrayList<Variant>) this.definitions) {
                    ViewGroup.LayoutParams textLayoutParams;
                    TextView textView;
                    // A heading is added only for definitions with a part of speech, and the label
                    // text comes from posToLabel. Definitions without one follow the previous
                    // heading.
                    if(object.partOfSpeech!=null) {
                        textLayoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (flg){
                            ((LinearLayout.LayoutParams) textLayoutParams).setMargins(spacing,0,spacing, spacing/8);
                            flg = false;
                        }
                        else {
                            ((LinearLayout.LayoutParams) textLayoutParams).setMargins(spacing, spacing/2, spacing, spacing/8);
                        }

                        textView = new TextView(this.activity);
                        textView.setTextSize(baseTextSize * 0.7f);
                        textView.setTextColor(this.posColor);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setText(WordRepository.posToLabel(object.partOfSpeech));
                        textView.setLayoutParams(textLayoutParams);
                        linearLayout.addView(textView);
                    }

                    textLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) textLayoutParams).setMargins(spacing, 0, spacing, 0);

                    textView = new TextView(this.activity);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(baseTextSize - 2);
                    textView.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setTextIsSelectable(true);

                    textView.setCustomSelectionActionModeCallback(new TextActionCallback(this.activity, textView));

                    // Every "Syn." becomes "SYNONYM:". When a publisher is present, it is prefixed
                    // in parentheses, as in "(P) text".
                    String str = object.definition.replace("Syn.", "SYNONYM:");
                    if(object.publisher!=null){
                        textView.setText("("+object.publisher+") "+str);
                    }else{
                        textView.setText(str);
                    }
                    linearLayout.addView(textView);
                }
            }else{
                this.definitions=null;
            }
        }

        // Column 1 receives the first headword card and every extra card, so an empty column 1
        // means nothing was found for the word.
        if(column1Layout.getChildCount()==0){
            showNotFound();
        }
        // These containers are not cleared on refresh, so loading only when they are empty stops a
        // second synonym or example card being added on later refreshes.
        if(synonymSetLayout.getChildCount()==0){
            // The synonym and example loads key on the activity's current query, not on this.word.
            startSynonymLoad(this.activity.currentQuery);
        }
        if(exampleLayout.getChildCount()==0) {
            startExampleLoad(this.activity.currentQuery);
        }
        // The affix load runs on every refresh for words longer than three characters. It does not
        // stack cards, because showAffixCard replaces resultCard's contents.
        if(this.word!=null && this.word.length()>3) {
            startAffixLoad(this.word);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up font-level and dark-mode changes made while the
        // fragment was in the background.
        refreshContent();
    }

    /**
     * Shared handler for the web buttons, the more button, source labels, resemblant meanings and
     * headword titles. Any non-null click records action 80 and rebuilds the content before it
     * dispatches.
     */
    @Override
    public void onClick(final View v) {
        if(v!=null) {
            activity.trackAction(80);
            refreshContent();
            // Button is checked before TextView because Button extends TextView. Reversing the
            // order would send button taps into the word-lookup branch.
            if (v instanceof Button) {
                int id = v.getId();
                if(id==R.id.example_button) {
                    activity.setFlag();
                    // WebsActivity receives the word as "qx" and the mode as "tx": "exs" for
                    // examples, "col" for collocations and "vdo" for videos.
                    final Intent intent = new Intent(this.getContext(), WebsActivity.class);
                    intent.putExtra("qx", word);
                    intent.putExtra("tx", "exs");
                    this.startActivity(intent);
                }else if(id==R.id.collocation_button) {
                    activity.setFlag();
                    final Intent intent = new Intent(this.getContext(), WebsActivity.class);
                    intent.putExtra("qx", word);
                    intent.putExtra("tx", "col");
                    this.startActivity(intent);
                }else if(id==R.id.video_button) {
                    activity.setFlag();
                    final Intent intent = new Intent(this.getContext(), WebsActivity.class);
                    intent.putExtra("qx", word);
                    intent.putExtra("tx", "vdo");
                    this.startActivity(intent);
                }
            }else if(v instanceof TextView){
                CharSequence txt = ((TextView) v).getText();
                if(txt!=null) {
                    // Source labels read "• word". Removing that prefix and trimming leaves the
                    // word, and trimming also drops the trailing spaces of a headword title.
                    String str = txt.toString().replace("• ", "").trim();
                    activity.showWord(str);
                }
            }
        }
    }

    /**
     * Builds one headword card: a title with a tappable word, a speak link and a bullet, then one
     * row per source. A row holds the source label, an optional reading and an optional HSK badge.
     * The caller decides which column the card goes into.
     */
    public LinearLayout buildWordCard(final String key, List<WordDetail> list) {
        // Half of baseTextSize in dp, used as padding. At level 1 and density 2.0, 21 / 2 = 10.5
        // dp gives 21 px; the source labels are indented by three times this.
        final int pd=(int)(((float)baseTextSize / 2)*density);

        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this.activity);
        textView.setPadding(pd, pd, 0, 0);
        textView.setTextColor(primaryTextColor);
        textView.setTextSize(baseTextSize*1.3f);
        textView.setText(key);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout2.addView(textView);

        // for bullet itself
        int length = key.length();
        // Six trailing spaces give room for the speak link and bullet. For key "cat", the text is
        // "cat      " (9 characters): the word span covers 0..3, the speak link 3..6 and the
        // bullet 4..5.
        String txt = key + "      ";
        SpannableString spString = new SpannableString(txt);
        ClickableSpan wordSpan, listener1;

        // The speak link sends the key to activity.lookup with "en"; it keeps the default link
        // color and removes only the underline.
        listener1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.lookup(key, "en");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The word span forwards its tap to the fragment's onClick with the title view. That
        // view's text, trimmed, is the key, so the tap opens the key as a word.
        wordSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WordDetailFragment.this.onClick(widget);
            }
            @Override
            public void updateDrawState(TextPaint txt) {
                super.updateDrawState(txt);
                txt.setUnderlineText(false);
                txt.setColor(dimTextColor);
            }
        };
        spString.setSpan(wordSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(listener1, length, length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spString.setSpan(App.createBulletSpan(textScale,darkMode), length+1, length+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Marks the first case-insensitive occurrence of the searched word inside the key with
        // primaryTextColor; keys without it stay in the dim word-span color.
        int idx = key.toLowerCase().indexOf(this.lowerWord);
        if (idx != -1) {
            spString.setSpan(new ForegroundColorSpan(primaryTextColor), idx, idx + this.lowerWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spString);

        // A null detail list yields a card with only the title.
        if (list != null) {
            for (WordDetail wordDetail : list) {
                // The "• " prefix here is what onClick strips before it opens the source word.
                String sources = "• " + wordDetail.word;

                LinearLayout hLayout = new LinearLayout(this.activity);
                hLayout.setOrientation(LinearLayout.HORIZONTAL);
                hLayout.setPadding(0, itemPadding, 0, 0);

                TextView label = new TextView(this.activity);
                label.setClickable(true);
                label.setTextSize(baseTextSize * 1.0f);
                label.setTextColor(linkColor);
                label.setPadding(pd * 3, 0, 0, 0);
                label.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                label.setText(sources);
                label.setOnClickListener(this);
                hLayout.addView(label);
                linearLayout2.addView(hLayout);

                // The sound reading is shown only for sources shorter than five characters that
                // have a reading.
                if(wordDetail.word.length()<5 && wordDetail.pinyin!=null){
                    TextView mView = new TextView(this.activity);
                    mView.setTextColor(soundColor);
                    mView.setTextSize(baseTextSize * 1.2f);
                    mView.setPadding(pd, 0, 0, 0);
                    mView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                    hLayout.addView(mView);

                    // The reading is shown as text, and a tap speaks the source word in Chinese.
                    bindSoundView(wordDetail.pinyin, wordDetail.word, mView);
                }
                // A count of 0 means no badge. Any other value is shown as "HSK" plus the number,
                // for example "HSK3".
                int amount=WordRepository.getCountOf(wordDetail.word);
                if(amount!=0) {
                    label = new TextView(this.activity);
                    label.setTextColor(primaryTextColor);
                    label.setTextSize(smallTextSize);
                    label.setPadding(pd/2, 0, pd/2, 0);
                    label.setOnClickListener(this.hskClickListener);
                    label.setText("HSK" + amount);
                    label.setTypeface(Typeface.DEFAULT_BOLD);

                    label.setLayoutParams(this.hskLayoutParams);
                    // A Reading carries the badge data to onHskClick: strokeCount holds the count
                    // and headword holds the card's key, not the source word.
                    Reading reading=new Reading();
                    reading.strokeCount=amount;
                    reading.headword=key;
                    label.setTag(reading);
                    // darkMode 0 uses the button_w background; any other mode uses button_b.
                    if (darkMode == 0){
                        label.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_w));
                    }else{
                        label.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_b));
                    }
                    hLayout.addView(label);
                }
            }
        }

        return linearLayout2;
    }
    // Shows the reading; a click speaks the word in Chinese
    private void bindSoundView(String text, String word, TextView view) {
        view.setText(text);
        view.setOnClickListener(v -> speakWord(word, v));
    }
    private void speakWord(String word, View view) {
        // Hands the word to the activity's lookup with the "zh-cn" language code.
        activity.lookup(word, "zh-cn");
    }
    private void openReview(final View view) {
        Intent intent=new Intent(activity,ReviewActivity.class);
        this.startActivity(intent);
    }
    /**
     * With the HSK entitlement, it opens HSKActivity with the badge's number as "lv" and the card
     * key as "w". Without it, a confirm dialog is shown and its dismissal decides what happens
     * next.
     */
    private void onHskClick(View v) {
        if(BillingManager.hasHsk()){
            Reading value=(Reading)v.getTag();
            Intent intent=new Intent(activity,HSKActivity.class);
            intent.putExtra("lv",value.strokeCount);
            intent.putExtra("w",value.headword);
            this.startActivity(intent);
        }else{
            Dialog dialog = new ConfirmDialog(
                    activity,
                    "Unlock All HSK 1-6 Vocabulary List",
                    "\uD83D\uDD11 Unlock HSK 1-6",
                    "Unlock"
            );
            dialog.setOnDismissListener(this::onHskDialogDismissed);
            dialog.show();
        }

    }
    /**
     * Only a confirmed dialog opens UpgradeActivity, with "kid" set to "hsk"; cancelling does
     * nothing.
     */
    private void onHskDialogDismissed(DialogInterface dialogInterface) {
        ConfirmDialog dialog=(ConfirmDialog)dialogInterface;
        if(dialog.confirmed) {
            Intent intent = new Intent(activity, UpgradeActivity.class);
            intent.putExtra("kid", "hsk");
            this.startActivity(intent);
        }
    }
    /**
     * With any entitlement, it removes the [MORE] link and makes every remaining child of the card
     * visible. That reveals the hidden example rows and their dividers; for example, with 5
     * examples it reveals rows 4 and 5 and the divider between them. Without one, an upgrade
     * dialog is shown instead.
     */
    private void onMoreClick(LinearLayout linearLayout, View v) {
        if(BillingManager.hasAnyEntitlement()){
            linearLayout.removeView(v);
            for(int i=0;i<linearLayout.getChildCount();i++){
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }else {
            Dialog dialog = new ConfirmDialog(
                    activity,
                    "Upgrade required!",
                    "Please purchase at least 1 'Upgrade' to enable [MORE] button and all 500,000 sentences.",
                    "Upgrade"
            );
            dialog.setOnDismissListener(this::onUpgradeDialogDismissed);
            dialog.show();
        }
    }
    /**
     * A confirmed dialog opens UpgradeActivity with no extras, started from the activity rather
     * than the fragment.
     */
    private void onUpgradeDialogDismissed(DialogInterface dialogInterface) {
        ConfirmDialog dialog=(ConfirmDialog)dialogInterface;
        if(dialog.confirmed){
            Intent intent=new Intent(activity,UpgradeActivity.class);
            activity.startActivity(intent);
        }
    }
    /**
     * CLEAR_TOP reuses an existing SynsetsActivity in the task instead of stacking another; "m" is
     * set to "s".
     */
    private void openSynonymSets(View view) {
        Intent intent=new Intent(activity,SynsetsActivity.class);
        intent.putExtra("m","s");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    private void searchWord(String word, View view) {
        activity.showWord(word);
    }
    /**
     * Opens AffixActivity with the entry's id as "id" and "t" set to 1.
     */
    private void openAffix(DictionaryEntry entry, View view) {
        Intent intent=new Intent(activity,AffixActivity.class);
        intent.putExtra("id",entry.id);
        intent.putExtra("t",1);
        activity.startActivity(intent);
    }


    private void startExampleLoad(final String wordKey) {
        // The repository query runs on the pool; only the card building is posted back to the main
        // thread.
        executor.execute(() -> loadExampleSentences(wordKey));
    }

    /**
     * The handler is bound to the main looper, so buildExampleCard runs on the UI thread even
     * though this method runs on the pool.
     */
    private void loadExampleSentences(String word) {
        Handler handler = new Handler(Looper.getMainLooper());
        List<Tag> list = WordRepository.findByRef(word);
        handler.post(() -> buildExampleCard(list));
    }

    /**
     * Shows the first three examples and hides the rest behind a [MORE] link in the fourth slot.
     * With no tags, nothing is added to exampleLayout.
     */
    private void buildExampleCard(List<Tag> tags) {
        int count = tags.size();
        if (count > 0) {
            float scale = density;
            int marginColor = (int) (8 * scale);
            int marginNine=(int)(4 * scale);

            CardView card = new CardView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(marginColor, marginColor, marginColor, marginColor);
            card.setLayoutParams(layoutParams);
            card.setCardBackgroundColor(Color.WHITE);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setLayoutParams(frameParams);
            card.addView(wrapper);

            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            FrameLayout headerFrame = new FrameLayout(activity);
            headerFrame.setLayoutParams(headerParams);
            headerFrame.setBackgroundColor(accentColor);
            wrapper.addView(headerFrame);

            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleParams.setMargins(marginNine, marginNine, marginNine, marginNine);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView headerLabel = new TextView(activity);
            headerLabel.setTextColor(Color.WHITE);
            headerLabel.setText(count > 1 ? "EXAMPLE SENTENCE" + "S" : "EXAMPLE SENTENCE");
            headerLabel.setTypeface(Typeface.DEFAULT_BOLD);
            headerLabel.setLayoutParams(titleParams);
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            headerFrame.addView(headerLabel);

            // one extra slot for the [MORE] link after the third example
            if (count > 3) {
                // The loop then runs one extra slot so that every tag gets a row. With 5 tags,
                // count becomes 6: slots 0 to 2 show tags 0 to 2, slot 3 is the link, and slots 4
                // and 5 hold hidden tags 3 and 4.
                count++;
            }

            int exampleNumber = 0;
            for (int i = 0; i < count; i++) {
                exampleNumber++;
                if (i == 3) {
                    LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    moreParams.setMargins(marginNine, marginNine, marginNine, marginNine);
                    moreParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView moreLink = new TextView(activity);
                    moreLink.setTypeface(Typeface.DEFAULT_BOLD);
                    moreLink.setTextColor(accentColor);
                    moreLink.setText("[MORE]");
                    moreLink.setClickable(true);
                    moreLink.setOnClickListener(v -> onMoreClick(wrapper, v));
                    moreLink.setLayoutParams(moreParams);
                    moreLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    wrapper.addView(moreLink);
                    continue;
                }

                Tag example;
                boolean isVisible;
                if (i < 3) {
                    example = tags.get(i);
                    isVisible = true;
                } else {
                    // Minus one because slot 3 is taken by the link.
                    example = tags.get(i - 1);
                    isVisible = false;
                }

                // An exact match is highlighted in blue first. If there is none, a
                // case-insensitive search is tried, and the highlight length is the word's length
                // in both cases.
                int wordPos = example.key.indexOf(this.word);
                String exampleValue = example.key;
                String translatedValue = example.value;
                SpannableString spannableValue = new SpannableString(exampleValue);
                SpannableString spannableTranslated = new SpannableString(translatedValue);
                int len = this.word.length();

                if (wordPos != -1) {
                    spannableValue.setSpan(
                            new ForegroundColorSpan(Color.BLUE),
                            wordPos,
                            wordPos + len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                } else {
                    wordPos = example.key.toLowerCase().indexOf(this.lowerWord);
                    if (wordPos != -1) {
                        spannableValue.setSpan(
                                new ForegroundColorSpan(Color.BLUE),
                                wordPos,
                                wordPos + len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }

                ImageView iconView = new ImageView(activity);
                iconView.setImageDrawable(App.getBackgroundGreenDrawable());
                // The icon passes the translated text first and the example text second;
                // toggleExampleTranslation alternates between them.
                iconView.setOnClickListener(v ->
                        toggleExampleTranslation(translatedValue, exampleValue, v));
                // "+" is the starting state that toggleExampleTranslation reads on the first tap.
                iconView.setTag("+");
                iconView.setPadding(iconPadding, 0, iconPadding+2, 0);
                TextView chineseView = new TextView(activity);
                TextView englishView = new TextView(activity);
                // The English view needs a real id because the Chinese view's BELOW rule points to
                // it; without one, the two texts would overlap at the top.
                englishView.setId(View.generateViewId());
                chineseView.setTextColor(Color.BLACK);
                englishView.setTextColor(Color.BLACK);
                englishView.setTextIsSelectable(true);
                chineseView.setTextIsSelectable(true);
                englishView.setCustomSelectionActionModeCallback(
                        new TextActionCallback(activity, englishView)
                );
                chineseView.setCustomSelectionActionModeCallback(
                        new TextActionCallback(activity, chineseView)
                );
                englishView.setPadding(marginNine+4, marginNine+2, marginNine, 1);
                chineseView.setPadding(marginNine+4, 1, marginNine, marginNine+2);
                chineseView.setText(spannableValue);
                englishView.setText(spannableTranslated);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The icon is centered at the right end, the English text sits at the top-left and
                // the Chinese text below it. The 36 dp end margins keep both texts clear of the
                // icon.
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                valueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                valueParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                keyParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                keyParams.addRule(RelativeLayout.BELOW, englishView.getId());
                keyParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                int rightPadding = (int) (36 * density);
                valueParams.setMarginEnd(rightPadding);
                keyParams.setMarginEnd(rightPadding);
                RelativeLayout rowLayout = new RelativeLayout(activity);
                rowLayout.setLayoutParams(rowParams);
                rowLayout.addView(englishView);
                rowLayout.addView(chineseView);
                rowLayout.addView(iconView);
                if (isVisible) {
                    rowLayout.setVisibility(View.VISIBLE);
                } else {
                    rowLayout.setVisibility(View.GONE);
                }
                wrapper.addView(rowLayout);
                iconView.setLayoutParams(iconParams);
                chineseView.setLayoutParams(keyParams);
                englishView.setLayoutParams(valueParams);
                // exampleNumber counts the link slot too, so no divider follows the last slot.
                // With 3 tags, dividers follow rows 1 and 2 only.
                if (exampleNumber < count) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1
                    );
                    View dividerView = new View(activity);
                    dividerView.setBackgroundColor(dividerColor);
                    dividerView.setLayoutParams(dividerParams);
                    // Dividers next to hidden rows are hidden as well; onMoreClick shows them
                    // together with the rows.
                    if (!isVisible) {
                        dividerView.setVisibility(View.GONE);
                    }
                    wrapper.addView(dividerView);
                }
            }
            exampleLayout.addView(card);
        }
    }
    /**
     * The tag holds the icon's state. On "+" (the first tap), the second argument goes to lookup
     * with "en" and the tag becomes "-". On "-", the first argument goes with "zh-cn" and the tag
     * returns to "+".
     */
    private void toggleExampleTranslation(String contentValue, String translatedValue, View v) {
        if (((String) v.getTag()).equals("-")) {
            activity.lookup(contentValue, "zh-cn");
            v.setTag("+");
        } else {
            activity.lookup(translatedValue, "en");
            v.setTag("-");
        }
    }


    private void startAffixLoad(final String wordKey) {
        // The handler targets the main looper no matter which thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadAffixCard(wordKey, handler));
    }

    /**
     * Queries the affix entries and creates the card's views on the pool thread; only attaching
     * them to resultCard is posted to the main thread. With no entries, null is posted and the
     * card is hidden.
     */
    private void loadAffixCard(final String wordKey, Handler handler) {
        LinearLayout cardContent = null;
        List<DictionaryEntry> entries = WordRepository.findStarting(wordKey);
        int count = entries.size();
        if (count > 0) {
            float scale = density;
            int marginColor = (int) (8 * scale);
            int marginNine = (int) (4 * scale);

            cardContent = new LinearLayout(this.activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardContent.setOrientation(LinearLayout.VERTICAL);
            cardContent.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            LinearLayout header = new LinearLayout(this.activity);
            header.setLayoutParams(headerParams);
            // The header color comes from App.getAccentColor rather than the accentColor field
            // resolved in onCreateView.
            header.setBackgroundColor(App.getAccentColor(this.activity));
            header.setOrientation(LinearLayout.VERTICAL);
            cardContent.addView(header);

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            labelParams.setMargins(marginNine, marginNine, marginNine, 0);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView labelView = new TextView(this.activity);
            labelView.setTextColor(Color.WHITE);
            labelView.setText("AFFIX");
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            labelView.setLayoutParams(labelParams);
            header.addView(labelView);

            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            keyParams.gravity = Gravity.CENTER_HORIZONTAL;
            keyParams.setMargins(marginNine, 0, marginNine, marginNine);

            TextView keyView = new TextView(this.activity);
            keyView.setTextColor(Color.WHITE);
            keyView.setText(this.word);
            keyView.setLayoutParams(keyParams);
            header.addView(keyView);

            int idx = 0;
            for (DictionaryEntry entry : entries) {
                idx++;
                String pinyin = entry.affix;
                // The affix text is shown only when it is present, and a tap on it opens that
                // entry in AffixActivity.
                if ( pinyin!=null && !pinyin.isEmpty()) {
                    LinearLayout.LayoutParams pinyinParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    pinyinParams.setMargins(marginColor, marginColor, marginColor, marginColor);
                    pinyinParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView pinyinView = new TextView(this.activity);
                    pinyinView.setOnClickListener(v -> openAffix(entry, v));
                    pinyinView.setTextSize(baseTextSize * 1.0f);
                    pinyinView.setTextColor(Color.BLACK);
                    pinyinView.setText(pinyin);
                    pinyinView.setLayoutParams(pinyinParams);
                    cardContent.addView(pinyinView);
                }

                if (entry.affixClass != null && !entry.affixClass.isEmpty()) {
                    // A class of "root", in any letter case, is not shown; any other non-empty
                    // class gets a TYPE label and value.
                    if(!entry.affixClass.equalsIgnoreCase("root")) {
                        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        typeParams.setMargins(marginColor, 0, marginColor, 0);
                        typeParams.gravity = Gravity.CENTER_HORIZONTAL;

                        TextView typeLabel = new TextView(this.activity);
                        typeLabel.setTextSize(baseTextSize * 0.6f);
                        typeLabel.setTextColor(headerColor);
                        typeLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        typeLabel.setText("TYPE");
                        typeLabel.setLayoutParams(typeParams);
                        cardContent.addView(typeLabel);

                        LinearLayout.LayoutParams typeValueParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        typeValueParams.setMargins(marginColor, 0, marginColor, marginColor);
                        typeValueParams.gravity = Gravity.CENTER_HORIZONTAL;

                        TextView typeView = new TextView(this.activity);
                        typeView.setTextSize(baseTextSize * 0.8f);
                        typeView.setTextColor(Color.BLACK);
                        typeView.setText(entry.affixClass);
                        typeView.setLayoutParams(typeValueParams);
                        cardContent.addView(typeView);
                    }
                }

                if (entry.meaning != null && !entry.meaning.isEmpty()) {
                    LinearLayout.LayoutParams meaningLabelParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    meaningLabelParams.setMargins(marginColor, 0, marginColor, 0);
                    meaningLabelParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView meaningLabel = new TextView(this.activity);
                    meaningLabel.setTextSize(baseTextSize * 0.6f);
                    meaningLabel.setTextColor(headerColor);
                    meaningLabel.setTypeface(Typeface.DEFAULT_BOLD);
                    meaningLabel.setText("MEANING");
                    meaningLabel.setLayoutParams(meaningLabelParams);
                    cardContent.addView(meaningLabel);

                    LinearLayout.LayoutParams meaningValueParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    meaningValueParams.setMargins(marginColor, 0, marginColor, marginColor);
                    meaningValueParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView meaningView = new TextView(this.activity);
                    meaningView.setTextIsSelectable(true);
                    meaningView.setCustomSelectionActionModeCallback(
                            new TextActionCallback(this.activity, meaningView)
                    );
                    meaningView.setTextSize(baseTextSize * 0.8f);
                    meaningView.setTextColor(Color.BLACK);
                    meaningView.setText(entry.meaning);
                    meaningView.setLayoutParams(meaningValueParams);
                    cardContent.addView(meaningView);
                }

                // idx counts entries handled so far, so dividers separate entries and none follows
                // the last.
                if (idx < count) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1
                    );
                    View divider = new View(this.activity);
                    divider.setBackgroundColor(dividerColor);
                    divider.setLayoutParams(dividerParams);
                    cardContent.addView(divider);
                }
            }
        }

        final LinearLayout result = cardContent;
        handler.post(() -> showAffixCard(result));
    }

    /**
     * Replaces rather than appends, so repeated affix loads leave at most one card in resultCard.
     */
    private void showAffixCard(LinearLayout affixContent) {
        if (affixContent != null) {
            resultCard.setVisibility(View.VISIBLE);
            resultCard.removeAllViews();
            resultCard.addView(affixContent);
        } else {
            resultCard.setVisibility(View.GONE);
            resultCard.removeAllViews();
        }
    }

    private void startSynonymLoad(final String wordKey) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The SparseArray is read on the pool, and the view building is posted back to the main
        // looper.
        executor.execute(() -> loadSynonymSets(wordKey, handler));
    }

    private void loadSynonymSets(String wordKey, Handler handler) {
        SparseArray data = WordRepository.getSparseByKey(wordKey);
        handler.post(() -> buildSynonymSets(data));
    }

    /**
     * Each key in the SparseArray is a synset whose value is a List of Reading. tag 0 marks
     * the headword, 1 an entry for the detail line, and 2 an entry for the section labelled
     * ANTONYMS.
     */
    private void buildSynonymSets(SparseArray synsetData) {
        // With no synsets, nothing is added and the container's visibility is left as it was.
        int setCount = synsetData.size();
        if (setCount > 0) {
            CardView card = new CardView(this.activity);
            synonymSetLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardLayoutParams.setMargins(spacing, spacing, spacing, spacing);
            card.setLayoutParams(cardLayoutParams);
            card.setCardBackgroundColor(Color.WHITE);
            synonymSetLayout.addView(card);

            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            LinearLayout wrapper = new LinearLayout(this.activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setLayoutParams(wrapperParams);
            card.addView(wrapper);

            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            headerParams.setMargins(0, 0, 0, spacing);
            FrameLayout header = new FrameLayout(this.activity);
            header.setLayoutParams(headerParams);
            header.setBackgroundColor(accentColor);
            wrapper.addView(header);

            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleParams.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView headerLabel = new TextView(this.activity);
            headerLabel.setTextColor(Color.WHITE);
            if (setCount > 1) {
                headerLabel.setText("SYNONYM SETS");
            } else {
                headerLabel.setText("SYNONYM SET");
            }
            headerLabel.setTypeface(Typeface.DEFAULT_BOLD);
            headerLabel.setLayoutParams(titleParams);
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // A tap on the header opens the synonym-set list in SynsetsActivity.
            headerLabel.setOnClickListener(this::openSynonymSets);
            header.addView(headerLabel);

            // Sets are laid out in key order; SparseArray keeps its keys sorted ascending.
            for (int i = 0; i < setCount; i++) {
                int synsetId = synsetData.keyAt(i);
                List<Reading> setItems = (List<Reading>) synsetData.get(synsetId);

                LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                wordParams.gravity = Gravity.CENTER_HORIZONTAL;
                wordParams.setMargins(spacing, 0, spacing, 0);

                // The headword label stays empty unless the set contains a tag-0 item.
                TextView wordLabel = new TextView(this.activity);
                wordLabel.setTextColor(Color.BLACK);
                wordLabel.setTextSize(baseTextSize);
                wordLabel.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                wordLabel.setLayoutParams(wordParams);
                wrapper.addView(wordLabel);

                TextView synonymLabel = new TextView(this.activity);
                synonymLabel.setTextColor(Color.DKGRAY);
                synonymLabel.setTextSize(baseTextSize - 2);
                // The headword and synonym lines share one LayoutParams object, so both get the
                // same centering and margins.
                synonymLabel.setLayoutParams(wordParams);
                synonymLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                synonymLabel.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                synonymLabel.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                wrapper.addView(synonymLabel);

                LinearLayout.LayoutParams synonymParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                synonymParams.setMargins(spacing, spacing, spacing, spacing);
                synonymParams.gravity = Gravity.CENTER_HORIZONTAL;

                TextView synonymDetail = new TextView(this.activity);
                synonymDetail.setTextColor(Color.BLACK);
                synonymDetail.setTextSize(baseTextSize - 2);
                synonymDetail.setLayoutParams(synonymParams);
                synonymDetail.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                synonymDetail.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                synonymDetail.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                wrapper.addView(synonymDetail);

                List<SpanRange> synonymSpans = new ArrayList<>();
                List<SpanRange> antonymSpans = new ArrayList<>();
                StringBuilder synonymSb = new StringBuilder();
                StringBuilder antonymSb = new StringBuilder();
                int synonymIdx = 0;
                int antonymIdx = 0;

                for (Reading item : setItems) {
                    if (item.tag == 0) {
                        final String headword = item.text;
                        wordLabel.setText(headword);
                        wordLabel.setOnClickListener(v -> searchWord(headword, v));

                        List<String> synonyms = WordRepository.findByHanzi(item.text);
                        if (!synonyms.isEmpty()) {
                            List<SpanRange> synonymLinks = new ArrayList<>();
                            StringBuilder synSb = new StringBuilder();
                            int synOffset = 0;

                            for (String syn : synonyms) {
                                synSb.append(syn);
                                int start = synOffset;
                                int end = synOffset + syn.length();
                                SynonymLinkSpan link = new SynonymLinkSpan(this, syn);
                                synonymLinks.add(new SpanRange(link, start, end));
                                synSb.append("　");
                                synOffset = end + 1;
                            }

                            SpannableString synStr = new SpannableString(synSb);
                            for (SpanRange sr : synonymLinks) {
                                synStr.setSpan(sr.span, sr.start, sr.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            synonymLabel.setText(synStr);
                        } else {
                            synonymLabel.setVisibility(View.GONE);
                        }
                    } else {
                        final String antonymWord = item.text;
                        // Tag-1 items build the detail line under the synonyms, and tag-2 items
                        // build the text shown after the ANTONYMS header. Each list keeps its own
                        // running offset, and items with any other tag are ignored.
                        if (item.tag == 1) {
                            antonymSb.append(antonymWord);
                            int length = item.text.length();
                            int end = antonymIdx + length;
                            AntonymLinkSpan link = new AntonymLinkSpan(this, antonymWord);
                            antonymSpans.add(new SpanRange(link, antonymIdx, end));
                            antonymSb.append("　");
                            antonymIdx = end + 1;
                        } else if (item.tag == 2) {
                            synonymSb.append(antonymWord);
                            int length = item.text.length();
                            int end = synonymIdx + length;
                            ReferenceLinkSpan link = new ReferenceLinkSpan(this, antonymWord);
                            synonymSpans.add(new SpanRange(link, synonymIdx, end));
                            synonymSb.append("　");
                            synonymIdx = end + 1;
                        }
                    }
                }

                SpannableString antonymEntries = new SpannableString(antonymSb);
                for (SpanRange sr : antonymSpans) {
                    antonymEntries.setSpan(sr.span, sr.start, sr.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The detail line is always set, and is empty when the set has no tag-1 items.
                synonymDetail.setText(antonymEntries);

                // The ANTONYMS heading and its line are added only when the set has at least one
                // tag-2 item.
                if (!synonymSpans.isEmpty()) {
                    LinearLayout.LayoutParams synonymHeaderParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    synonymHeaderParams.setMargins(spacing, spacing + 1, spacing, 0);
                    synonymHeaderParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView synonymHeader = new TextView(this.activity);
                    synonymHeader.setTextColor(accentColor);
                    synonymHeader.setText("ANTONYMS");
                    synonymHeader.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                    synonymHeader.setTextSize(baseTextSize * 0.7f);
                    synonymHeader.setLayoutParams(synonymHeaderParams);
                    synonymHeader.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    wrapper.addView(synonymHeader);

                    LinearLayout.LayoutParams synonymValueParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    synonymValueParams.setMargins(spacing, spacing, spacing, spacing);
                    synonymValueParams.gravity = Gravity.CENTER_HORIZONTAL;

                    TextView synonymLabelView = new TextView(this.activity);
                    synonymLabelView.setTextColor(Color.BLACK);
                    synonymLabelView.setTextSize(baseTextSize - 2);
                    synonymLabelView.setLayoutParams(synonymValueParams);
                    synonymLabelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    synonymLabelView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                    synonymLabelView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                    wrapper.addView(synonymLabelView);

                    SpannableString synonymEntriesStr = new SpannableString(synonymSb);
                    for (SpanRange sr : synonymSpans) {
                        synonymEntriesStr.setSpan(sr.span, sr.start, sr.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    synonymLabelView.setText(synonymEntriesStr);
                }

                // Dividers go between sets only; none follows the last.
                if (i < setCount - 1) {
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1
                    );
                    dividerParams.setMargins(0, spacing, 0, spacing);
                    View divider = new View(this.activity);
                    divider.setBackgroundColor(dividerColor);
                    divider.setLayoutParams(dividerParams);
                    wrapper.addView(divider);
                }
            }
        }
    }
    /**
     * One not-found view is reused, and it is added to column 1 again each time it is shown, since
     * refreshContent clears column 1 before this runs.
     */
    private void showNotFound() {
        LinearLayout layout = column1Layout;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not scaled by density like the other cards' margins.
        layoutParams.setMargins(32, 40, 32, 32);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        if(this.noResultView==null) {
            this.noResultView = new TextView(this.activity);
            this.noResultView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.noResultView.setTextSize(22);
            this.noResultView.setLayoutParams(layoutParams);
            this.noResultView.setTextIsSelectable(true);
            this.noResultView.setCustomSelectionActionModeCallback(new TextActionCallback(this.activity, noResultView));
        }
        // A view can have only one parent, so it is detached from any previous container before it
        // is added again; addView would otherwise throw an IllegalStateException.
        if(this.noResultView.getParent()!=null) ((ViewGroup)this.noResultView.getParent()).removeView(this.noResultView);
        layout.addView(this.noResultView);
        this.noResultView.setVisibility(View.VISIBLE);
        // darkMode 0 gets white text and any other mode black, to contrast with the background set
        // in refreshContent.
        if(this.darkMode==0){
            this.noResultView.setTextColor(Color.WHITE);
        }else{
            this.noResultView.setTextColor(Color.BLACK);
        }
        this.noResultView.setText('"' + this.word + "\" not found!");
    }
}

/*
 * Provides the shared word panel and the speech entry points for the app's screens. initPanel
 * builds a half-screen panel in code, adds it to the window's content frame, and resetWordPanel
 * hides it below the screen. The many lookup aliases all lead to showWord, which slides the panel
 * up and fills it through showDefinition from WordRepository. initPanel must run before any
 * showWord or resetWordPanel call, since until then the panel fields are null.
 */
package info.thana.dictionarychinese.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.data.WordRepository;
import app.model.WordDetail;

/**
 * The base of the screens that speak words and show a looked-up word in a slide-up panel at the
 * bottom of the screen (text selection, adapters' taps). The panel and its parts are known to the
 * subclasses under two names each (wordPanel/resultPanel, panelTitle/resultTitle,
 * panelContent/resultContainer); both names hold the same view.
 */
public abstract class BaseActivity extends DictionaryBaseActivity {
    public int themeIndex;
    public int textSizeIndex;
    public ViewGroup coordinatorLayout;
    public ViewGroup rootLayout;
    public EditText searchInput;
    public WordPanel wordPanel, resultPanel;
    public TextView panelTitle, resultTitle;
    public LinearLayout panelContent, resultContainer;
    public LinearLayout characterLayout;

    /** The panel view; query is the word it shows, which a tap on the title opens. */
    public static class WordPanel extends LinearLayout {
        /**
         * Set by showWord before the title text; it is null until the first word, so a tap on the
         * title before then passes null to App.openWordWithHistory.
         */
        public String query;

        public WordPanel(Context context) {
            super(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies taken once at creation; showDefinition and initPanel read the inherited themeMode
        // and fontSizeLevel directly instead.
        themeIndex = themeMode;
        textSizeIndex = fontSizeLevel;
    }

    /** Speaks text in language: Chinese and English through their chosen voices, others by locale. */
    public void speak(String text, String language) {
        // Only these three codes go to lookup; any other code, such as "ja", goes to
        // lookupInLocale. language must not be null, since equals is called on it.
        if (language.equals("zh-cn") || language.equals("zh-tw") || language.equals("en")) {
            lookup(text, language);
        } else {
            lookupInLocale(text, language);
        }
    }

    public void speakEnglish(String text, String language) {
        lookupEnglish(text);
    }

    public void readAloud(String text, String language) {
        speak(text, language);
    }

    /** Text selected in a web page or text view ("LOOK UP"). */
    public void lookUp(String text) {
        showWord(text);
    }

    public void lookUpWord(String text) {
        showWord(text);
    }

    public void showText(String text) {
        showWord(text);
    }

    /** Opens w in the panel. */
    public void showWord(String w) {
        wordPanel.setVisibility(View.VISIBLE);
        // A null or empty word returns here, leaving the title, query and content as they were.
        if (w == null || w.isEmpty()) return;
        wordPanel.query = w;
        panelTitle.setText(w);
        // resetWordPanel left the panel shifted down by half the screen height; animating
        // translationY back to 0 over 300 ms slides it into view.
        wordPanel.animate().setDuration(300).translationY(0f);
        // The script of the first code point picks the source: '银' in "银行" is Han and selects the
        // Chinese entry, while 'b' in "bank" selects the English text.
        showDefinition(panelContent, w, Character.UnicodeScript.of(w.codePointAt(0)) == Character.UnicodeScript.HAN);
    }

    /** Puts the dictionary's text for word into container: its pinyin and meanings, or English definitions. */
    public void showDefinition(ViewGroup container, String word, boolean chinese) {
        // Clears the previous word's views so the container holds only the new text view.
        container.removeAllViews();
        String text;
        if (chinese) {
            WordDetail entry = WordRepository.getEntryByWord(word);
            // A word with no entry shows an empty text view rather than the text "null".
            text = entry == null ? "" : entry.pinyin + "\n" + entry.description;
        } else {
            // Reads column 3 of the word's row as the English text.
            text = WordRepository.getFieldAt(word, 3);
        }
        TextView textView = new TextView(this);
        // fontSizeLevel 0 gives 15sp, 1 gives 17sp, and any other value gives 20sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeLevel == 0 ? 15 : fontSizeLevel == 1 ? 17 : 20);
        textView.setTextIsSelectable(true);
        // themeMode 0 uses the text2 colour; any other mode uses text.
        textView.setTextColor(getColor(themeMode == 0 ? R.color.text2 : R.color.text));
        textView.setText(text);
        container.addView(textView);
    }

    public void showMatches(ViewGroup container, String text, boolean chinese) {
        showDefinition(container, text, chinese);
    }

    /** Builds the hidden panel over the lower half of the screen. */
    public void initPanel() {
        // Converts dp to pixels: on a density-2 screen, the 8dp elevation becomes 16 px and the
        // 12dp padding 24 px.
        float density = getResources().getDisplayMetrics().density;
        wordPanel = new WordPanel(this);
        wordPanel.setOrientation(LinearLayout.VERTICAL);
        wordPanel.setBackground(App.createBackgroundDrawable(themeMode));
        wordPanel.setElevation(8 * density);
        LinearLayout header = new LinearLayout(this);
        header.setBackgroundColor(App.getAccentColor(this));
        panelTitle = new TextView(this);
        panelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        panelTitle.setTextColor(getColor(R.color.white));
        panelTitle.setPadding((int) (12 * density), (int) (8 * density), 0, (int) (8 * density));
        // Reads query when the tap happens, so the title opens whichever word is shown at that
        // moment.
        panelTitle.setOnClickListener(v -> App.openWordWithHistory(this, wordPanel.query));
        // Zero width with weight 1 lets the title take all the space left beside the close button.
        header.addView(panelTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(getColor(R.color.white));
        close.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        close.setOnClickListener(v -> resetWordPanel());
        header.addView(close);
        wordPanel.addView(header);
        characterLayout = new LinearLayout(this);
        wordPanel.addView(characterLayout);
        ScrollView scroll = new ScrollView(this);
        panelContent = new LinearLayout(this);
        panelContent.setOrientation(LinearLayout.VERTICAL);
        panelContent.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        scroll.addView(panelContent);
        wordPanel.addView(scroll);
        // Half the display height in pixels, e.g. 1000 on a 2000-pixel screen; resetWordPanel
        // shifts the panel by the same half to put it fully below the screen.
        int height = getResources().getDisplayMetrics().heightPixels / 2;
        ((ViewGroup) findViewById(android.R.id.content)).addView(wordPanel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        // Must follow the building of the views above; assigned any earlier, the aliases would be
        // null.
        resultPanel = wordPanel;
        resultTitle = panelTitle;
        resultContainer = panelContent;
        // Starts hidden; the panel appears only through showWord.
        resetWordPanel();
    }

    // Each subclass builds the panel at the end of its onCreate, under one of these names.
    public void setupBanner() {
        // Every call builds and adds a new panel and repoints the fields at it, so one call per
        // activity keeps a single panel.
        initPanel();
    }

    public void setupSearch() {
        initPanel();
    }

    public void loadBanner() {
        initPanel();
    }

    public void applyEdgeToEdge() {
        initPanel();
    }

    public void applyTheme() {
        initPanel();
    }

    /** Hides the panel below the screen. */
    public void resetWordPanel() {
        // Shifts the panel down by its own height, half the screen, so the slide-up in showWord
        // starts fully off screen.
        wordPanel.setTranslationY(getResources().getDisplayMetrics().heightPixels / 2f);
        wordPanel.setVisibility(View.GONE);
    }
}

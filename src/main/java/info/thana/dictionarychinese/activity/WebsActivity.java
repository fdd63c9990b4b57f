/*
 * Shows a set of web pages in tabs for one query word, picked by a tab type passed in the
 * launching intent. onCreate builds a list of Reading entries for that type; each entry holds a
 * tab title in headword and a page address or address template in pinyin. WebsPagerAdapter turns
 * each entry into a WebFragment and keeps the fragments in a map by position. Selecting a tab
 * stores its index in Prefs, flags pageChanged and reloads that fragment. goBack first steps back
 * through the WebView history, then may show an interstitial loaded in onResume, then closes.
 */
package info.thana.dictionarychinese.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.model.Reading;
import app.tts.AdHelper;
import app.tts.Language;
import app.tts.ProgressWebViewClient;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import info.thana.dictionarychinese.activity.BaseActivity;

import app.dialog.PictureDialog;
import app.dialog.PopupDialog;

/**
 * Acts as the click and long-click listener for its image buttons. rootLayout, searchInput,
 * adsEnabled, speak, readAloud and applyEdgeToEdge are used here but not declared in this class,
 * so they come from BaseActivity.
 */
public class WebsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private ViewPager2 viewPager;
    private WebsActivity.WebsPagerAdapter pagerAdapter;
    /**
     * Built in onCreate but registered only in onStart and unregistered in onStop, so tab
     * selections are stored only while the activity is started.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * The word from the "qx" extra. Without it the activity closes at once; otherwise it fills the
     * title, the search templates and the speak and translate actions.
     */
    private String query;
    /**
     * Set when a tab selection stores a new index and read back through isPageChanged. onResume
     * clears it and calls notifyDataSetChanged on the adapter.
     */
    private boolean pageChanged = false;
    TabLayout tabLayout;

    ImageView backButton;
    ImageView pictureButton, speakButton, changeLangButton, helpButton;
    TextView titleView;
    Intent intent;
    Resources resources;
    /**
     * Stays null until an InterstitialAd.load started in onResume succeeds, and goes back to null
     * if a load fails; goBack shows it only when it is non-null.
     */
    InterstitialAd interstitialAd = null;
    /**
     * language holds the code that Language.fromText finds for the query and is used for speech
     * and the picture dialog. tabType is the "tx" extra and picks both the page set and the Prefs
     * slot that remembers the last tab.
     */
    String language = "en", tabType;


    /**
     * Wires the views, builds the page list for tabType, restores the last tab index from Prefs
     * and sets up the pager and tabs. The index is restored before the page-change callback is
     * registered in onStart, so restoring it does not write the index back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pos;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_webs);
        intent = getIntent();
        query = intent.getStringExtra("qx");
        tabType = intent.getStringExtra("tx");
        // finish is called before any view is wired. Returning here keeps the lines below from
        // running with no query, and an activity that finishes inside onCreate is destroyed
        // without being started.
        if (query == null) {
            finish();
            return;
        }
        Language isLanguage = Language.fromText(query,null);
        language = isLanguage.code;
        resources = getResources();

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> onBackButtonClick(view));

        // Sends system back presses through goBack, so back navigates the WebView history first,
        // exactly like the on-screen back button.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
              goBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        titleView = findViewById(R.id.textview);
        rootLayout = findViewById(R.id.coordinator);
        changeLangButton = findViewById(R.id.change_lang_button);
        pictureButton = findViewById(R.id.picture_button);
        speakButton = findViewById(R.id.speak_button);
        helpButton = findViewById(R.id.help_button);

        tabLayout = findViewById(R.id.tabs);
        // The query is the default title. The fixed-page cases below replace it with a section
        // name, while the search cases keep it.
        titleView.setText(query);
        Reading data;
        List<Reading> pages = new ArrayList<>();
        // Each case adds Reading entries in tab order, reads its own stored tab index from Prefs
        // into pos and sets which header buttons show. The same Prefs getter and setter pair is
        // used again in onPageSelected, so changing a case means changing both places.
        switch (tabType) {
            case "learn":
                // Scrollable mode lets the fifteen numbered tabs below overflow the tab bar, while
                // the cases with only a few tabs use fixed mode.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                data = new Reading("r");
                data.headword = "1";
                data.pinyin = "https://m.youtube.com/channel/UCJo9fLlf6isdzUuVvJA52tA";
                pages.add(data);
                data = new Reading("r");
                data.headword = "2";
                data.pinyin = "https://m.youtube.com/channel/UCdwdSGQsSbcapDmODtOr58g";
                pages.add(data);
                data = new Reading("r");
                data.headword = "3";
                data.pinyin = "https://m.youtube.com/channel/UCJdwm0ut_GzVT5VzzylqDQA";
                pages.add(data);
                data = new Reading("r");
                data.headword = "4";
                data.pinyin = "https://m.youtube.com/user/learnchinesenow";
                pages.add(data);
                data = new Reading("r");
                data.headword = "5";
                data.pinyin = "https://m.youtube.com/channel/UCn95q4rBdmP1wWVAZ0244_Q";
                pages.add(data);
                data = new Reading("r");
                data.headword = "6";
                data.pinyin = "https://m.youtube.com/channel/UCgCrOLcWvSFl5K2ld0nKS7w";
                pages.add(data);
                data = new Reading("r");
                data.headword = "7";
                data.pinyin = "https://m.youtube.com/channel/UCJhnlRY-oKpanPGSvL8Ml8Q";
                pages.add(data);
                data = new Reading("r");
                data.headword = "8";
                data.pinyin = "https://m.youtube.com/channel/UCQ3IlLg5VGeydxtswBoyt6A";
                pages.add(data);
                data = new Reading("r");
                data.headword = "9";
                data.pinyin = "https://m.youtube.com/channel/UC2fAiRQHRQT9aj9P_ijYeow";
                pages.add(data);
                data = new Reading("r");
                data.headword = "10";
                data.pinyin = "https://m.youtube.com/user/theforeverastudent/featured";
                pages.add(data);
                data = new Reading("r");
                data.headword = "11";
                data.pinyin = "https://m.youtube.com/user/LitaoChinese";
                pages.add(data);
                data = new Reading("r");
                data.headword = "12";
                data.pinyin = "https://m.youtube.com/channel/UCipQJmg3yqouy6MRtPv_0Bg";
                pages.add(data);
                data = new Reading("r");
                data.headword = "13";
                data.pinyin = "https://m.youtube.com/channel/UCSXriUqkzZmAQklQ0N9XFVw/videos";
                pages.add(data);
                data = new Reading("r");
                data.headword = "14";
                data.pinyin = "https://m.youtube.com/channel/UCeo3JwE3HezUWFdVcehQk9Q";
                pages.add(data);
                data = new Reading("r");
                data.headword = "15";
                data.pinyin = "https://www.youtube.com/@LearnChineseThroughPodcast/featured";
                pages.add(data);

                // ln2 stores the last selected tab for this case, and onPageSelected updates it
                // through setLn2.
                pos = Prefs.ln2();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);

                titleView.setText("LEARN 🇨🇳");

                break;
            case "gr":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                data = new Reading("r");
                data.headword = "1";
                data.pinyin = "https://en.wikipedia.org/wiki/Chinese_grammar";
                pages.add(data);
                data = new Reading("r");
                data.headword = "2";
                data.pinyin = "https://www.chineseboost.com/grammar/";
                pages.add(data);
                data = new Reading("r");
                data.headword = "3";
                data.pinyin = "https://ltl-xian.com/basic-chinese-grammar/";
                pages.add(data);
                data = new Reading("r");
                data.headword = "4";
                data.pinyin = "https://ninchanese.com/chinese-grammar-lessons/";
                pages.add(data);
                data = new Reading("r");
                data.headword = "5";
                data.pinyin = "https://m.youtube.com/channel/UCvtF4wftYqKxW5cKJMLU7Wg/videos";
                pages.add(data);
                data = new Reading("r");
                data.headword = "6";
                data.pinyin = "https://m.youtube.com/user/MandarinIsAwesome/videos";
                pages.add(data);
                data = new Reading("r");
                data.headword = "7";
                data.pinyin = "https://m.youtube.com/playlist?list=PLj6E8qlqmkFtaWdQyPkkTLMFFkOKXEXjr";
                pages.add(data);
                data = new Reading("r");
                data.headword = "8";
                data.pinyin = "https://m.youtube.com/watch?v=QY0AMmLuiqk";
                pages.add(data);

                pos = Prefs.getGrade();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                titleView.setText("Grammar");

                break;
            case "prep":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                data = new Reading("r");
                data.headword = "1";
                data.pinyin = "https://m.youtube.com/watch?v=un0-7NMHku0&t=1553s";
                pages.add(data);
                data = new Reading("r");
                data.headword = "2";
                data.pinyin = "https://www.fluentu.com/blog/chinese/2018/02/26/chinese-prepositions/";
                pages.add(data);
                data = new Reading("r");
                data.headword = "3";
                data.pinyin = "https://resources.allsetlearning.com/gramwiki/?title=Preposition";
                pages.add(data);

                pos = Prefs.prep();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                titleView.setText("PREPOSITION");

                break;
            case "conj":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                data = new Reading("r");
                data.headword = "1";
                data.pinyin = "https://m.youtube.com/watch?v=DGWKVaHNVvA";
                pages.add(data);
                data = new Reading("r");
                data.headword = "2";
                data.pinyin = "https://m.youtube.com/watch?v=hezz6WrbIlY";
                pages.add(data);
                data = new Reading("r");
                data.headword = "3";
                data.pinyin = "https://m.youtube.com/watch?v=Hc8cg0ZvH_Q";
                pages.add(data);
                data = new Reading("r");
                data.headword = "4";
                data.pinyin = "https://resources.allsetlearning.com/chinese/grammar/Conjunction";
                pages.add(data);
                pos = Prefs.getConjugation();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                titleView.setText("CONJUNCTION");

                break;
            case "adv":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                data = new Reading("r");
                data.headword = "1";
                data.pinyin = "https://m.youtube.com/watch?v=3uG0THFg5Bw";
                pages.add(data);
                data = new Reading("r");
                data.headword = "2";
                data.pinyin = "http://mylanguages.org/chinese_adverbs.php";
                pages.add(data);
                pos = Prefs.advCount();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                titleView.setText("Adverb");

                break;
            case "news":
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Entries in this case are built with "w" rather than "r". loadPage treats "l" and
                // "r" as fixed addresses and runs the rest through template substitution, which
                // changes nothing here because these addresses contain no [0] marker.
                data = new Reading("w");
                data.headword = "China Daily";
                data.pinyin = "http://language.chinadaily.com.cn/news_bilingual/";
                pages.add(data);
                data = new Reading("w");
                data.headword = "NYTimes";
                data.pinyin = "https://cn.nytimes.com";
                pages.add(data);
                data = new Reading("w");
                data.headword = "LBTimes";
                data.pinyin = "https://features.ltn.com.tw/english";
                pages.add(data);
                data = new Reading("w");
                data.headword = "VOA Chinese";
                data.pinyin = "https://www.voachinese.com/z/2404";
                pages.add(data);
                data = new Reading("w");
                data.headword = "KeKe";
                data.pinyin = "http://m.kekenet.com/read/news/";
                pages.add(data);
                data = new Reading("r");
                data.headword = "CCTV";
                data.pinyin = "https://m.youtube.com/user/cctvch";
                pages.add(data);
                data = new Reading("r");
                data.headword = "CGTN";
                data.pinyin = "https://m.youtube.com/channel/UCviqjOZN3ZvDEmZfHuUKCIQ/videos";
                pages.add(data);
                data = new Reading("r");
                data.headword = "VOA";
                data.pinyin = "https://m.youtube.com/user/VOAchina";
                pages.add(data);
                data = new Reading("r");
                data.headword = "BBC";
                data.pinyin = "https://m.youtube.com/user/BBCZhongwen";
                pages.add(data);
                data = new Reading("r");
                data.headword = "NG";
                data.pinyin = "https://m.youtube.com/user/NGCTaiwan";
                pages.add(data);
                data = new Reading("r");
                data.headword = "SCMP";
                data.pinyin = "https://m.youtube.com/user/scmp888";
                pages.add(data);
                data = new Reading("r");
                data.headword = "NCTV";
                data.pinyin = "https://m.youtube.com/user/ChinaViewTV";
                pages.add(data);
                data = new Reading("r");
                data.headword = "DA";
                data.pinyin = "https://m.youtube.com/user/DaAiVideo/featured";
                pages.add(data);
                data = new Reading("r");
                data.headword = "CHINA MATTERS";
                data.pinyin = "https://m.youtube.com/channel/UCFjgwGAVYtThJdn2i8F8AWw";
                pages.add(data);
                data = new Reading("r");
                data.headword = "Liziqi";
                data.pinyin = "https://m.youtube.com/channel/UCoC47do520os_4DBMEFGg4A/videos";
                pages.add(data);

                // The news case is the only one that keeps the help button visible here and binds
                // it to the news instruction. onPageSelected later hides it for tab indexes above
                // 5.
                pos = Prefs.newsSetting();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.VISIBLE);
                helpButton.setOnClickListener(view -> showNewsInstruction(view));
                titleView.setText("NEWS");

                break;
            // Lyrics pages use the "l" type, which loads the address as is. It also makes loadPage
            // show its own lyrics instruction popup when Prefs.flash is true.
            case "lyrics":
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                data = new Reading("l");
                data.headword = "1";
                data.pinyin = "https://m.youtube.com/channel/UC345x_D7DgK5313D3ftM_EQ/videos?sort=p";
                pages.add(data);
                data = new Reading("l");
                data.headword = "2";
                data.pinyin = "https://m.youtube.com/channel/UCDnXWneJjRrg_e8S-CamF-Q/videos?sort=p";
                pages.add(data);
                data = new Reading("l");
                data.headword = "3";
                data.pinyin = "https://m.youtube.com/channel/UC85sPcHd2KMPzX8kLcVRQZw/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "4";
                data.pinyin = "https://m.youtube.com/channel/UClVZ1wxpfCEF3ugZPkk3Zdw/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "5";
                data.pinyin = "https://m.youtube.com/channel/UCc0vR4YlrUprAX_AMylgOvg/videos?sort=p";
                pages.add(data);
                data = new Reading("l");
                data.headword = "6";
                data.pinyin = "https://m.youtube.com/user/karendaidai/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "7";
                data.pinyin = "https://m.youtube.com/channel/UCcX0TICA4sIxGZC_swRSFPg/videos?sort=p";
                pages.add(data);
                data = new Reading("l");
                data.headword = "8";
                data.pinyin = "https://m.youtube.com/channel/UCC3EcrXH6Wu1-iu8dqDwhgw/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "9";
                data.pinyin = "https://m.youtube.com/channel/UCacovjpY77uA6cciTNR-RSg/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "10";
                data.pinyin = "https://m.youtube.com/channel/UCVtQ46xfhwOE5wc4poRZqTQ/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "11";
                data.pinyin = "https://m.youtube.com/user/NTUChorus/featured";
                pages.add(data);
                data = new Reading("l");
                data.headword = "12";
                data.pinyin = "https://m.youtube.com/channel/UCzBGuNDyRSGvYCaJWjz_xrg/videos?sort=p";
                pages.add(data);
                data = new Reading("l");
                data.headword = "13";
                data.pinyin = "https://m.youtube.com/channel/UCcY-R_7A2gHBrW-ryyTxjPA/videos";
                pages.add(data);
                data = new Reading("l");
                data.headword = "14";
                data.pinyin = "https://www.youtube.com/channel/UCVtO4vEgU9uldq1Yj--TwbA/videos";
                pages.add(data);

                pos = Prefs.ly2();
                pictureButton.setVisibility(View.GONE);
                speakButton.setVisibility(View.GONE);
                changeLangButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.VISIBLE);
                titleView.setText("LYRICS \uD83C\uDFBC");
                helpButton.setOnClickListener(view -> showLyricsInstruction(view));

                break;
            // From here down the cases are query searches. Their pinyin is a template whose [0]
            // marker loadPage replaces with the query. These cases do not change the header
            // buttons, so they keep the visibility set by the layout, apart from hanzi hiding
            // help.
            case "vdo":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                data = new Reading();
                data.headword = "1";
                data.pinyin = "https://youglish.com/search/[0]";
                pages.add(data);
                data = new Reading();
                data.headword = "2";
                data.pinyin = "https://www.playphrase.me/#/search?q=[0]";
                pages.add(data);
                // Every search case keeps its own stored index. For example, vdo reads
                // videoPlayer, exs reads getExample, exn reads getExampleCount, con reads
                // candidateNum and col reads candidatePos.
                pos = Prefs.videoPlayer();

                break;
            case "exs":
                data = new Reading();
                data.headword = "1";
                data.pinyin = "http://sentencedict.com/[0].html";
                pages.add(data);
                data = new Reading();
                data.headword = "2";
                data.pinyin = "http://sentence.yourdictionary.com/[0]";
                pages.add(data);
                pos = Prefs.getExample();

                break;
            case "exn":
                data = new Reading();
                data.headword = "CExamples";
                data.pinyin = "https://chineseexamples.com/search?q=[0]";
                pages.add(data);
                data = new Reading();
                data.headword = "CBoost";
                data.pinyin = "https://www.chineseboost.com/chinese-example-sentences?query=[0]";
                pages.add(data);
                pos = Prefs.getExampleCount();

                break;
            case "con":
                data = new Reading();
                data.headword = "COLLOCATION";
                data.pinyin = "http://cca.xingtanlu.cn/index.php?action=page&pid=8&do=search&name=[0]";
                pages.add(data);
                pos = Prefs.candidateNum();

                break;
            case "col":
                data = new Reading();
                data.headword = "Oxford";
                data.pinyin = "https://www.oxfordlearnersdictionaries.com/definition/english/[0]";
                pages.add(data);
                data = new Reading();
                data.headword = "WR";
                data.pinyin = "https://www.wordreference.com/englishcollocations/[0]";
                pages.add(data);
                data = new Reading();
                data.headword = "FC";
                data.pinyin = "http://www.freecollocation.com/search?word=[0]";
                pages.add(data);
                pos = Prefs.candidatePos();

                break;
            case "hanzi":
                data = new Reading();
                data.headword = "Hanzi";
                data.pinyin = "http://hanzicraft.com/character/[0]";
                pages.add(data);
                pos = Prefs.hanzi();
                helpButton.setVisibility(View.GONE);

                break;
            // An unknown or unlisted tab type leaves pages empty with pos 0. The pager then has no
            // items, and the tab bar is hidden by the size check below.
            default:
                pos = 0;
                break;
        }

        // The adapter keeps the list it is given, and pages is not changed after this point, so
        // tab positions match list indexes for the life of the activity.
        pagerAdapter = new WebsActivity.WebsPagerAdapter(this, query, pages);
        viewPager = findViewById(R.id.view_pager);
        // With swiping turned off, pages change only through tab taps, and horizontal drags stay
        // with the WebView inside each page.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);

        // The mediator asks configureTab for each tab, and that sets the entry's headword as the
        // tab text.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tab, position));
        mediator.attach();

        // For the active tabType, it compares the newly selected index with the stored one. On a
        // difference it sets pageChanged, saves the index and reloads the fragment at that
        // position if the adapter has already created one. For example, in "adv" with 1 stored,
        // tapping tab 0 saves 0 and reloads fragment 0.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                // All counters are read on every selection, but each case uses only its own one.
                // The local language is the stored learn-tab index and hides the field of the same
                // name inside this method.
                int candidatePos = Prefs.candidatePos();
                int candidateNum = Prefs.candidateNum();
                int exampleNum = Prefs.getExample();
                int exampleCount = Prefs.getExampleCount();
                int layout = Prefs.ly2();
                int language = Prefs.ln2();
                int hanzi = Prefs.hanzi();
                int video = Prefs.videoPlayer();
                int news = Prefs.newsSetting();
                int prep = Prefs.prep();
                int conj = Prefs.getConjugation();
                int adv = Prefs.advCount();
                int grade = Prefs.getGrade();

                switch (tabType) {
                    case "learn":
                        if (language != index) {

                            if (index != Prefs.ln2()) {
                                pageChanged = true;
                            }
                            Prefs.setLn2(index);
                            // pageChanged is already true after the check above, so this reload
                            // runs on every stored change. getPagerAdapter(...).fragments.get
                            // returns null for a position whose fragment was never created, and
                            // that case is skipped.
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "adv":
                        if (adv != index) {
                            if (index != Prefs.advCount()) {
                                pageChanged = true;
                            }
                            Prefs.setAdvCount(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "gr":
                        if (grade != index) {
                            if (index != Prefs.getGrade()) {
                                pageChanged = true;
                            }
                            Prefs.setGrade(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "prep":
                        if (prep != index) {
                            if (index != Prefs.prep()) {
                                pageChanged = true;
                            }
                            Prefs.setPrep(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "conj":
                        if (conj != index) {
                            if (index != Prefs.getConjugation()) {
                                pageChanged = true;
                            }
                            Prefs.setConjugation(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "news":
                        if (news != index) {
                            if (index != Prefs.newsSetting()) {
                                pageChanged = true;
                            }
                            Prefs.setNewsSetting(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        // The help button is shown for news tab indexes 0 to 5 and hidden from 6
                        // upward. For example, selecting index 7 hides it and selecting index 2
                        // shows it again.
                        if (index > 5) {
                            helpButton.setVisibility(View.GONE);
                        } else {
                            helpButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "lyrics":
                        if (layout != index) {
                            if (index != Prefs.ly2()) {
                                pageChanged = true;
                            }
                            Prefs.setLy2(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "vdo":
                        if (video != index) {
                            if (index != Prefs.videoPlayer()) {
                                pageChanged = true;
                            }
                            Prefs.setVideoPlayer(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "exs":
                        if (exampleNum != index) {
                            if (index != Prefs.getExample()) {
                                pageChanged = true;
                            }
                            Prefs.setExample(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "exn":
                        if (exampleCount != index) {
                            if (index != Prefs.getExampleCount()) {
                                pageChanged = true;
                            }
                            Prefs.setExampleCount(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "con":
                        if (candidateNum != index) {
                            if (index != Prefs.candidateNum()) {
                                pageChanged = true;
                            }
                            Prefs.setCandidateNum(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "col":
                        if (candidatePos != index) {
                            if (index != Prefs.candidatePos()) {
                                pageChanged = true;
                            }
                            Prefs.setCandidatePos(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                    case "hanzi":
                        if (hanzi != index) {
                            if (index != Prefs.hanzi()) {
                                pageChanged = true;
                            }
                            Prefs.setHanzi(index);
                            if (isPageChanged(WebsActivity.this)) {
                                WebFragment fragment = getPagerAdapter(WebsActivity.this).fragments.get(index);
                                if (fragment != null) {
                                    fragment.loadPage();
                                }
                            }
                        }
                        break;
                }
            }
        };

        // A stored index can be out of range for the current list. For example, a saved 5 under
        // "adv", which has two pages, falls back to the first tab. With an empty list, 0 is kept.
        if (pos >= pages.size()) {
            pos = 0;
        }
        // Passing false jumps straight to the restored tab without a scroll animation.
        viewPager.setCurrentItem(pos, false);

        // With fewer than two pages a tab bar gives no choice, so it is hidden. This covers the
        // single-page con and hanzi cases and the empty default.
        if (pages.size() < 2)
            tabLayout.setVisibility(View.GONE);

        // The translate and picture buttons get handlers here whether or not their case hid them.
        // The speak button goes through onClick.
        changeLangButton.setOnClickListener(view -> openExternal(view));
        pictureButton.setOnClickListener(view -> showSuggestionDialog(view));
        speakButton.setOnClickListener(this);

        applyEdgeToEdge();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(pagerAdapter.getPageTitle(position));
    }

    /**
     * Passes the query to App.openTranslators, which is given this activity as context.
     */
    private void openExternal(View view) {
        App.openTranslators(this, query);
    }

    /**
     * The detected language code goes into the item's pinyin slot and the query into word before
     * the picture dialog opens.
     */
    private void showSuggestionDialog(View view) {
        SuggestionItem item = new SuggestionItem();
        item.pinyin = language;
        item.word = query;
        Dialog dialog = new PictureDialog(this, item);
        dialog.show();
    }

    /**
     * Opened by the help button in the lyrics case. The dismiss listener does nothing, so closing
     * the dialog has no further effect.
     */
    private void showLyricsInstruction(View view) {
        Dialog dialog = new PopupDialog(this, "INSTRUCTION",
                "SELECT lyrics in any video and then tap 'LOOK UP' button to get theirs translation.", getString(R.string.understand));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialogInterface) {

           }
        });
        dialog.show();
    }

    /**
     * Opened by the help button in the news case, and it works the same way as the lyrics
     * instruction dialog apart from its text.
     */
    private void showNewsInstruction(View view) {
        Dialog dialog = new PopupDialog(this, "INSTRUCTION",
                "SELECT any word in dual language website and then tap 'LOOK UP' button to get theirs translation.", getString(R.string.understand));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        dialog.show();
    }

    private void onBackButtonClick(View view) {
        goBack();
    }

    /**
     * Shared by the back button, the system back callback and onClick. It goes back one step if
     * the WebView of the current page has history; otherwise it shows any loaded interstitial and
     * finishes the activity.
     */
    public void goBack() {
        // Returns null for a page the adapter has not created yet, and the null check below then
        // goes straight to closing.
        WebFragment w = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (w != null) {
            if (w.webView != null && w.webView.canGoBack()) {
                w.webView.goBack();
                return;
            }
        }
        if (interstitialAd != null) {
            // AdHelper.shown is reset before the interstitial is shown.
            AdHelper.shown = false;
            interstitialAd.show(WebsActivity.this);
        }
        // finish runs right after show, whether or not an interstitial was loaded.
        finish();
    }

    /**
     * Returning true marks every long click as handled.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    /**
     * Handles the speak buttons and the back button. Clicks from views that are not ImageView
     * instances are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null || !(view instanceof ImageView)) return;

        boolean isEN = language.equalsIgnoreCase("en");
        int id = view.getId();
        // For this button the text is read from searchInput and its language is detected again,
        // instead of using the activity's query. Text detected as "zh-cn" returns right after
        // speak, and other codes reach the final speak call.
        if (id == R.id.speak_button2) {
            String query2 = searchInput.getText().toString();
            Language isLanguage = Language.fromText(query2,null);
            if (isLanguage.code.equalsIgnoreCase("en")) {
                readAloud(query2, "en");
            }
            if (isLanguage.code.equalsIgnoreCase("zh-cn")) {
                speak(query2, "zh-cn");
                return;
            }
            speak(query2, isLanguage.code);
        } else if (id == R.id.speak_button) {
            if (isEN) {
                speak(query, "en");
            } else {
                speak(query, language);
            }
        } else if (id == R.id.back_button) {
            goBack();
        }
    }

    /**
     * Refreshes the adapter after tab changes and decides whether to fetch an interstitial for
     * goBack to show later.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When PopupDialog.showOnce returns true, this call skips both the page refresh and the ad
        // fetch.
        if (PopupDialog.showOnce(WebsActivity.this)) return;
        if (pageChanged) {
            pageChanged = false;
            pagerAdapter.notifyDataSetChanged();
        }

        // The interstitial is skipped with a chance that depends on the word count
        int count = Prefs.wordCount();
        // Because the random test is negated, an ad is wanted only when the draw is below the
        // threshold for the word count: no ad at 128 or less, 3 for 129–1024, 12 up to 2048, 15 up
        // to 3072, 18 up to 4096, 21 up to 7500, 27 up to 15000 and 24 above that. For example,
        // 2000 words uses 12.
        boolean adNecessary = (count > 128)
                && !(
                (count > 1024) ? ((count > 2048) ?
                        ((count > 3072) ? ((count > 4096) ?
                                ((count > 7500) ? ((count > 15000) ? (App.randomInRange(0, 100) >= 24) : (App.randomInRange(0, 100) >= 27))
                                        : (App.randomInRange(0, 100) >= 21)) : (App.randomInRange(0, 100) >= 18))
                                : (App.randomInRange(0, 100) >= 15)) : (App.randomInRange(0, 100) >= 12))
                        : (App.randomInRange(0, 100) >= 3)
        );
        // adsEnabled comes from BaseActivity. Loading starts only when no interstitial is held, so
        // repeated resumes do not stack loads while one is waiting.
        if (adsEnabled && adNecessary) {
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load is asynchronous. interstitialAd is set only when the callback runs, so
                // a back press before then closes the activity without an ad.
                InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }
                        });
            }
        }
    }

    /**
     * Static accessors that reach the activity's private pager state from the page-change
     * callback.
     */
    static void setPageChanged(WebsActivity activity, boolean value) {
        activity.pageChanged = value;
    }

    static boolean isPageChanged(WebsActivity activity) {
        return activity.pageChanged;
    }

    static WebsPagerAdapter getPagerAdapter(WebsActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * Registers the page callback in onStart, so the selection made in onCreate by setCurrentItem
     * is not reported back to Prefs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Unregistering here matches the registration in onStart, so the callback is never added twice
     * on restart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps every fragment it creates in the fragments map by position, so the activity can find a
     * page's WebView for back navigation and reloads.
     */
    public static class WebsPagerAdapter extends FragmentStateAdapter {

        /**
         * Entries in tab order. getItemCount and getPageTitle read this list directly.
         */
        public List<Reading> items;
        private final String query;
        /**
         * Filled lazily by createFragment. Positions the pager has not asked for have no entry and
         * return null.
         */
        public Map<Integer, WebsActivity.WebFragment> fragments = new HashMap<>();


        public WebsPagerAdapter(FragmentActivity fragmentActivity, String query, List<Reading> items) {
            super(fragmentActivity);
            this.query = query;
            this.items = items;

        }

        /**
         * A position already in the map gets its stored fragment back. Otherwise a new fragment is
         * built from the entry's pinyin address and separator and stored before being returned.
         */
        @Override
        public Fragment createFragment(int position) {
            Reading item = items.get(position);
            WebsActivity.WebFragment fragment = fragments.get(position);
            if (null == fragment) {
                fragment = WebsActivity.WebFragment.newInstance(position, query, item.pinyin, item.separator);
                fragments.put(position, fragment);
                return fragment;
            } else {
                return fragment;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns null for positions whose fragment has not been created.
         */
        WebsActivity.WebFragment getFragment(int pos) {
            return fragments.get(pos);
        }

        /**
         * The headword of the entry is the tab label, for example "1" or a source name.
         */
        public CharSequence getPageTitle(int position) {
            Reading o = items.get(position);
            return o.headword;
        }
    }

    /**
     * Renders one page: it reads the query, address, type and index from its arguments and loads
     * the page into its WebView when the view is created or when loadPage is called again.
     */
    public static class WebFragment extends Fragment {

        /**
         * searchText is the query, url is the address or template, and type decides whether url is
         * loaded as is ("l" or "r") or gets the query put in.
         */
        private String searchText;
        private String url, type;
        WebView webView;
        ProgressBar progressBar;
        ProgressWebViewClient webClient;
        View rootView;
        /**
         * Cached on the first loadPage call and used as the context for the instruction popups.
         */
        Activity hostActivity;
        public int index;

        /**
         * Packs the values under the keys "w", "u", "t" and "index" so they survive fragment
         * re-creation. onCreate reads them back under the same keys.
         */
        public static WebsActivity.WebFragment newInstance(int index, String query, String url, String type) {
            WebsActivity.WebFragment fragment = new WebsActivity.WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("w", query);
            bundle.putString("u", url);
            bundle.putString("t", type);
            bundle.putInt("index", index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // If there are no arguments, the fields stay null, and loadPage would then call equals
            // on a null type.
            Bundle bundle = getArguments();
            if (bundle != null) {
                index = bundle.getInt("index");
                searchText = bundle.getString("w");
                url = bundle.getString("u");
                type = bundle.getString("t");
            }
        }

        /**
         * loadPage runs as soon as the views are found, so every new page view starts loading
         * right away.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_webs, container, false);
            webView = rootView.findViewById(R.id.webview);
            progressBar = rootView.findViewById(R.id.progressBar);
            loadPage();
            return rootView;
        }

        /**
         * Builds the final address and loads it. It is also called from the activity's page
         * callback after a tab change, so the page loads again and any instruction popup can
         * appear again.
         */
        public void loadPage() {
            // Returns without loading when no activity is attached yet.
            if (hostActivity == null) {
                hostActivity = getActivity();
                if (hostActivity == null) {
                    return;
                }
            }
            // The WebView is shown and the progress bar hidden before loading, because the client
            // built below is given the progress bar.
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            String encodedQuery = searchText;
            // Fixed pages load their stored address. Templates have every [0] replaced by the
            // query text as is, so "hello" turns a template ending in q=[0] into one ending in
            // q=hello.
            if (type.equals("l") || type.equals("r")) {
                encodedQuery = url;
            } else {
                // Search pages take the query in place of [0]
                encodedQuery = url.replace("[0]", encodedQuery);
            }
            // Created once per fragment, so later reloads reuse the same client.
            if (webClient == null)
                webClient = new ProgressWebViewClient(progressBar);
            // JavaScript and DOM storage are turned on before loadUrl, so the first load of the
            // page already uses them.
            WebSettings p = webView.getSettings();
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            p.setJavaScriptEnabled(true);
            p.setDomStorageEnabled(true);
            webView.setWebViewClient(webClient);
            webView.loadUrl(encodedQuery);
            // Lyrics pages show their instruction while Prefs.flash is true, and all other types
            // show the general one while Prefs.isFirst3 is true.
            if (type.equals("l")) {
                if (Prefs.flash()) {
                    new PopupDialog(hostActivity, "INSTRUCTION",
                            "SELECT lyrics in any video and then tap 'LOOK UP' button to get translation.", getString(R.string.understand)).show();

                }
            } else {
                if (Prefs.isFirst3()) {
                    new PopupDialog(hostActivity, "😎 INSTRUCTION 😎",
                            "SELECT texts and then tap 'LOOK UP' button to get theirs translation.", getString(R.string.understand)).show();
                }
            }
        }

        /**
         * Destroys the WebView together with the fragment, because the view is not destroyed in
         * onDestroyView.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (webView != null) {
                webView.destroy();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        /**
         * Pauses and resumes the WebView together with the fragment, so a page on a tab that is
         * not shown does not keep working in the background.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (webView != null)
                webView.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (webView != null)
                webView.onResume();
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }


}

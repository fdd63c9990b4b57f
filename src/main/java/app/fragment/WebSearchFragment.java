/*
 * Shows a word on external dictionary web pages inside a WebView, with one tab per site.
 * onCreateView builds one of two site lists, depending on whether Language.fromText reports the
 * word as English (or gives no result) or as another language. Each site is stored as a Reading
 * whose headword is the tab label and whose pinyin is the full URL with the word appended, and the
 * remembered site's page is loaded. currentIndex is shared by the tab listener, the Prefs slots
 * that persist it (one slot per list) and the delayed reselection in onResume. The other lifecycle
 * overrides pass pause and destroy on to the WebView.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.material.tabs.TabLayout;

import info.thana.dictionarychinese.R;

import app.dialog.PopupDialog;
import app.model.Reading;
import app.tts.Language;
import app.tts.ProgressWebViewClient;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.List;

public class WebSearchFragment extends WordFragment {
    WebView          webView;
    ProgressBar      progressBar;
    TabLayout        tabLayout;
    /**
     * Raw list of Reading entries, rebuilt on every onCreateView; its order is the tab order, so a
     * tab position indexes straight into it.
     */
    List             searchSites;
    /**
     * True when the English site list was built; the tab listener uses it to choose which Prefs
     * slot receives the selected index.
     */
    boolean          englishMode;
    /**
     * Index of the site being shown: read from Prefs when the view is created, updated on each tab
     * selection, and reapplied after onResume.
     */
    int              currentIndex = 0;

    public WebSearchFragment() {}

    /**
     * Selects the tab at selectedIndex only if the tab bar exists and has more tabs than that
     * index; for example, index 5 with 3 tabs is ignored instead of dereferencing a null tab. A
     * new selection fires the listener, which saves the index and loads that site. Selecting the
     * tab that is already selected counts as a reselection, which the listener ignores.
     */
    private void selectTab(int selectedIndex) {
        if (tabLayout == null || tabLayout.getTabCount() <= selectedIndex) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(selectedIndex);
        tab.select();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base call is not used; the inherited rootView field is
        // overwritten with this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        tabLayout = rootView.findViewById(R.id.tabs);
        webView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.progressBar);

        // A fresh list on each view creation, so recreating the view does not append the sites a
        // second time.
        searchSites = new ArrayList<>();

        // A null result from Language.fromText is handled like "en", so a word whose language is
        // not recognised gets the English site list.
        Language language = Language.fromText(word, null);
        currentIndex = 0;
        if (language == null || language.code.equals("en")) {
            // Each mode restores its own saved index, so moving between an English and a
            // non-English word does not carry one list's position into the other list.
            currentIndex = Prefs.openEnabled();

            englishMode = true;
            // Each entry uses Reading as a label and URL pair: headword is the tab text, and
            // pinyin is the site's search path with the word appended directly.
            Reading siteDefinition = new Reading();
            siteDefinition.headword = "OXFORD";
            siteDefinition.pinyin = "https://www.oxfordlearnersdictionaries.com/definition/english/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "CAMBRIDGE";
            siteDefinition.pinyin = "https://dictionary.cambridge.org/dictionary/english-chinese-simplified/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "VOCABULARY";
            siteDefinition.pinyin = " https://www.vocabulary.com/dictionary/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "WIKTIONALY";
            siteDefinition.pinyin = "https://en.m.wiktionary.org/wiki/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "YOUDAO";
            siteDefinition.pinyin = "https://m.youdao.com/dict?q=" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "ETYMOLOGY";
            siteDefinition.pinyin = "https://www.etymonline.com/word/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "CHINESE";
            siteDefinition.pinyin = "https://en.glosbe.com/en/zh/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "JAPANESE";
            siteDefinition.pinyin = "https://jisho.org/search/" + word;
            searchSites.add(siteDefinition);

            // From here to the end of this branch, every entry uses the same translation path,
            // with English as the source language and a two-letter target code, for example de for
            // GERMAN.
            siteDefinition = new Reading();
            siteDefinition.headword = "GERMAN";
            siteDefinition.pinyin = "https://en.glosbe.com/en/de/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "FRENCH";
            siteDefinition.pinyin = "https://en.glosbe.com/en/fr/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "SPANISH";
            siteDefinition.pinyin = "https://en.glosbe.com/en/es/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "PORTUGUESE";
            siteDefinition.pinyin = "https://en.glosbe.com/en/pt/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "RUSSIAN";
            siteDefinition.pinyin = "https://en.glosbe.com/en/ru/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "ARABIC";
            siteDefinition.pinyin = "https://en.glosbe.com/en/ar/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "MALAY";
            siteDefinition.pinyin = "https://en.glosbe.com/en/ms/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "INDONESIAN";
            siteDefinition.pinyin = "https://en.glosbe.com/en/id/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "THAI";
            siteDefinition.pinyin = "https://en.glosbe.com/en/th/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "LAOS";
            siteDefinition.pinyin = "https://en.glosbe.com/en/lo/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "KHMER";
            siteDefinition.pinyin = "https://en.glosbe.com/en/km/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "BURMESE";
            siteDefinition.pinyin = "https://en.glosbe.com/en/my/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "TAGALOG";
            siteDefinition.pinyin = "https://en.glosbe.com/en/tl/" + word;
            searchSites.add(siteDefinition);


            siteDefinition = new Reading();
            siteDefinition.headword = "VIETNAMESE";
            siteDefinition.pinyin = "https://en.glosbe.com/en/vi/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "HINDI";
            siteDefinition.pinyin = "https://en.glosbe.com/en/hi/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "BENGALI";
            siteDefinition.pinyin = "https://en.glosbe.com/en/bn/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "URDU";
            siteDefinition.pinyin = "https://en.glosbe.com/en/ur/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "KOREAN";
            siteDefinition.pinyin = "https://en.glosbe.com/en/ko/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "SWEDISH";
            siteDefinition.pinyin = "https://en.glosbe.com/en/sv/" + word;
            searchSites.add(siteDefinition);
        } else {
            // The non-English list reads its index from a different Prefs value from the English
            // list.
            currentIndex = Prefs.openCount();

            englishMode = false;

            // The non-English list has 23 entries, against 27 in the English list, so an index
            // saved for one list may not fit the other.
            Reading siteDefinition = new Reading();
            siteDefinition.headword = "BAIDU";
            siteDefinition.pinyin = "https://dict.baidu.com/s?wd=" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "BAIKE";
            siteDefinition.pinyin = "https://wapbaike.baidu.com/item/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "YOUDAO";
            siteDefinition.pinyin = "https://m.youdao.com/dict?q=" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "JAPANESE";
            siteDefinition.pinyin = "https://jisho.org/search/" + word;
            searchSites.add(siteDefinition);

            // From here on, the translation path uses zh as the source language instead of en,
            // with the same two-letter target codes as the English list.
            siteDefinition = new Reading();
            siteDefinition.headword = "GERMAN";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/de/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "FRENCH";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/fr/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "SPANISH";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/es/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "PORTUGUESE";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/pt/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "RUSSIAN";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/ru/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "ARABIC";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/ar/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "MALAY";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/ms/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "INDONESIAN";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/id/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "THAI";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/th/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "LAOS";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/lo/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "KHMER";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/km/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "BURMESE";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/my/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "TAGALOG";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/tl/" + word;
            searchSites.add(siteDefinition);


            siteDefinition = new Reading();
            siteDefinition.headword = "VIETNAMESE";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/vi/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "HINDI";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/hi/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "BENGALI";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/bn/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "URDU";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/ur/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "KOREAN";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/ko/" + word;
            searchSites.add(siteDefinition);

            siteDefinition = new Reading();
            siteDefinition.headword = "SWEDISH";
            siteDefinition.pinyin = "https://en.glosbe.com/zh/sv/" + word;
            searchSites.add(siteDefinition);
        }
        // Guards the get below: for example, a stored 25 resets to 0 with the 23-site list, while
        // a stored 22 is kept.
        if (currentIndex >= searchSites.size()) {
            currentIndex = 0;
        }

        // Tabs are added in list order and tagged with their position, so a tab's position and its
        // list index always match.
        int index = 0;
        for (Reading siteDefinition : (List<Reading>)searchSites) {
        	tabLayout.addTab(tabLayout.newTab().setText(siteDefinition.headword).setTag(index));
            index ++;
        }

        // The settings and the client are set before the first load so they apply to it; the
        // client is given the progress bar, and DOM storage is enabled for pages that use web
        // storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // The restored site is loaded directly because the listener is attached only after this;
        // the first added tab is auto-selected without any listener running.
        webView.loadUrl(((Reading)searchSites.get(currentIndex)).pinyin);
        
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position doubles as the list index because tabs were added in list
                // order; it is saved right away so the next view creation restores it.
                currentIndex = tab.getPosition();
                if (englishMode) {
                    Prefs.setOpenEnabled(currentIndex);
                } else {
                    Prefs.setOpenCount(currentIndex);
                }
                // Loads the chosen site's URL, which replaces the current page in the same
                // WebView.
                Reading siteDefinition = (Reading)searchSites.get(currentIndex);
                webView.loadUrl(siteDefinition.pinyin);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the instruction popup only when Prefs.isFirst3 returns true; the dialog is built
        // on the inherited activity reference.
        if (Prefs.isFirst3()) {
            new PopupDialog(activity, "INSTRUCTION", "SELECT texts and then tap 'LOOK UP' button to get theirs translation.", getString(R.string.understand)).show();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Destroying the WebView frees its page when the view goes away; the next onCreateView
        // inflates and configures a new one.
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Pauses the WebView's extra processing, such as scripts and timers, while the fragment is
        // not in the foreground.
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Restore the saved tab after a short delay
        final int selectedIndex = currentIndex;
        // The index is copied into a final local before posting, so the runnable selects the value
        // current at resume time. After 180 ms it selects that tab: if it is already selected
        // nothing reloads, otherwise the listener saves the index and loads the page again.
        new Handler().postDelayed(() -> selectTab(selectedIndex), 180);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

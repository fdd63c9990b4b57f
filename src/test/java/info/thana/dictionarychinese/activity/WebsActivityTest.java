/*
 * Checks WebsActivity, the tabbed web pages: the URL the current tab loads, that the chosen tab is
 * remembered through Prefs, the menu offered for selected text, and entry from a word page's
 * online sentences. Each test first clears Prefs and both static WordRepository databases.
 * fromDrawer is package-visible and also used by WebActivityTest; it returns the Intent a drawer
 * row starts. page finds the current tab's WebView through ViewPager2's internal RecyclerView, so
 * a tab must be selected and the looper idled before it is read.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.data.WordRepository;
import app.tts.Prefs;
import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The web learning pages (WebsActivity): one WebView per tab, selected text looked up. */
@RunWith(RobolectricTestRunner.class)
public class WebsActivityTest {

    @Before
    public void clearPrefs() {
        Prefs.getPrefs().edit().clear().commit();
        WordRepository.dictionaryDb = null;
        // The history database is cleared too, because looking words up opens word pages that may
        // use it.
        WordRepository.historyDb = null;
    }

    /** Opens the home screen's drawer and taps the row titled title; returns the Intent it starts. */
    static Intent fromDrawer(String title) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.menu_action).performClick();
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        // The drawer rows are only created and clickable after the window is measured and laid
        // out.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ViewGroup rows = main.findViewById(R.id.navigation_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Clicks every row with this title; each click may start one activity, and only the
            // next started Intent is returned.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) row.performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // The home screen leaves the resumed state before the caller builds the next activity.
        home.pause().stop();
        return next;
    }

    private static WebsActivity open(Intent intent) {
        WebsActivity activity = Robolectric.buildActivity(WebsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static WebView page(WebsActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // ViewPager2's first child is its internal RecyclerView; the page at the current position
        // holds the tab's WebView.
        View tab = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        return tab.findViewById(R.id.webview);
    }

    @Test
    public void drawerNewsOpensTheLastTabChosen() {
        Intent news = fromDrawer("News");
        WebsActivity activity = open(news);
        // With prefs cleared, the News page opens on its default tab.
        assertEquals("http://language.chinadaily.com.cn/news_bilingual/", shadowOf(page(activity)).getLastLoadedUrl());

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals("https://features.ltn.com.tw/english", shadowOf(page(activity)).getLastLoadedUrl());
        // Selecting a tab saves its index as the news setting.
        assertEquals(2, Prefs.newsSetting());

        // Reopening with the same Intent starts on the saved tab 2, not on the default.
        assertEquals("https://features.ltn.com.tw/english", shadowOf(page(open(news))).getLastLoadedUrl());
    }

    @Test
    public void selectedTextOffersLookUpAndCopyAndLookUpOpensTheWord() {
        WebsActivity activity = open(fromDrawer("News"));
        WebView web = page(activity);
        // What the WebView does when text is selected: it starts its own selection action mode.
        ActionMode mode = web.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        }, ActionMode.TYPE_FLOATING);
        // Invalidating runs the prepare step, after which the menu holds its items.
        mode.invalidate();
        Menu menu = mode.getMenu();
        assertEquals(2, menu.size());
        assertEquals("LOOK UP", menu.getItem(0).getTitle().toString());
        assertEquals("COPY", menu.getItem(1).getTitle().toString());

        // Item id 1 is COPY; the selection arrives from evaluateJavascript as a JSON string, and
        // its quotes are removed before it reaches the clipboard.
        menu.performIdentifierAction(1, 0);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"银行\"");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("银行", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Item id 9 is LOOK UP; it shows the selected word in the panel title.
        menu.performIdentifierAction(9, 0);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"银行\"");
        ShadowLooper.idleMainLooper();
        assertEquals("银行", activity.panelTitle.getText().toString());
        // Tapping the panel title opens the full word page.
        activity.panelTitle.performClick();
        Intent word = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("银行", word.getStringExtra("w"));
    }

    /**
     * Unlike the isShown-aware search in VocabularyListsTest, this matches hidden views too, so a
     * button on any created pager page can be found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void wordPageOnlineSentencesSearchTheWordAndTranslateIt() throws Exception {
        Intent intent = new Intent(App.getContext(), WordActivity.class).putExtra("w", "银行");
        WordActivity word = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        // Gives the word page 10 × 50 ms for background loading, draining the looper after each
        // wait.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        find(word.viewPager, "ONLINE").performClick();
        WebsActivity examples = open(shadowOf(word).getNextStartedActivity());
        // The word goes into the query unencoded as recorded by the WebView shadow.
        assertEquals("https://chineseexamples.com/search?q=银行", shadowOf(page(examples)).getLastLoadedUrl());
        // A page without help shows no Help button.
        assertEquals(View.GONE, examples.findViewById(R.id.help_button).getVisibility());

        // Its translate button opens the translators page, whose picture search names the language.
        examples.findViewById(R.id.change_lang_button).performClick();
        Intent next = shadowOf(examples).getNextStartedActivity();
        TranslatorsActivity translators = Robolectric.buildActivity(TranslatorsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        translators.findViewById(R.id.picture_button).performClick();
        WebView pictures = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // Reached from this page, the picture search adds a country parameter after the base
        // query.
        assertEquals("http://www.google.com/search?q=银行&tbm=isch&cr=countryZH-CN", shadowOf(pictures).getLastLoadedUrl());
    }
}

/*
 * Drives TranslatorsActivity the way a user reaches it, from the home search key or a vocabulary
 * row, and checks the URL each tab's WebView was asked to load. translate types a word into
 * MainActivity, fires the search editor action, takes the Intent the home screen asked to start
 * and builds the translators page from it; page then looks up the WebView of the ViewPager2's
 * current page. Prefs are cleared before each test, so every run is a first visit that opens the
 * target-language dialog. Choices made in the dialogs are read back through Prefs to show they
 * were saved per tab and language pair.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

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

/** The translators page, opened from the home screen: type a word, tap the keyboard's search key. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorsActivityTest {

    /**
     * The text parameter the translator URLs must carry, in the percent-encoded form the activity
     * puts into them.
     */
    private static final String HELLO = "%E3%81%93%E3%82%93%E3%81%AB%E3%81%A1%E3%81%AF";

    @Before
    public void clearPrefs() {
        Prefs.getPrefs().edit().clear().commit();
    }

    /**
     * Returns the translators page built from the Intent the home screen started; nothing is
     * launched automatically under Robolectric.
     */
    private static TranslatorsActivity translate(String word) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        EditText search = home.get().findViewById(R.id.edittext);
        search.setText(word);
        // Same path as the keyboard's search key: the EditText hands the action to its
        // editor-action listener.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped before the new activity is built, as happens when
        // one activity starts another.
        home.pause().stop();
        return open(next);
    }

    private static TranslatorsActivity open(Intent intent) {
        TranslatorsActivity activity = Robolectric.buildActivity(TranslatorsActivity.class, intent).setup().get();
        // Lets onCreate's posted work run, so the first-visit dialog and the first page exist when
        // the test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The URL the shown tab's WebView was asked to load. */
    private static String page(TranslatorsActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // ViewPager2's only child is its internal RecyclerView; the current page is found by
        // adapter position, so it is null for a page that has not been created yet.
        View tab = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        return shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static Dialog tapAndPick(View button, int list, int position) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> view = dialog.findViewById(list);
        // No row view is passed; the same number serves as position and id.
        view.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void searchKeyTranslatesOnTheChosenSiteIntoTheChosenLanguage() {
        TranslatorsActivity activity = translate("こんにちは");
        assertEquals("こんにちは", ((TextView) activity.findViewById(R.id.textview)).getText().toString());

        // First visit: the three target languages are asked for. 中文 (zh-cn) goes into the first tab.
        Dialog languages = ShadowDialog.getLatestDialog();
        ((AdapterView<?>) languages.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // OK applies the grid choice to the tabs; the looper is idled so the pages reload.
        languages.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab titles show the source flag, an arrow and the target flag.
        assertEquals("🇯🇵 ➞ 🇨🇳", tabs.getTabAt(0).getText().toString());
        assertEquals("https://translate.google.com/?sl=ja&tl=zh-CN&text=" + HELLO + "&op=translate", page(activity));

        // Another site: Bing, kept for this tab and pair.
        tapAndPick(activity.findViewById(R.id.source_button), R.id.listview, 1);
        assertEquals("https://www.bing.com/translator?from=ja&to=zh-Hans&text=" + HELLO, page(activity));
        // Read back with source ja, target zh-cn and tab 0: the site is stored per tab and
        // language pair.
        assertEquals("Bing", Prefs.get("ja", "zh-cn", 0));

        // Another target: French (row 28 of the language list); that pair starts on Google.
        tapAndPick(activity.findViewById(R.id.lang_button), R.id.listview, 28);
        // The target language is stored per tab and source language, here tab 0 and ja.
        assertEquals("fr", Prefs.get(0, "ja"));
        assertEquals("https://translate.google.com/?sl=ja&tl=fr&text=" + HELLO + "&op=translate", page(activity));
    }

    @Test
    public void languagesChosenOnTheSecondTabReachEveryTab() {
        // Last used tab 2: only its page is made when the first-visit language dialog comes up.
        Prefs.setTranslatorPage(1);
        TranslatorsActivity activity = translate("こんにちは");
        Dialog languages = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = languages.findViewById(R.id.gridview);
        // Three picks, grid indexes 0, 1 and 3, which land on the tabs in the order of expected
        // below.
        for (int flag : new int[] {0, 1, 3}) grid.performItemClick(null, flag, flag);
        languages.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[][] expected = {{"🇨🇳", "zh-CN"}, {"🇹🇼", "zh-TW"}, {"🇰🇷", "ko"}};
        for (int i = 0; i < 3; i++) {
            // Selecting each tab in turn checks pages that did not exist when OK was pressed,
            // showing the choice reached them too.
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            assertEquals("🇯🇵 ➞ " + expected[i][0], tabs.getTabAt(i).getText().toString());
            assertEquals("https://translate.google.com/?sl=ja&tl=" + expected[i][1] + "&text=" + HELLO + "&op=translate", page(activity));
        }
    }

    @Test
    public void pictureButtonSearchesImagesOnTheChosenEngine() {
        TranslatorsActivity activity = translate("こんにちは");
        activity.findViewById(R.id.picture_button).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        WebView web = pictures.findViewById(R.id.webview);
        // Only the start is compared because the URL can carry more parameters; the last
        // WebsActivity test shows a country parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.google.com/search?q=こんにちは&tbm=isch"));

        // The dialog's button opens the engine choice; picking one reloads the WebView already
        // open in the pictures dialog.
        pictures.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        ((Spinner) options.findViewById(R.id.option_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Prefs.imageMode());
        assertEquals("https://image.baidu.com/search/index?tn=baiduimage&word=こんにちは", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void vocabularyListLongPressTranslatesTheWord() {
        // The two extras pick the list as the topic grid passes them; with these, the first row is
        // 银行.
        Intent list = new Intent(App.getContext(), VocabListActivity.class).putExtra("qx", "v2").putExtra("ttx", "Money");
        VocabListActivity vocab = Robolectric.buildActivity(VocabListActivity.class, list).setup().get();
        ListView rows = vocab.findViewById(R.id.listView);
        // An AT_MOST height lets the ListView lay out its rows so getChildAt(0) is not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 1280);
        // The long press starts the translators page with the row's Chinese word, not the English
        // title passed in.
        rows.getChildAt(0).findViewById(R.id.linearLayout).performLongClick();

        TranslatorsActivity activity = open(shadowOf(vocab).getNextStartedActivity());
        assertEquals("银行", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void offlineSaysItCannotConnectAndCloses() {
        ConnectivityManager network = App.getContext().getSystemService(ConnectivityManager.class);
        // A null active network is what the activity treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        TranslatorsActivity activity = translate("こんにちは");

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Can not connect to the server!", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        popup.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK on the offline popup finishes the page.
        assertTrue(activity.isFinishing());
    }
}

/*
 * Opens WordActivity for seed words and checks its cards, tabs, links, favourites heart, prev and
 * next buttons, speech and upgrade prompts through Robolectric. open builds the activity from an
 * intent with the word in the "w" extra. settle then waits with real sleeps and main-looper idles
 * before laying the window out at 720×1280 px. find, first and shows walk the view tree
 * depth-first, locating TextViews by exact text or the first view of a type. Prefs,
 * WordRepository, App.history and TtsManager hold static state shared across tests: openFresh
 * clears the prefs and two database handles, and tests that rely on App.history or TtsManager
 * reset those fields themselves.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.WordRepository;
import app.tts.Prefs;
import app.tts.TtsManager;
import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

/** The word page opened for a seed word, as App.openWordActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    /**
     * Both annotations make it run before and after each test, so a test leaves no prefs or
     * database handle behind for later tests in the same process.
     */
    @Before
    @After
    public void openFresh() {
        Prefs.getPrefs().edit().clear().commit();
        WordRepository.dictionaryDb = null;
        WordRepository.historyDb = null;
    }

    private static WordActivity open(String word) throws InterruptedException {
        Intent intent = new Intent(App.getContext(), WordActivity.class).putExtra("w", word);
        // settle returns its argument, so open yields a page that is already laid out and ready
        // for lookups.
        return settle(Robolectric.buildActivity(WordActivity.class, intent).setup().get());
    }

    /** The cards and the history record are made on background threads. */
    private static <T extends android.app.Activity> T settle(T activity) throws InterruptedException {
        // Ten rounds of a 50 ms real sleep and an idle of the main looper, about half a second in
        // all, let background work post its results. The layout that follows creates the pager and
        // list children.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return activity;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        // Visibility is not checked here, so text on hidden views counts too; the match is on the
        // whole text, including trailing and ideographic spaces.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, and returns the view itself when it already has the type; it is used to reach
     * the first WebView of the pager or the first ImageView of a row.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String title(WordActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview)).getText().toString();
    }

    @Test
    public void chineseWordShowsItsPageAndGoesIntoHistory() throws Exception {
        WordActivity activity = open("银行");
        assertEquals("银行", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        assertTrue(shows(activity.viewPager, "银行"));
        // The card's row shows the sense, the sound link after the headword the reading.
        assertTrue(shows(activity.viewPager, "• bank      "));
        assertTrue(shows(activity.viewPager, "yín háng"));
        assertTrue(shows(activity.viewPager, "银行九点开门。"));
        // MORE refreshes the page instead of looking up its label.
        find(activity.viewPager, "More").performClick();
        assertEquals("银行", title(settle(activity)));
        // The range from 0 to one millisecond past now covers any record made during the test;
        // column 0 of the first row is the word.
        Cursor history = WordRepository.getHistoryBetween(0, System.currentTimeMillis() + 1);
        history.moveToFirst();
        assertEquals("银行", history.getString(0));
        history.close();
    }

    @Test
    public void englishWordShowsItsSenses() throws Exception {
        WordActivity activity = open("bank");
        assertTrue(shows(activity.viewPager, "• 银行"));
        assertTrue(shows(activity.viewPager, "yín háng"));
        // On a newly opened page the prev button is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.prev_button).getVisibility());
        // A word with no entry keeps saying so when MORE rebuilds the page.
        WordActivity none = open("qwxz");
        find(none.viewPager, "More").performClick();
        assertTrue(shows(settle(none).viewPager, "\"qwxz\" not found!"));
        // Chinese text with no entry gives the same not-found message as the unknown English word.
        WordActivity noChinese = open("鼎鼎鼎");
        find(noChinese.viewPager, "More").performClick();
        assertTrue(shows(settle(noChinese).viewPager, "\"鼎鼎鼎\" not found!"));
    }

    @Test
    public void tappedSuggestionOpensItsPagesAndCardLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edittext)).setText("好");
        // Settling lets the typed text fill the suggestion list; row 0 is the first match, and its
        // click starts the word page built below from that intent.
        settle(main);
        ((RecyclerView) main.findViewById(R.id.suggestions_list1)).getChildAt(0).performClick();
        WordActivity activity = settle(Robolectric.buildActivity(WordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());

        assertEquals("好", title(activity));
        assertTrue(shows(activity.viewPager, "• to be fond of      "));
        assertTrue(shows(activity.viewPager, "SYNONYM SET"));
        // Related words end with an ideographic space (U+3000), so the exact match has to include
        // it.
        assertTrue(shows(activity.viewPager, "fine\u3000"));
        assertTrue(shows(activity.viewPager, "bad\u3000"));
        // The characters page: the character's parts and its stroke animation.
        activity.viewPager.setCurrentItem(1, false);
        settle(activity);
        assertTrue(shows(activity.viewPager, "女\u3000子\u3000[VIEW]\u3000"));
        // The stroke animation is loaded into a WebView as data, checked by the svg tag in the
        // last loaded data.
        assertTrue(shadowOf(first(activity.viewPager, WebView.class)).getLastLoadDataWithBaseURL().data.contains("<svg"));
        // The web page opens the first site for the word.
        activity.viewPager.setCurrentItem(2, false);
        settle(activity);
        assertEquals("https://dict.baidu.com/s?wd=好", shadowOf(first(activity.viewPager, WebView.class)).getLastLoadedUrl());

        // A related word's card opens that word on the same page; the one before goes into history.
        activity.viewPager.setCurrentItem(0, false);
        settle(activity);
        // A related word replaces the page in the same activity; App.history's last entry is the
        // word it replaced.
        find(activity.viewPager, "好人").performClick();
        settle(activity);
        assertEquals("好人", title(activity));
        assertEquals("好", App.history.get(App.history.size() - 1));
    }

    @Test
    public void englishPageShowsVerbFormsDefinitionsAndSynonyms() throws Exception {
        // Verb forms are one text joined by ideographic spaces, with the base form first.
        assertTrue(shows(open("go").viewPager, "go\u3000goes\u3000went\u3000gone"));
        // What the home screen reads on resume; with a network English pages show the web buttons.
        App.isNetworkConnected(App.getContext());
        WordActivity good = open("good");
        assertTrue(shows(good.viewPager, "ADJECTIVE"));
        // isShown also requires every parent to be visible, so this checks the button is really on
        // screen.
        assertTrue(good.viewPager.findViewById(R.id.example_button).isShown());
        assertTrue(shows(good.viewPager, "having the qualities wanted"));
        // The DEFINITION card is built again when MORE refreshes the page.
        find(good.viewPager, "More").performClick();
        assertTrue(shows(settle(good).viewPager, "having the qualities wanted"));
        assertTrue(shows(good.viewPager, "fine\u3000"));
    }

    @Test
    public void synonymSetHeartAddsAndRemovesTheFavourite() throws Exception {
        WordActivity page = open("好");
        // SYNONYM SET starts SynsetsActivity, which is built from the intent the page started.
        find(page.viewPager, "SYNONYM SET").performClick();
        SynsetsActivity sets = settle(Robolectric.buildActivity(SynsetsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get());
        RecyclerView list = sets.findViewById(R.id.recycler_view);
        assertTrue(shows(list.getChildAt(0), "good"));
        // The first ImageView in the first set's row is the heart.
        ImageView heart = first(list.getChildAt(0), ImageView.class);

        // The first tap adds good to favourites. isCached, the message and the reference cursor's
        // first row must all agree.
        heart.performClick();
        settle(sets);
        assertTrue(WordRepository.isCached("good"));
        assertTrue(shows(sets.getWindow().getDecorView(), "'good' IS ADDED INTO REVIEW"));
        Cursor favourites = WordRepository.getReferenceCursor(app.model.SearchScope.kAll);
        favourites.moveToFirst();
        assertEquals("good", favourites.getString(0));
        favourites.close();

        // A second tap on the same heart removes it again.
        heart.performClick();
        settle(sets);
        assertFalse(WordRepository.isCached("good"));
        assertTrue(shows(sets.getWindow().getDecorView(), "'good' IS REMOVED FROM REVIEW"));
    }

    @Test
    public void sentenceDotSpeaksInTheChosenChineseVoice() throws Exception {
        // Google's engine has reported one Chinese voice, the one chosen in the settings.
        TtsManager.engineName = "com.google.android.tts";
        TtsManager.zhVoicesByName.put("cmn-cn-x-ccc-local",
                new Voice("cmn-cn-x-ccc-local", Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        Prefs.setCnv("cmn-cn-x-ccc-local");
        // The shared instance is nulled so the page creates a new TtsManager that reads the
        // engine, voice and prefs set above.
        TtsManager.instance = null;

        WordActivity page = open("银行");
        View sentence = find(page.viewPager, "银行九点开门。");
        // The speaker icon is the first ImageView in the sentence's parent row; successive taps
        // read the Chinese line, then the English one.
        first((View) sentence.getParent(), ImageView.class).performClick();
        settle(page);
        // The last instance is the engine the page built after the instance was nulled.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("银行九点开门。", tts.getLastSpokenText());
        assertEquals("cmn-cn-x-ccc-local", tts.getCurrentVoice().getName());
        // The second tap reads the English line.
        first((View) sentence.getParent(), ImageView.class).performClick();
        settle(page);
        assertEquals("The bank opens at nine.", tts.getLastSpokenText());
        // An engine released and built again says nothing unasked once it is ready.
        TtsManager.shutdownIfIdle();
        TtsManager.getInstance(page);
        ShadowTextToSpeech rebuilt = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is called by hand to mark the rebuilt engine ready; nothing may be spoken then.
        rebuilt.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(List.of(), rebuilt.getSpokenTextList());
        // engineName is static, so it is reset to keep this engine out of later tests.
        TtsManager.engineName = "";
    }

    @Test
    public void gatedPartsAskForTheUpgradeWhileUnpaid() throws Exception {
        WordActivity page = open("银行");
        // While nothing is bought, HSK2 shows the upgrade dialog, and its OK starts
        // UpgradeActivity with the kid extra "hsk".
        find(page.viewPager, "HSK2").performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Unlock All HSK 1-6 Vocabulary List", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        prompt.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        Intent upgrade = shadowOf(page).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("hsk", upgrade.getStringExtra("kid"));

        // The characters page's [COMPARE] link asks the same while nothing is bought.
        WordActivity person = open("人");
        person.viewPager.setCurrentItem(1, false);
        settle(person);
        // The link line is 人, 大 and [COMPARE], each followed by an ideographic space;
        // assertNotNull fails clearly before clickSpan would touch a missing view.
        TextView similar = (TextView) find(person.viewPager, "人\u3000大\u3000[COMPARE]\u3000");
        assertNotNull(similar);
        clickSpan(similar, "[COMPARE]");
        ShadowLooper.idleMainLooper();
        assertEquals("Upgrade required!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    private static void clickSpan(TextView view, String label) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        // Fires every ClickableSpan that covers the label's first character, as a tap there would.
        int at = text.toString().indexOf(label);
        for (android.text.style.ClickableSpan span : text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)) {
            span.onClick(view);
        }
    }

    @Test
    public void prevAndNextWalkTheWordsShown() throws Exception {
        // Both lists are static and may hold words from earlier tests, so they are cleared to
        // start the walk at 好.
        App.history.clear();
        App.recentWords.clear();
        WordActivity activity = open("好");
        // Opening 你好 from the 好 page puts 好 into App.history; prev and next then move between them
        // without adding entries, which leaves [好].
        find(activity.viewPager, "你好").performClick();
        settle(activity);
        assertEquals("你好", title(activity));
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals("好", title(settle(activity)));
        activity.findViewById(R.id.next_button).performClick();
        assertEquals("你好", title(settle(activity)));
        assertEquals("[好]", App.history.toString());
        // Prev also works from the CHARACTERS tab.
        activity.viewPager.setCurrentItem(1, false);
        // settle returns the activity, so the prev tap chains from the characters tab.
        settle(activity).findViewById(R.id.prev_button).performClick();
        assertEquals("好", title(settle(activity)));
    }

    @Test
    public void heartAddsTheWordToFavouritesAndTakesItOut() throws Exception {
        WordActivity page = open("银行");
        // The heart toggles: this tap adds the word, and the tap at the end removes it.
        page.findViewById(R.id.heart).performClick();
        assertTrue(shows(settle(page).getWindow().getDecorView(), "'银行' IS ADDED INTO REVIEW"));

        // The drawer's Favorites lists it on its Chinese tab.
        MainActivity main = settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.menu_action).performClick();
        ViewGroup rows = settle(main).findViewById(R.id.navigation_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by any text shown in the row, not by the title id.
            if (shows(rows.getChildAt(i), "Favorites")) rows.getChildAt(i).performClick();
        }
        BookmarksActivity favourites = settle(Robolectric.buildActivity(BookmarksActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        // Tab 1 is the Chinese tab.
        favourites.viewPager.setCurrentItem(1, false);
        assertTrue(shows(settle(favourites).getWindow().getDecorView(), "银行"));

        page.findViewById(R.id.heart).performClick();
        assertFalse(WordRepository.isCached("银行"));
        assertTrue(shows(settle(page).getWindow().getDecorView(), "'银行' IS REMOVED FROM REVIEW"));
    }
}

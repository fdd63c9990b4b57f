/*
 * Drives the drawer's History, Favorites and Review screens and three Contents screens through
 * Robolectric, starting from MainActivity and following each started intent into a newly built
 * activity. The helpers drawer and contents tap a row and then call next, which reads the intent
 * the shadow recorded, builds that activity and settles it. page selects a pager tab and reads the
 * visible texts of the fragment tagged "f" plus its position. State is shared through
 * WordRepository's static database handles and the process-wide Prefs, so openFresh resets both
 * before each test, and settle follows each action whose results arrive later.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.data.WordRepository;
import app.tts.Prefs;
import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.SuggestionItem;
import info.thana.dictionarychinese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The drawer's Favourites, Review and History screens, and Contents' homophones, heteronyms and similar characters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerScreensTest {

    /**
     * Runs before each test; the three static database handles are nulled so no handle left by an
     * earlier test is reused.
     */
    @Before
    public void openFresh() {
        WordRepository.dictionaryDb = null;
        WordRepository.historyDb = null;
        WordRepository.referenceDb = null;
        // The prefs object outlives a test, and with it the saved places and the history file's directory.
        Prefs.getPrefs().edit().clear().commit();
        // Runs after the clear, so the history directory is set up again from default prefs
        // instead of the ones just wiped.
        WordRepository.initDirectory();
    }

    /**
     * Alternates a real 50 ms sleep, which lets work on other threads finish, with idling the main
     * looper by 100 ms. There are ten rounds, about half a second of wall time. The decor view is
     * then measured and laid out at exactly 720×1280 px, which is the w360dp-h640dp screen at
     * xhdpi's factor of 2. Without this layout, RecyclerView and pager children would not exist,
     * and getChildAt would find no rows.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Follows the intent the activity started into its screen. */
    private static Activity next(Activity from) throws InterruptedException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is followed once and a later call gets the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is read from the intent's component, so one helper follows any screen; setup
        // drives the activity to resumed and visible.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        settle(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A missing class is rethrown as AssertionError, failing the test without a checked
            // exception in every caller.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the drawer row with the title. */
    private static Activity drawer(String title) throws InterruptedException {
        // Each call builds a new MainActivity. So a screen opened twice, such as Review at the end
        // of the step test, is rebuilt from stored state and not from one live activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        // The menu button opens the drawer; the second settle lays out its rows before they are
        // searched.
        main.findViewById(R.id.menu_action).performClick();
        settle(main);
        ViewGroup rows = main.findViewById(R.id.navigation_view);
        // Every row whose title equals the text is clicked, not just the first; if none matches,
        // nothing is started and next has no intent to follow.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) row.performClick();
        }
        return next(main);
    }

    /** Taps the Contents row whose text has the part. */
    private static Activity contents(String prefix) throws InterruptedException {
        Activity contents = drawer("Contents");
        ListView list = contents.findViewById(R.id.listView);
        // Rows are made through the adapter's getView with no recycled view, so rows that are off
        // screen can be matched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The list's toString joins all its texts, so the part may match inside any one of
            // them; only the first matching row is clicked, through its linearLayout child.
            if (texts(row).toString().contains(prefix)) {
                row.findViewById(R.id.linearLayout).performClick();
                break;
            }
        }
        return next(contents);
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE is skipped together with its whole
     * subtree, and empty texts are left out, so the list matches what the user reads.
     */
    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The texts on the page of a pager screen (FragmentStateAdapter tags its pages "f" + position). */
    private static List<String> page(Activity activity, int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // Selecting the tab and settling makes the pager create the page, so the tag lookup below
        // finds its fragment.
        settle(activity);
        return texts(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f" + position).getView());
    }

    private static RecyclerView pageList(Activity activity, int position) {
        // Unlike page, this does not select the tab, so it relies on an earlier page call having
        // shown that position.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.list);
    }

    private static void confirm() throws InterruptedException {
        // Clicks OK on the most recent dialog, then runs the posted work without sleeping.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedWordsAreInHistoryByPeriodAndDeleted() throws Exception {
        // Kept for the whole test and used again to open more words after the history list is
        // emptied.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        // What a tap on a search suggestion does (MainActivity.onItemClick).
        App.openWordActivityOnTop(main, "银行");
        // Each word page is built and settled so its history record exists before History is read.
        next(main);
        App.openWordActivityOnTop(main, "你好");
        next(main);

        Activity history = drawer("History");
        // Both words appear on the first two tabs but not on the third, so the tabs split records
        // by period.
        assertTrue(page(history, 0).containsAll(List.of("你好", "银行", "yín háng")));
        assertTrue(page(history, 1).containsAll(List.of("你好", "银行")));
        assertFalse(page(history, 2).contains("银行"));
        RecyclerView today = pageList(history, 1);
        // Children are in display order, newest first: row 0 is 你好, opened last, and the tap
        // starts a word page with it in the "w" extra.
        today.getChildAt(0).performClick();
        assertEquals("你好", shadowOf(history).getNextStartedActivity().getStringExtra("w"));

        // Long-pressing row 1 (银行) asks before deleting; after the confirm, page 1 keeps only 你好
        // and its reading.
        today.getChildAt(1).performLongClick();
        confirm();
        settle(history);
        assertEquals(List.of("你好", "nǐ hǎo"), page(history, 1));

        // Cancel on the delete-all dialog must keep the one remaining record, which is checked
        // through the repository count.
        history.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WordRepository.getHistoryCount());
        // The screen turns first: the pages come back from the saved state.
        ActivityController<HistoryActivity> turned = Robolectric.buildActivity(HistoryActivity.class).setup();
        settle(turned.get());
        // recreate destroys and rebuilds the activity with its saved instance state, so delete-all
        // is exercised on restored pages.
        history = turned.recreate().get();
        settle(history);
        history.findViewById(R.id.delete).performClick();
        confirm();
        settle(history);
        assertEquals(List.of(), page(history, 1));
        // With no records left, the delete button is GONE.
        assertEquals(View.GONE, history.findViewById(R.id.delete).getVisibility());

        // Words opened after the emptied list are all listed each time its tab is chosen again.
        for (String word : List.of("银行", "你好", "bank")) {
            App.openWordActivityOnTop(main, word);
            next(main);
        }
        // Switching tabs 0, 1, 0, 1 checks that choosing a tab again reloads its list instead of
        // keeping the empty one shown earlier.
        for (int tab : new int[] {0, 1, 0, 1}) {
            assertTrue(page(history, tab).containsAll(List.of("银行", "你好", "bank")));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesShowByTabAndAreReviewedAndDeleted() throws Exception {
        // What the heart on a word page calls.
        WordRepository.lookupWord("银行");
        // 银行 and good give one Chinese and one English favourite.
        WordRepository.lookupWord("good");
        Activity favourites = drawer("Favorites");
        // Tab 2 holds all favourites. Tab 0 holds English ones only, and tab 1 holds Chinese ones
        // with their English sense.
        assertTrue(page(favourites, 2).containsAll(List.of("银行", "good")));
        List<String> english = page(favourites, 0);
        assertTrue(english.contains("good"));
        assertFalse(english.contains("银行"));
        List<String> chinese = page(favourites, 1);
        assertTrue(chinese.containsAll(List.of("银行", "bank")));
        assertFalse(chinese.contains("good"));
        pageList(favourites, 1).getChildAt(0).performClick();
        assertEquals("银行", shadowOf(favourites).getNextStartedActivity().getStringExtra("w"));
        // A long press starts a screen whose "w" extra is a SuggestionItem parcel, not a string.
        pageList(favourites, 1).getChildAt(0).performLongClick();
        assertEquals("银行", ((SuggestionItem) shadowOf(favourites).getNextStartedActivity().getParcelableExtra("w")).word);

        favourites.findViewById(R.id.review).performClick();
        Activity review = next(favourites);
        // The review shows good first, though it was added after 银行, and counts from 1.
        assertEquals("1 of 2", text(review, R.id.textview));
        assertEquals("good", text(review, R.id.word));
        // The meaning layout is INVISIBLE, keeping its space, until Show is tapped.
        assertEquals(View.INVISIBLE, review.findViewById(R.id.c1Layout).getVisibility());
        review.findViewById(R.id.show_button).performClick();
        assertEquals(View.VISIBLE, review.findViewById(R.id.c1Layout).getVisibility());
        // Delete removes the current word from favourites as well, as isCached turning false
        // shows. It then moves to the remaining word and renumbers to 1 of 1.
        review.findViewById(R.id.delete).performClick();
        assertEquals("1 of 1", text(review, R.id.textview));
        assertEquals("银行", text(review, R.id.word));
        review.findViewById(R.id.show_button).performClick();
        assertTrue(texts(review.findViewById(R.id.c1Layout)).contains("bank"));
        assertFalse(WordRepository.isCached("good"));
        review.findViewById(R.id.word).performClick();
        assertEquals("银行", shadowOf(review).getNextStartedActivity().getStringExtra("w"));
    }

    @Test
    public void reviewWithoutFavouritesSaysSoAndCloses() throws Exception {
        // With no favourites the screen shows a dialog at once, and OK finishes the activity.
        Activity review = drawer("Review");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("NO WORD FOR REVIEW", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewStepsWrapLongPressesStopAtTheEndsAndThePlaceIsKept() throws Exception {
        // Three favourites are added in order; the review shows 人 first and 大 second.
        for (String word : List.of("人", "大", "木")) WordRepository.lookupWord(word);
        Activity review = drawer("Review");
        assertEquals("1 of 3", text(review, R.id.textview));
        // Single taps wrap, so prev from 1 goes to 3 and next from 3 goes back to 1. Long presses
        // jump to an end without wrapping: long next goes from 1 to 3, and long prev goes back to
        // 1.
        review.findViewById(R.id.prev_button).performClick();
        assertEquals("3 of 3", text(review, R.id.textview));
        review.findViewById(R.id.next_button).performClick();
        assertEquals("1 of 3", text(review, R.id.textview));
        review.findViewById(R.id.next_button).performLongClick();
        assertEquals("3 of 3", text(review, R.id.textview));
        review.findViewById(R.id.prev_button).performLongClick();
        assertEquals("1 of 3", text(review, R.id.textview));
        review.findViewById(R.id.next_button).performClick();
        assertEquals("大", text(review, R.id.word));
        // A new drawer and Review screen open at 2 of 3, so the place reached is kept outside the
        // activity, in the prefs that openFresh clears.
        assertEquals("2 of 3", text(drawer("Review"), R.id.textview));
    }

    @Test
    public void homophonesOfShi4() throws Exception {
        BaseActivity homophones = (BaseActivity) contents("Homophone");
        assertTrue(page(homophones, 0).containsAll(List.of("shì", "是", "to be", "事", "matter, thing")));
        ((TextView) find(homophones, "事")).performClick();
        assertEquals("事", homophones.panelTitle.getText().toString());
        assertEquals(View.VISIBLE, homophones.wordPanel.getVisibility());
    }

    @Test
    public void heteronymsOfXing() throws Exception {
        HeteronymActivity heteronyms = (HeteronymActivity) contents("Heteronym");
        assertTrue(texts(heteronyms.recyclerView).containsAll(List.of("行", "to go, capable", "xíng", "row, trade", "háng")));
        // Tapping the character sets resultTitle, while tapping a meaning opens the character's
        // word page, not the meaning text.
        find(heteronyms, "行").performClick();
        assertEquals("行", heteronyms.resultTitle.getText().toString());
        find(heteronyms, "row, trade").performClick();
        assertEquals("行", shadowOf(heteronyms).getNextStartedActivity().getStringExtra("w"));
    }

    @Test
    public void similarCharactersInTheirGroups() throws Exception {
        SimilarActivity similar = (SimilarActivity) contents("Similar");
        // Each RecyclerView child is one group with its characters and pinyin; find is scoped to
        // the first group, so the 大 there is the one clicked.
        View first = similar.recyclerView.getChildAt(0);
        assertTrue(texts(first).containsAll(List.of("人", "rén", "大", "dà")));
        assertTrue(texts(similar.recyclerView.getChildAt(1)).containsAll(List.of("木", "林", "lín")));
        find(first, "大").performClick();
        assertEquals("大", similar.panelTitle.getText().toString());
    }

    /** The shown view whose text is the text. */
    private static View find(Activity activity, String text) {
        // Searches only this activity's window, so text in a dialog's own window is not found.
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Returns the first visible TextView, depth-first, whose whole text equals the argument, or
     * null; hidden subtrees are skipped.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

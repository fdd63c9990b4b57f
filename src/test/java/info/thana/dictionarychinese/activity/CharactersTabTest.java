/*
 * Drives the Characters tab's four pages (radicals, marked characters, pinyin and components) and
 * the ZiListActivity, WordActivity and CompoundsActivity screens they open, on the seed data.
 * Started activities are not run: each tap's intent is read from Robolectric's record, checked,
 * and built by hand only when the test follows it. settle waits for background loads by
 * alternating real sleeps with idling the main looper. Saved characters live in HanziDatabase,
 * which fresh empties before each test so the exact sets asserted hold, and unpaid clears any
 * recorded purchase after each test.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import app.data.HanziDatabase;
import app.data.WordRepository;
import app.model.ExtendedEntry;
import app.tts.BillingManager;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Characters tab of the home screen and the character lists and compounds it leads to, on the seed data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CharactersTabTest {

    @Before
    public void fresh() {
        // Nulling the cached dictionary makes each new activity open it again.
        WordRepository.dictionaryDb = null;
        HanziDatabase.clearHanzi();
    }

    @After
    public void unpaid() {
        BillingClient.clearPurchasesForTest();
        BillingManager.disconnect();
        BillingManager.prefs = null;
    }

    // Lets the background loads post back and the window lay out again.
    private static <T extends Activity> T settle(T activity) throws InterruptedException {
        // Eight rounds of 40 ms, about a third of a second, give the background threads real time;
        // idling in between runs what they have posted so far.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /**
     * Selects a page of R.id.tabs; the tests pair 0 with radicalFragment, 1 with hanziFragment, 2
     * with pinyinFragment and 3 with composeFragment.
     */
    private static MainActivity start(int tab) throws InterruptedException {
        MainActivity activity = settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        return settle(activity);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        // Robolectric records started activities without running them; this takes the oldest
        // recorded intent, so every call consumes one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The followed activity is built from the recorded intent, so it sees the extras that the
        // tap put there.
        return settle(Robolectric.buildActivity(cls, next).setup().get());
    }

    private static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    // The texts of views with the given id in each laid-out row of a list or grid.
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Only children that are currently laid out are read, and hidden texts are skipped;
            // the tall screen in @Config lets more rows lay out at once.
            if (text != null && text.isShown()) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // needs the row on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRadical(MainActivity activity, String radical) throws InterruptedException {
        RecyclerView list = activity.radicalFragment.getView().findViewById(R.id.list);
        // The loop runs until the radical matches, so it needs a radical that is in the loaded
        // list.
        int pos = 0;
        while (!radical.equals(((ExtendedEntry) activity.radicalFragment.characters.get(pos)).character)) pos++;
        // Scrolling and then settling puts the row on screen so that row can find it.
        list.scrollToPosition(pos);
        settle(activity);
        row(list, pos).performClick();
        settle(activity);
    }

    private static RecyclerView grid(androidx.fragment.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.gridView);
    }

    @Test
    public void radicalListsItsCharactersAndOpensOne() throws Exception {
        MainActivity activity = start(0);
        RecyclerView radicals = activity.radicalFragment.getView().findViewById(R.id.list);
        // The first two rows are stroke-count headers.
        assertEquals(List.of("1 stroke", "2 strokes"), column(radicals, R.id.textview).subList(0, 2));

        tapRadical(activity, "人");
        assertEquals("person", ((TextView) activity.findViewById(R.id.mean)).getText().toString());
        RecyclerView grid = grid(activity.radicalFragment);
        // The grid holds the five seed characters under 人, in this order; row 1 is 个.
        assertEquals(List.of("rén", "gè", "nǐ", "tǐ", "xiū"), column(grid, R.id.pinyin));
        // The cell's web view must have been given markup that contains a <path element.
        assertTrue(shadowOf((android.webkit.WebView) row(grid, 1).findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<path"));

        row(grid, 1).findViewById(R.id.container).performClick();
        Intent word = nextStarted(activity);
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("个", word.getStringExtra("w"));
        // Opening it saved it, so its mark and R.db agree.
        assertEquals(java.util.Set.of("个"), HanziDatabase.getAllHanzi());
    }

    @Test
    public void hanziTabKeepsTheMarkAfterReopening() throws Exception {
        MainActivity activity = start(0);
        tapRadical(activity, "木");
        RecyclerView grid = grid(activity.radicalFragment);
        assertEquals(List.of("běn", "mù", "lín", "sēn"), column(grid, R.id.pinyin));
        // Row 2 is the character read lín.
        row(grid, 2).findViewById(R.id.mark).performClick();
        settle(activity);
        assertEquals("•", ((TextView) row(grid, 2).findViewById(R.id.mark)).getText().toString());
        // Finishing and starting a new activity shows that the mark comes back from storage, not
        // from the old views.
        activity.finish();

        MainActivity again = start(1);
        RecyclerView hanzi = grid(again.hanziFragment);
        // Only the marked character is on this page, and it carries its mark.
        assertEquals(List.of("lín"), column(hanzi, R.id.pinyin));
        assertEquals(List.of("•"), column(hanzi, R.id.mark));

        // Clearing the mark on the HANZI tab takes the character off it and out of R.db.
        row(hanzi, 0).findViewById(R.id.mark).performClick();
        settle(again);
        assertEquals(0, hanzi.getAdapter().getItemCount());
        assertTrue(HanziDatabase.getAllHanzi().isEmpty());
    }

    @Test
    public void pinyinInitialThenSyllableThenItsCharacters() throws Exception {
        MainActivity activity = start(2);
        View page = activity.pinyinFragment.getView();
        RecyclerView initials = page.findViewById(R.id.list1);
        RecyclerView syllables = page.findViewById(R.id.list2);
        // The initial m sits at position 11, which the click below relies on.
        assertEquals("m", column(initials, R.id.textview).get(11));
        row(initials, 11).performClick();
        settle(activity);
        assertEquals(List.of("mā", "má", "mǎ", "mà", "ma", "mù"), column(syllables, R.id.textview));

        // Row 2 is mǎ.
        row(syllables, 2).performClick();
        settle(activity);
        ViewGroup tones = page.findViewById(R.id.row);
        assertEquals(5, tones.getChildCount());
        assertEquals("mǎ", ((TextView) page.findViewById(R.id.pinyin)).getText().toString());
        // The reading above the tones is a tap target too.
        page.findViewById(R.id.pinyin).performClick();
        assertEquals("mǎ", ((TextView) page.findViewById(R.id.pinyin)).getText().toString());
        RecyclerView grid = grid(activity.pinyinFragment);
        assertEquals(List.of("mǎ"), column(grid, R.id.pinyin));
        row(grid, 0).findViewById(R.id.container).performClick();
        // The only mǎ cell opens with 馬 in its intent.
        assertEquals("馬", nextStarted(activity).getStringExtra("w"));
    }

    @Test
    public void composeNarrowsByComponentsSortsAndTypes() throws Exception {
        MainActivity activity = start(3);
        View page = activity.composeFragment.getView();
        RecyclerView components = page.findViewById(R.id.list1);
        RecyclerView second = page.findViewById(R.id.list2);
        List<String> shown = column(components, R.id.textview);
        // The components start unsorted, in this order; index 1 is 人 and index 4 is 鼎.
        assertEquals(List.of("木", "人", "女", "子", "鼎"), shown);

        row(components, 1).performClick();
        settle(activity);
        RecyclerView grid = grid(activity.composeFragment);
        // Picking 人 leaves four characters, and the second list offers 木 and ✱.
        assertEquals(List.of("gè", "nǐ", "tǐ", "xiū"), column(grid, R.id.pinyin));
        assertEquals(List.of("木", "✱"), column(second, R.id.textview));
        row(second, 0).performClick();
        settle(activity);
        // Adding 木 narrows those four to 体 and 休.
        assertEquals(List.of("tǐ", "xiū"), column(grid, R.id.pinyin));
        // Both chosen components are shown in R.id.row.
        assertNotNull(findText(page.findViewById(R.id.row), "人"));
        assertNotNull(findText(page.findViewById(R.id.row), "木"));

        // "⌨" appends the character to the main search box.
        row(grid, 0).findViewById(R.id.typing).performClick();
        // The search box starts empty, so after one tap it holds exactly 体, the first grid cell.
        assertEquals("体", ((EditText) activity.findViewById(R.id.edittext)).getText().toString());

        // The sort option orders the components by pinyin.
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        settle(activity);
        // Pinyin order is dǐng, mù, nǚ, rén, zǐ.
        assertEquals(List.of("鼎", "木", "女", "人", "子"), column(components, R.id.textview));
    }

    @Test
    public void componentWithNoCharactersShowsNone() throws Exception {
        MainActivity activity = start(3);
        View page = activity.composeFragment.getView();
        RecyclerView components = page.findViewById(R.id.list1);
        // In the unsorted order, position 4 is 鼎, a component with no seed character.
        row(components, 4).performClick();
        settle(activity);
        assertEquals(0, grid(activity.composeFragment).getAdapter().getItemCount());
        // With nothing to narrow, the second list is hidden.
        assertFalse(page.findViewById(R.id.list2).isShown());
    }

    @Test
    public void radicalCharacterListMarksClearsAndTranslates() throws Exception {
        MainActivity main = start(0);
        tapRadical(main, "人");
        // The first R.id.container in the window opens ZiListActivity for the radical.
        main.findViewById(R.id.container).performClick();
        ZiListActivity list = follow(main, ZiListActivity.class);
        // The header names the radical, and tapping the header's first child starts an activity
        // for 人.
        assertEquals("Radical 人 rén", ((TextView) list.findViewById(R.id.textview)).getText().toString());
        ((ViewGroup) list.findViewById(R.id.header)).getChildAt(0).performClick();
        assertEquals("人", nextStarted(list).getStringExtra("w"));
        RecyclerView rows = list.findViewById(R.id.list);
        assertEquals(List.of("rén", "gè", "nǐ", "tǐ", "xiū"), column(rows, R.id.pinyinTextView));

        // Tapping 个 opens it and marks it; fresh left no other row marked.
        row(rows, 1).performClick();
        settle(list);
        assertEquals("个", nextStarted(list).getStringExtra("w"));
        assertEquals(List.of("•"), column(rows, R.id.markTextView));

        // A long click opens TranslatorsActivity with the word as a SuggestionItem parcel.
        row(rows, 2).performLongClick();
        Intent translate = nextStarted(list);
        assertEquals(TranslatorsActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("你", ((SuggestionItem) translate.getParcelableExtra("w")).word);

        list.findViewById(R.id.clear).performClick();
        // Clearing asks first; the test confirms through the dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(list);
        assertTrue(HanziDatabase.getAllHanzi().isEmpty());
        assertTrue(column(rows, R.id.markTextView).isEmpty());
        // With no marks left, the clear button hides.
        assertFalse(list.findViewById(R.id.clear).isShown());
    }

    @Test
    public void compoundsOpenOnlyWhenEntitledAndMarkTheTappedOne() throws Exception {
        MainActivity main = start(0);
        tapRadical(main, "木");
        // Row 1 of the 木 grid is the character read mù.
        row(grid(main.radicalFragment), 1).findViewById(R.id.container).performClick();
        WordActivity page = follow(main, WordActivity.class);
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab holds the compounds text with its [MORE] link.
        settle(page);
        TextView compounds = findText(page.getWindow().getDecorView(), "[MORE]");
        assertNotNull(compounds);
        // The link is the first ClickableSpan between [MORE] and the end of the text.
        android.text.style.ClickableSpan more = ((Spanned) compounds.getText()).getSpans(
                compounds.getText().toString().indexOf("[MORE]"), compounds.getText().length(), android.text.style.ClickableSpan.class)[0];

        more.onClick(compounds);
        // While unpaid, the link shows a dialog and starts nothing, so nextStarted finds no
        // intent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, nextStarted(page));

        // Recording unlock_all and refreshing makes the same span open CompoundsActivity.
        BillingManager.connect();
        BillingClient.recordPurchaseForTest("unlock_all");
        BillingManager.refreshPurchases();
        more.onClick(compounds);
        CompoundsActivity list = follow(page, CompoundsActivity.class);
        TabLayout tabs = list.findViewById(R.id.tabs);
        assertEquals("INDIRECT", tabs.getTabAt(1).getText().toString());
        RecyclerView direct = list.findViewById(R.id.recycler_view);
        assertEquals(List.of("lín", "běn", "xiū", "sēn"), column(direct, R.id.pinyinTextView));

        // Row 2 is xiū; tapping it opens 休, saves it and gives the row its mark.
        row(direct, 2).performClick();
        settle(list);
        assertEquals("休", nextStarted(list).getStringExtra("w"));
        assertTrue(HanziDatabase.getAllHanzi().contains("休"));
        assertEquals("•", ((TextView) row(direct, 2).findViewById(R.id.markTextView)).getText().toString());
    }

    @Test
    public void compoundsOfAComponentAreCharactersEachOpeningItsPage() throws Exception {
        // Built straight from an intent with the qx extra set to 人, without going through the main
        // screen.
        CompoundsActivity list = settle(Robolectric.buildActivity(CompoundsActivity.class,
                new Intent().putExtra("qx", "人")).setup().get());
        RecyclerView direct = list.findViewById(R.id.recycler_view);
        assertEquals(List.of("nǐ", "gè", "xiū", "tǐ"), column(direct, R.id.pinyinTextView));
        for (int i = 0; i < 4; i++) {
            row(direct, i).performClick();
            // The rows are nǐ, gè, xiū and tǐ, so character i of 你个休体 is the one that row i opens;
            // the intent is read after settling.
            assertEquals("你个休体".substring(i, i + 1), nextStarted(settle(list)).getStringExtra("w"));
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text contains part; returns null when
     * there is none.
     */
    private static TextView findText(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}

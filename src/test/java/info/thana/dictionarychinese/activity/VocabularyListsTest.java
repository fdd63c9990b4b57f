/*
 * Walks the home screen's Vocabulary tab and the screens reached from the drawer's Contents list
 * on seed data, checking the text they show and the Intents they start. Navigation is done by
 * follow, which takes the Intent an activity asked to start and builds the target with
 * Robolectric, since nothing launches by itself. settle drains the main looper and lays out the
 * window three times at 720 by 2560, so fragments, pagers and lists that make views in later
 * passes have rows before texts, findText or row read them. texts and findText walk only shown
 * views, so hidden tabs and pages add nothing. Billing test state is reset after each test because
 * it is kept in static members.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.tts.BillingManager;
import info.thana.dictionarychinese.R;

import java.util.ArrayList;
import java.util.List;

/** The Vocabulary tab of the home screen and the word lists behind Contents, on the seed data. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyListsTest {

    @After
    public void tearDown() {
        // Without clearing, a purchase recorded in one test would keep HSK3 to HSK6 open in later
        // tests.
        BillingClient.clearPurchasesForTest();
        BillingManager.disconnect();
        // Drops the preferences object held statically, so the next test's BillingManager does not
        // keep this one's.
        BillingManager.prefs = null;
    }

    @Test
    public void hskLevelShowsItsWordsAndOpensWordAndClassifier() {
        MainActivity main = vocabularyTab();
        List<String> level1 = texts(page(main, 0));
        // The list is passed as the failure message, so a failing run prints every text the page
        // showed.
        assertTrue(level1.toString(), level1.containsAll(List.of("是", "　shì", "to be", "人", "　rén", "person")));

        // Row 0 of HSK1 is 是; a plain click starts WordActivity with the word in "w".
        row(page(main, 0), 0).performClick();
        Intent word = shadowOf(main).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("是", word.getStringExtra("w"));

        // HSK2's 银行 takes the classifier 家; tapping it opens that classifier's words.
        View level2 = page(main, 1);
        assertTrue(texts(level2).containsAll(List.of("银行", "〔銀行〕", "yín háng", "bank")));
        TextView classifier = row(level2, 0).findViewById(R.id.cl);
        Spanned spans = (Spanned) classifier.getText();
        // The classifier is a ClickableSpan inside the cl text, so its onClick is called directly;
        // a click on the TextView would not pick a span.
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(classifier);
        Activity classifierPage = follow(main, ClassifierActivity.class);
        assertTrue(texts(classifierPage).containsAll(List.of("家", "jiā", "银行", "bank")));
    }

    @Test
    public void hskLevelsThreeToSixOpenOnlyAfterATestPurchase() {
        MainActivity main = vocabularyTab();
        View level3 = page(main, 2);
        // A locked level shows nothing but its Upgrade button.
        assertEquals(List.of("Upgrade"), texts(level3));
        level3.findViewById(R.id.upgrade).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("hsk", upgrade.getStringExtra("kid"));

        // Order matters: connect, record the purchase, then refresh, after which BillingManager
        // sees "hsk" as owned.
        BillingManager.connect();
        BillingClient.recordPurchaseForTest("hsk");
        BillingManager.refreshPurchases();
        // A new home screen is built because the old level-3 page was made while still locked.
        List<String> opened = texts(page(vocabularyTab(), 2));
        assertTrue(opened.toString(), opened.containsAll(List.of("个人", "〔個人〕", "gè rén", "individual")));
    }

    @Test
    public void tocflBandsListTheirWordsAndAnEmptyBandShowsNoRows() {
        Activity tocfl = fromContents("華語文能力測驗词汇 - TOCFL Vocabulary", TOCFLActivity.class);
        assertTrue(texts(tocfl).containsAll(List.of("人", "person", "你好", "　nǐ hǎo", "hello")));
        ((TabLayout) tocfl.findViewById(R.id.tabs)).getTabAt(2).select();
        settle(tocfl);
        // The band fragments are found by the "f" plus position tag their pager gives them; "f2"
        // is band 3.
        View band3 = ((TOCFLActivity) tocfl).getSupportFragmentManager().findFragmentByTag("f2").getView();
        // No child rows means the band's list is empty on this data, while the page itself is
        // shown.
        assertEquals(0, ((ViewGroup) find(band3, androidx.recyclerview.widget.RecyclerView.class)).getChildCount());
    }

    @Test
    public void classifiersListThenTheWordsThatTakeOne() {
        Activity classifiers = fromContents("量词 - Classifier", ClassifiersActivity.class);
        assertTrue(texts(classifiers).containsAll(List.of("个", "個", "gè", "家", "jiā")));
        // tapText climbs from the matching text to its nearest clickable ancestor, here the
        // classifier's row.
        tapText(classifiers, "个");
        Activity classifier = follow(classifiers, ClassifierActivity.class);
        assertTrue(texts(classifier).containsAll(List.of("人", "person", "个人", "〔個人〕", "individual")));
        // A word row starts WordActivity directly, so the Intent is only read, not followed.
        tapText(classifier, "个人");
        assertEquals("个人", shadowOf(classifier).getNextStartedActivity().getStringExtra("w"));
        // The classifier's own heading also opens its word page.
        tapText(classifier, "个");
        assertEquals("个", follow(classifier, WordActivity.class).getIntent().getStringExtra("w"));
    }

    @Test
    public void adverbConjunctionPrepositionAndDeterminerLists() {
        Activity adverbs = fromContents("副词 - Adverb", FragmentsActivity.class);
        assertTrue(texts(adverbs).containsAll(List.of("很", "　hěn", "都", "　dōu")));
        ((TabLayout) adverbs.findViewById(R.id.tabs3)).getTabAt(1).select();
        settle(adverbs);
        assertTrue(texts(adverbs).containsAll(List.of("已经", "〔已經〕", "yǐ jīng")));
        assertTrue(texts(fromContents("连词 - Conjunction", FragmentsActivity.class)).containsAll(List.of("和", "and", "但是", "but")));
        assertTrue(texts(fromContents("介词 - Preposition", FragmentsActivity.class)).containsAll(List.of("在", "at; in", "从", "from")));
        Activity determiners = fromContents("限定词 - Determiner", FragmentsActivity.class);
        assertTrue(texts(determiners).containsAll(List.of("这", "this", "那", "that")));
        tapText(determiners, "这");
        assertEquals("这", shadowOf(determiners).getNextStartedActivity().getStringExtra("w"));
    }

    @Test
    public void affixListOpensOneAffixWithItsWords() throws InterruptedException {
        MainActivity main = vocabularyTab();
        View affixes = page(main, 10);
        // Exact match: seed data holds a single affix with its gloss.
        assertEquals(List.of("bene-", "good, well"), texts(affixes));
        row(affixes, 0).performClick();
        Activity affix = follow(main, AffixActivity.class);
        assertTrue(texts(affix).containsAll(List.of("bene-", "prefix", "Latin", "benefit", "benevolent")));
        // MORE shows only on an affix opened from a word page's affix card; it opens this list.
        assertFalse(affix.findViewById(R.id.affixes).isShown());
        tapText(affix, "benefit");
        Activity word = follow(affix, WordActivity.class);
        // The word page builds its affix card on a background thread.
        for (int i = 0; i < 40 && findText(word.getWindow().getDecorView(), "bene-") == null; i++) {
            Thread.sleep(50);
            settle(word);
        }
        tapText(word, "bene-");
        Activity fromWord = follow(word, AffixActivity.class);
        // Opened from a word page, MORE is shown and leads to the full affix list.
        fromWord.findViewById(R.id.affixes).performClick();
        assertEquals(List.of("bene-", "good, well"), texts(follow(fromWord, AffixesActivity.class)));
    }

    @Test
    public void academicWordsAndSynonymSets() {
        // Page 11 is the academic words; the trailing U+3000 is part of each shown gloss.
        assertTrue(texts(page(vocabularyTab(), 11)).containsAll(List.of("big", "adj.", "大　", "large　")));
        Activity sets = fromContents("同义集 - Synonym Sets", SynsetsActivity.class);
        assertTrue(texts(sets).containsAll(List.of("good", "好　", "fine　", "bad　", "big")));
    }

    @Test
    public void topicsOpenTheirWordListOrWebPageAndALockedTopicAsksToUpgrade() {
        MainActivity main = vocabularyTab();
        View topics = page(main, 12);
        // The lock prefix marks the topic that is not open yet.
        assertTrue(texts(topics).containsAll(List.of("Greetings", "Money", "School", "🔒Flowers", "Castles")));
        GridView grid = topics.findViewById(R.id.gridView);

        // Grid position 2 is School; the real child view is passed along with position and id.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Activity school = follow(main, VocabListActivity.class);
        assertTrue(texts(school).containsAll(List.of("School", "学校", "school", "老师", "teacher")));
        tapText(school, "学校");
        assertEquals("学校", shadowOf(school).getNextStartedActivity().getStringExtra("w"));

        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The topic's page address travels in the "ux" extra.
        assertEquals("https://en.wikipedia.org/wiki/Chinese_castle", web.getStringExtra("ux"));

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle(main);
        // The locked topic starts nothing and shows a dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allWordsByFrequencyInChineseAndEnglish() {
        Activity words = fromContents("常用词 - ALL WORDS", WFActivity.class);
        assertTrue(texts(words).containsAll(List.of("1st", "是", "　shì", "to be", "2nd", "人")));
        ((TabLayout) words.findViewById(R.id.tabs)).getTabAt(1).select();
        settle(words);
        assertTrue(texts(words).containsAll(List.of("good", "好")));
        // A tap on an English row's reading line looks the word up.
        View good = findText(words.getWindow().getDecorView(), "good");
        while (good.findViewById(R.id.pinyin) == null) good = (View) good.getParent();
        good.findViewById(R.id.pinyin).performClick();
    }

    @Test
    public void eachContentsRowOpensItsScreen() {
        ContentsActivity contents = (ContentsActivity) follow(openContents(), ContentsActivity.class);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < contents.items.size(); i++) {
            // onItemClick is called for every index with no view; each click should start exactly
            // one activity, read back at once.
            contents.onItemClick(null, i);
            Intent next = shadowOf(contents).getNextStartedActivity();
            // The short class name is relative to the app package, so removing ".activity." leaves
            // the bare class name.
            opened.add(next.getComponent().getShortClassName().replace(".activity.", ""));
        }
        // One entry per Contents row, in row order; several rows share FragmentsActivity,
        // WebActivity or SynsetsActivity with different extras.
        assertEquals(List.of("WFActivity", "HSKActivity", "TOCFLActivity", "HomophoneActivity", "HeteronymActivity",
                "SimilarActivity", "FragmentsActivity", "FragmentsActivity", "FragmentsActivity", "ClassifiersActivity",
                "FragmentsActivity", "WebActivity", "WebsActivity", "WebActivity", "WebActivity", "SynsetsActivity",
                "SynsetsActivity", "WebActivity", "FragmentsActivity"), opened);
        Activity hsk = fromContents("汉语水平考试词汇 - HSK Vocabulary", HSKActivity.class);
        assertTrue(texts(hsk).containsAll(List.of("HSK1", "是", "to be")));
    }

    // --- helpers: the app as a user drives it ---

    private static MainActivity vocabularyTab() {
        // A fresh home screen each call, so the pager starts at its first page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        ((TabLayout) main.findViewById(R.id.tabs_)).getTabAt(1).select();
        settle(main);
        return main;
    }

    private static View page(MainActivity main, int index) {
        ((ViewPager2) main.findViewById(R.id.view_pager2)).setCurrentItem(index, false);
        settle(main);
        // Null, and so a NullPointerException, if the pager has not created the fragment for this
        // position yet.
        return main.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    private static MainActivity openContents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        main.findViewById(R.id.menu_action).performClick();
        settle(main);
        ViewGroup drawer = main.findViewById(R.id.navigation_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // Every row titled Contents is clicked; the loop does not stop at the first.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals("Contents")) row.performClick();
        }
        return main;
    }

    private static Activity fromContents(String row, Class<? extends Activity> screen) {
        Activity contents = follow(openContents(), ContentsActivity.class);
        ListView list = contents.findViewById(R.id.listView);
        // items holds app.model.Meaning entries whose usage is the text shown on each row.
        List items = ((ContentsActivity) contents).items;
        for (int i = 0; i < items.size(); i++) {
            // Selecting the row scrolls it into the laid-out part of the list, since findText
            // skips views that are not shown and off-screen rows don't exist.
            if (row.equals(((app.model.Meaning) items.get(i)).usage)) list.setSelection(i);
        }
        settle(contents);
        tapText(contents, row);
        return follow(contents, screen);
    }

    private static Activity follow(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the tap started a different screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        settle(activity);
        return activity;
    }

    private static void settle(Activity activity) {
        // Three passes, because a layout can post work that makes more views, which need another
        // drain and layout to appear.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 2560);
        }
    }

    private static View row(View page, int index) {
        return ((ViewGroup) find(page, androidx.recyclerview.widget.RecyclerView.class)).getChildAt(index);
    }

    private static View find(View view, Class<?> type) {
        // Depth-first; the first match in child order wins, which is the first list on the page.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle(activity);
    }

    private static View findText(View view, String text) {
        // A hidden subtree is skipped whole, so text on unselected tabs or pages is never tapped.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        // Empty TextViews are left out, so the lists compared hold only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

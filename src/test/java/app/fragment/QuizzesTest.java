/*
 * Plays the home screen's three quizzes through real taps, telling the right choice from SEED
 * rather than from the app. open builds MainActivity and selects a quiz page, rightChoice and
 * wrongChoice pick what to tap, and playToLevel2 and playUp chain runs of five right answers,
 * rebuilding the activity to show that the level survives in Prefs. Streaks, database handles and
 * the TtsManager instance are statics that outlive an activity, so fresh resets them before each
 * test, and wordQuiz calls it again midway. The helpers need open to run first, because it sets
 * controller.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

import app.data.WordRepository;
import app.tts.LevelRules;
import app.tts.Prefs;
import app.tts.QuizManager;
import app.tts.TimedLevelRules;
import app.tts.TtsManager;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;

/** The three quizzes of the home "Quiz" tab, answered from the start on the seed words. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizzesTest {

    /** Seed words of the windows the quizzes read up to level 4, the Sentence Quiz's to 9: word, meaning, sentence. */
    private static final String[][] SEED = {
        {"水", "water", "我想喝一杯水。"}, {"火", "fire", "他点了火。"}, {"山", "mountain", "这座山很高。"}, {"书", "book", "我在看书。"},
        {"茶", "tea", "我每天喝茶。"}, {"猫", "cat", "猫在睡觉。"}, {"雨", "rain", "今天下雨了。"}, {"学校", "school", "学校很近。"},
        {"朋友", "friend", "他是我的朋友。"}, {"苹果", "apple", "我吃了一个苹果。"},
        {"电脑", "computer", "这台电脑很新。"}, {"咖啡", "coffee", "她喜欢喝咖啡。"},
        {"行", "to go", "这样行吗？"}, {"家", "home", "我家有四口人。"}, {"很", "very", "今天很冷。"}, {"事", "matter", "你有什么事？"},
        {"木", "tree", "这个盒子是木头的。"}, {"桌子", "table", "书在桌子上。"}, {"椅子", "chair", "这把椅子很舒服。"},
        {"窗户", "window", "请打开窗户。"}, {"床", "bed", "我十点上床睡觉。"},
    };

    /**
     * Replaced by open and playUp, each time after the previous activity has been destroyed.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void fresh() {
        // commit, unlike apply, writes before it returns, so the next activity reads an empty
        // store and starts at LEVEL 1.
        Prefs.getPrefs().edit().clear().commit();
        WordRepository.dictionaryDb = null;
        WordRepository.referenceDb = null;
        TtsManager.instance = null;
        // Every streak starts at zero, so the five right answers of a test are the ones that raise
        // the level.
        TimedLevelRules.correctStreak = TimedLevelRules.wrongStreak = 0;
        QuizManager.correctStreak = QuizManager.wrongStreak = 0;
        LevelRules.correctStreak = LevelRules.wrongStreak = 0;
    }

    /** Starts the app, taps the home "Quiz" tab and the quiz tab at page; returns that quiz. */
    private BaseAdFragment open(int page) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs_)).getTabAt(2).select();
        // ViewPager2 adds its page fragments only when it is laid out, so the window is measured
        // after each tab change and before the next view is looked up.
        layout();
        ((TabLayout) activity.findViewById(R.id.tabs3)).getTabAt(page).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout();
        assertTrue(((ViewPager2) activity.findViewById(R.id.view_pager3)).isShown());
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which here is the
        // position.
        return (BaseAdFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + page);
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        View root = controller.get().getWindow().getDecorView();
        // 720 by 1280 pixels is the 360 by 640 dp of the @Config qualifiers at xhdpi, where one dp
        // is two pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static String text(BaseAdFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static boolean shows(BaseAdFragment f, int id, int drawable) {
        ImageView view = f.getView().findViewById(id);
        Drawable expected = ContextCompat.getDrawable(f.getContext(), drawable);
        // Each getDrawable call returns a new object, but loads of one resource share a
        // ConstantState, so comparing those tells which drawable the view holds; a hidden view
        // never counts.
        return view.getVisibility() == View.VISIBLE && view.getDrawable().getConstantState() == expected.getConstantState();
    }

    /** The one choice the seed data makes right; fails unless exactly one is and all four are seed words. */
    private static TextView rightChoice(BaseAdFragment f, int page) {
        TextView right = null;
        String prompt = text(f, R.id.question);
        for (int id : new int[] {R.id.c1, R.id.c2, R.id.c3, R.id.c4}) {
            TextView choice = f.getView().findViewById(id);
            // Only the first line of a choice is compared.
            String first = choice.getText().toString().split("\n")[0];
            boolean seed = false;
            for (String[] row : SEED) {
                // The Word Quiz offers meanings (column 1); the other two quizzes offer words
                // (column 0).
                seed |= first.equals(row[page == 0 ? 1 : 0]);
                // Page 0 asks a word and wants its meaning; page 1 asks a meaning and wants its
                // word; page 2 asks the sentence with every copy of the word replaced by a
                // full-width underscore, so for 水 the prompt 我想喝一杯＿。 wants 水.
                boolean isRight = page == 0 ? row[0].equals(prompt) && row[1].equals(first)
                        : row[0].equals(first) && (page == 1 ? row[1].equals(prompt) : row[2].replace(row[0], "＿").equals(prompt));
                if (isRight) {
                    assertNull(prompt, right);
                    right = choice;
                }
            }
            assertTrue(first, seed);
        }
        assertTrue(prompt, right != null);
        return right;
    }

    private static TextView wrongChoice(BaseAdFragment f, int page) {
        TextView right = rightChoice(f, page);
        // Since exactly one choice is right, this picks c2 when c1 is right and c1 otherwise, so
        // it is always wrong.
        return f.getView().findViewById(right.getId() == R.id.c1 ? R.id.c2 : R.id.c1);
    }

    private boolean locked(BaseAdFragment f, int level) {
        // findViewByPosition only finds laid-out cells, so the grid is laid out first; level 2 is
        // position 1.
        layout();
        RecyclerView grid = f.getView().findViewById(R.id.gridView);
        View cell = grid.getLayoutManager().findViewByPosition(level - 1);
        // The title check proves that the cell found belongs to that level; a visible icon is read
        // as locked.
        assertEquals(String.valueOf(level), ((TextView) cell.findViewById(R.id.title)).getText().toString());
        return cell.findViewById(R.id.icon).getVisibility() == View.VISIBLE;
    }

    /**
     * The quiz at page: a right answer shows the first streak icon, five in a row go up a level and
     * unlock the next one in the grid, a wrong one at level 2 shows the mistake and the first lost
     * life and marks the right choice; the level and the unlock are still there after a restart.
     */
    private BaseAdFragment playToLevel2(int page) {
        BaseAdFragment f = open(page);
        assertEquals("LEVEL 1", text(f, R.id.level));
        assertTrue(locked(f, 2));

        // A second tap before the next question counts no second answer.
        TextView first = rightChoice(f, page);
        first.performClick();
        first.performClick();
        assertTrue(shows(f, R.id.icon2, R.drawable.correct));
        // Seeing streak1 rather than streak2 is what shows the second tap was not counted.
        assertTrue(shows(f, R.id.icon, R.drawable.streak1));
        // Four more answers, which makes five in a row with the first.
        for (int i = 0; i < 4; i++) {
            // A second of looper time lets the next question replace the answered one before it is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            rightChoice(f, page).performClick();
        }
        assertTrue(shows(f, R.id.icon, R.drawable.streak5));
        assertEquals("LEVEL 2", text(f, R.id.level));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!locked(f, 2) && locked(f, 3));

        // The right choice is kept before the wrong tap, so that its colour can be read
        // afterwards.
        TextView right = rightChoice(f, page);
        wrongChoice(f, page).performClick();
        assertTrue(shows(f, R.id.icon2, R.drawable.mistake));
        assertTrue(shows(f, R.id.icon, R.drawable.deadh1));
        assertEquals(f.getContext().getColor(R.color.positive), right.getCurrentTextColor());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rightChoice(f, page);

        // fresh is not called between the two activities, so Prefs keeps what the first one saved.
        controller.pause().stop().destroy();
        BaseAdFragment again = open(page);
        assertEquals("LEVEL 2", text(again, R.id.level));
        assertTrue(!locked(again, 2) && locked(again, 3));
        rightChoice(again, page);
        return again;
    }

    /**
     * Five more right answers go up to the next level (3's window, and the Sentence Quiz's 4's,
     * hold no seed word: the four choices come from the nearest window that does). The app then
     * starts on the Quiz tab at that level.
     */
    private BaseAdFragment playUp(BaseAdFragment f, int page, int level) {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            rightChoice(f, page).performClick();
        }
        assertEquals("LEVEL " + level, text(f, R.id.level));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rightChoice(f, page);

        controller.pause().stop().destroy();
        // Unlike open, this selects no home tab first, because the rebuilt app should already be
        // on the Quiz tab; only the quiz page is chosen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabs3)).getTabAt(page).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout();
        assertTrue(((ViewPager2) controller.get().findViewById(R.id.view_pager3)).isShown());
        BaseAdFragment again = (BaseAdFragment) controller.get().getSupportFragmentManager().findFragmentByTag("f" + page);
        assertEquals("LEVEL " + level, text(again, R.id.level));
        rightChoice(again, page);
        return again;
    }

    @Test
    public void wordQuiz() throws Exception {
        QuizFragment3 f = (QuizFragment3) open(0);
        // Auto-speak (on by default) says the word asked; the heart puts it among the favourites.
        String word = text(f, R.id.question);
        TextToSpeech tts = null;
        // The speech can come after open returns, so this polls up to 100 times, 20 ms apart
        // (about two seconds), for the latest instance to have spoken.
        for (int i = 0; i < 100 && (tts == null || shadowOf(tts).getLastSpokenText() == null); i++) {
            Thread.sleep(20);
            tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        }
        assertEquals(word, shadowOf(tts).getLastSpokenText());
        f.getView().findViewById(R.id.heart).performClick();
        assertTrue(WordRepository.isCached(word));
        assertTrue(shows(f, R.id.heart, R.drawable.fheart));

        // With an ad due, the load goes through the ads stand-in, none is filled and the quiz goes on.
        f.mainActivity.adsEnabled = true;
        // Setting both fields directly puts the ad path on the very next answer.
        f.adChance = 100;
        rightChoice(f, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(94, f.adChance);
        // With no ad filled, rewardedAd stays null and the next question still has a right choice.
        assertNull(f.rewardedAd);
        rightChoice(f, 0);

        controller.pause().stop().destroy();
        // fresh clears the level and streak that the answer above left, so playToLevel2 starts
        // again from LEVEL 1.
        fresh();
        playUp(playToLevel2(0), 0, 3);
        assertEquals(3, Prefs.getLevel());
    }

    @Test
    public void meaningQuiz() {
        playUp(playToLevel2(1), 1, 3);
        assertEquals(3, Prefs.get2ndLevel());
    }

    @Test
    public void sentenceQuiz() {
        BaseAdFragment f = playToLevel2(2);
        // Seven playUp calls take the Sentence Quiz from level 2 to 9, at five right answers and a
        // restart each, which is 35 answers in all.
        for (int level = 3; level <= 9; level++) f = playUp(f, 2, level);
        assertEquals(9, Prefs.get3rdLevel());
    }
}

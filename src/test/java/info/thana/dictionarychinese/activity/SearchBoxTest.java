package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DictionaryDatabase;
import app.data.WordRepository;
import app.tts.Prefs;
import info.thana.dictionarychinese.R;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The main search box: typed or spoken text lists the matching words. */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    MainActivity activity;

    /** Prefs keeps one preferences object for the process, so each test starts from defaults. */
    @Before
    public void start() {
        clearPrefs();
        WordRepository.dictionaryDb = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void clearPrefs() {
        Prefs.getPrefs().edit().clear().commit();
    }

    private List<String> type(String text, int list) {
        ((EditText) activity.findViewById(R.id.edittext)).setText(text);
        return rows(list);
    }

    /** The rows of one result list as the user sees them, or none while it is hidden. */
    private List<String> rows(int list) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        RecyclerView view = activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; view.isShown() && i < view.getChildCount(); i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(R.id.textview)).getText().toString());
        }
        return rows;
    }

    @Test
    public void chinesePinyinAndEnglishQueriesListTheirWords() {
        // Layout 3 (the default): Chinese words on the left, English words on the right.
        assertEquals(List.of("好\u3000hǎo\ngood, well", "好\u3000hào\nto be fond of", "好人\u3000hǎo rén\nkind person"),
                type("好", R.id.suggestions_list1));
        assertEquals(List.of("good\n好", "hello\n你好"), rows(R.id.suggestions_list2));
        // Pinyin with the China flag: one list, with or without tones.
        assertEquals(List.of("你好\u3000nǐ hǎo\nhello"), type("ni hao", R.id.suggestions_list));
        assertEquals(List.of("好人\u3000hǎo rén\nkind person", "好\u3000hǎo\ngood"), type("hao3", R.id.suggestions_list));
        // English
        assertEquals(List.of("bank\n银行"), type("bank", R.id.suggestions_list2));
        assertEquals(List.of("银行\u3014銀行\u3015yín háng \nbank"), rows(R.id.suggestions_list1));
        // No match and an empty box show no list.
        assertEquals(List.of(), type("zzzq", R.id.suggestions_list1));
        assertEquals(List.of(), type("", R.id.suggestions_list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_btn).getVisibility());
    }

    @Test
    public void pinyinListsAWordWithoutSenseOrNote() throws Exception {
        // The dictionary gets 马 (mǎ) with an empty sense, so its row has no detail line.
        File copy = new File(activity.getFilesDir(), "copy.ib");
        try (InputStream in = activity.getAssets().open("ce.ib")) {
            Files.copy(in, copy.toPath());
        }
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(copy.getPath(), null, 0);
        db.execSQL("INSERT INTO CE VALUES (9001,'马','马','ma3',100)");
        db.execSQL("INSERT INTO CEMean VALUES (9001,'','')");
        db.close();
        Field field = DictionaryDatabase.class.getDeclaredField("db");
        field.setAccessible(true);
        field.set(WordRepository.getWordDefinitionDb(activity), SQLiteDatabase.openDatabase(copy.getPath(), null, 1));
        assertEquals(List.of("猫\u3014貓\u3015māo \ncat", "马\u3000mǎ"), type("ma", R.id.suggestions_list));
        // Capitals are not a prefix of the pinyin, so nothing of it is marked as typed.
        assertEquals(List.of("猫\u3014貓\u3015māo \ncat", "马\u3000mǎ"), type("Ma", R.id.suggestions_list));
    }

    @Test
    public void chineseTextThatStartsNoWordListsOnlyTheWordsHoldingIt() {
        assertEquals(List.of(), type("亮", R.id.suggestions_list1));
        assertEquals(List.of(), type("狗猫", R.id.suggestions_list1));
        assertEquals(List.of("学校\u3014學校\u3015xué xiào \nschool"), type("校", R.id.suggestions_list1));
    }

    @Test
    public void searchClosedWithBackLeavesTheHomePagesUncovered() {
        type("bank", R.id.suggestions_list2);
        assertTrue(activity.findViewById(R.id.list_container).isShown());
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.option_container).isShown());
        assertFalse(activity.findViewById(R.id.ov).isShown());
    }

    @Test
    public void layoutAndFlagButtonsChangeTheSearch() {
        type("hao", R.id.suggestions_list);
        // The layout button goes from 3 to 1: the English key list alone.
        activity.findViewById(R.id.option_btn).performClick();
        assertEquals(1, Prefs.jCount());
        type("good", R.id.suggestions_list);
        assertEquals(List.of("好\u3000hǎo\ngood, well"), rows(R.id.suggestions_list));
        // The flag button turns pinyin-first off: "hao" is then tried as English first, and,
        // finding none, still as pinyin.
        activity.findViewById(R.id.flag_btn).performClick();
        assertFalse(Prefs.isN());
        assertEquals(3, type("hao", R.id.suggestions_list).size());
    }

    @Test
    public void spokenWordFillsTheBoxInTheChosenLanguage() {
        // Long press: the language dialog; choosing English saves it as "vv".
        activity.findViewById(R.id.voice_btn).performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.option_spinner)).setSelection(4);
        ShadowLooper.idleMainLooper();
        assertEquals("en-US", Prefs.voiceName());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.voice_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("en-US", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> heard = new ArrayList<>(List.of("Bank", "bang"));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("bank", ((EditText) activity.findViewById(R.id.edittext)).getText().toString());
        assertTrue(rows(R.id.suggestions_list2).contains("bank\n银行"));
    }
}

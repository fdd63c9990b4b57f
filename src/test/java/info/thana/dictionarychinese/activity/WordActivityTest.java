package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.WordRepository;
import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The word page opened for a seed word, as App.openWordActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    @Before
    public void openFresh() {
        WordRepository.dictionaryDb = null;
        WordRepository.historyDb = null;
    }

    private static WordActivity open(String word) throws InterruptedException {
        Intent intent = new Intent(App.getContext(), WordActivity.class).putExtra("w", word);
        WordActivity activity = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        // The cards and the history record are made on background threads.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void chineseWordShowsItsPageAndGoesIntoHistory() throws Exception {
        WordActivity activity = open("银行");
        assertEquals("银行", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        assertTrue(shows(activity.viewPager, "银行"));
        assertTrue(shows(activity.viewPager, "bank"));
        assertTrue(shows(activity.viewPager, "银行九点开门。"));
        Cursor history = WordRepository.getHistoryBetween(0, System.currentTimeMillis() + 1);
        history.moveToFirst();
        assertEquals("银行", history.getString(0));
        history.close();
    }

    @Test
    public void englishWordShowsItsSenses() throws Exception {
        WordActivity activity = open("bank");
        assertTrue(shows(activity.viewPager, "• 银行"));
    }
}

package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.data.WordRepository;
import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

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
import java.util.concurrent.TimeUnit;

/** The drawer's Favourites, Review and History screens, and Contents' homophones, heteronyms and similar characters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerScreensTest {

    @Before
    public void openFresh() {
        WordRepository.dictionaryDb = null;
        WordRepository.historyDb = null;
        WordRepository.referenceDb = null;
    }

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
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        settle(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the drawer row with the title. */
    private static Activity drawer(String title) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        main.findViewById(R.id.menu_action).performClick();
        settle(main);
        ViewGroup rows = main.findViewById(R.id.navigation_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) row.performClick();
        }
        return next(main);
    }

    /** Taps the Contents row whose text starts with the prefix. */
    private static Activity contents(String prefix) throws InterruptedException {
        Activity contents = drawer("Contents");
        ListView list = contents.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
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
        settle(activity);
        return texts(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f" + position).getView());
    }

    private static RecyclerView pageList(Activity activity, int position) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.list);
    }

    private static void confirm() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedWordIsInHistoryByPeriodAndDeletedOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        // What a tap on the search suggestion does (MainActivity.onItemClick).
        App.openWordActivityOnTop(main, "银行");
        next(main);

        Activity history = drawer("History");
        assertTrue(page(history, 0).containsAll(List.of("银行", "yín háng")));
        assertTrue(page(history, 1).contains("银行"));
        assertFalse(page(history, 2).contains("银行"));

        page(history, 1);
        pageList(history, 1).getChildAt(0).performLongClick();
        confirm();
        settle(history);
        assertFalse(page(history, 1).contains("银行"));
        assertEquals(0, WordRepository.getHistoryCount());
        assertEquals(View.GONE, history.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void explore() throws Exception {
        for (String s : new String[]{"Favorites", "Review", "History"}) {
            Activity a = drawer(s);
            settle(a);
            System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            System.out.println("== " + s + " " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
        }
        for (String s : new String[]{"Homophone", "Heteronym", "Similar"}) {
            Activity a = contents(s);
            settle(a);
            System.out.println("== " + s + " " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
        }
    }
}

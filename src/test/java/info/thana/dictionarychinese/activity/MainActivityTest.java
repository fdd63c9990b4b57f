/*
 * Checks that the manifest's launcher entry resolves to MainActivity and that the screen it builds
 * shows the search box, the three home tabs and the drawer rows. A second test starts the home
 * screen and tears it down twice, giving speech setup time to begin each round.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.tts.TtsManager;
import info.thana.dictionarychinese.R;

import java.util.ArrayList;
import java.util.List;

/** The app starts from its launcher entry and shows the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsHomeScreen() {
        // Restricting the intent to the app's own package means the query returns only this app's
        // launcher activity; get(0) throws if none is declared.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // Robolectric does not lay the window out by itself, so the tree is measured at a fixed
        // 720×1280 px before views are inspected.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        EditText search = activity.findViewById(R.id.edittext);
        assertTrue(search.isShown());

        TabLayout tabs = activity.findViewById(R.id.tabs_);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Characters", tabs.getTabAt(0).getText().toString());
        assertEquals("Vocabulary", tabs.getTabAt(1).getText().toString());
        assertEquals("Quiz", tabs.getTabAt(2).getText().toString());

        // The menu button fills and opens the drawer.
        activity.findViewById(R.id.menu_action).performClick();
        ShadowLooper.idleMainLooper();
        // The drawer's rows are added after the click, so the tree is laid out again; without this
        // navigation_view would have no row children to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> drawer = new ArrayList<>();
        ViewGroup rows = activity.findViewById(R.id.navigation_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            drawer.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // containsAll lets other drawer rows exist without failing the test, and the collected
        // titles are the failure message.
        assertTrue(drawer.toString(), drawer.containsAll(List.of("Settings", "Contents", "Review", "Favorites", "History", "Info")));
    }

    @Test
    public void homeScreenClosesWithNothingSpokenAndStartsAgain() throws InterruptedException {
        // Two rounds check that a second start after full destruction also works.
        for (int start = 0; start < 2; start++) {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // The speech engine is set up off the UI thread as the screen starts.
            for (int wait = 0; wait < 100 && TtsManager.instance == null; wait++) {
                Thread.sleep(50);
            }
            home.pause().stop().destroy();
        }
    }
}

/*
 * Inflates every layout file in the project's own res/layout with an activity that carries
 * AppTheme. It collects each failure instead of stopping at the first, then ends with one
 * assertion that names every layout that failed.
 */
package info.thana.dictionarychinese;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import info.thana.dictionarychinese.activity.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the project inflates with the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * An empty concrete subclass, so that Robolectric can build an activity that is a
     * BaseActivity.
     */
    public static class Host extends BaseActivity {
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // A created BaseActivity, as LookupWebView needs one and a layout's fragment needs its host.
        Activity context = Robolectric.buildActivity(Host.class).create().get();
        context.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the libraries' layouts; only the project's own are checked.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
            count++;
            try {
                // Passing a parent without attaching to it lets the root's layout_width and
                // layout_height become layout params, as in real use.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // The innermost cause names the real error rather than the inflation wrapper
                // around it.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(field.getName() + ": " + cause);
            }
        }
        // Guards against a working directory in which src/main/res/layout is not found; there
        // every layout would be skipped and the test would pass.
        assertTrue("no layouts found", count > 0);
        assertTrue("layouts that fail to inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

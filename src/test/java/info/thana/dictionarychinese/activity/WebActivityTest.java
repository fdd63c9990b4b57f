/*
 * Builds WebActivity from the Intents the home drawer and the Contents list start, and checks the
 * title and the URL its WebView loads. fromDrawer, shared with WebsActivityTest, supplies the
 * drawer's Intent; the Contents row is found by its Meaning.pronunciation text and clicked through
 * onItemClick.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import app.model.Meaning;
import info.thana.dictionarychinese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single web pages: the drawer's word game and the Contents pages. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * getLastLoadedUrl reports the last address passed to the page's WebView.
     */
    private static void assertPage(Intent intent, String title, String url) {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.textview)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void drawerWordGameAndContentsPagesLoadTheirAddress() {
        assertPage(WebsActivityTest.fromDrawer("Word Game"), "Word Game", "https://en.wikipedia.org/wiki/Chengyu");

        Intent contents = WebsActivityTest.fromDrawer("Contents");
        // Contents is built from the drawer's Intent, so it gets the same extras the app would
        // pass.
        ContentsActivity list = Robolectric.buildActivity(ContentsActivity.class, contents).setup().get();
        for (int i = 0; i < list.items.size(); i++) {
            // Here pronunciation holds the row's shown title; every matching row is clicked, and
            // exactly one is expected.
            if (((Meaning) list.items.get(i)).pronunciation.equals("Chinese Kinship")) list.onItemClick(null, i);
        }
        assertPage(shadowOf(list).getNextStartedActivity(), "Chinese Kinship", "https://en.wikipedia.org/wiki/Chinese_kinship");
    }
}

/*
 * Pins a list of literal integer ids to drawable names. For each pair it asks Resources for the
 * type and entry name of the number and expects drawable/ followed by the given name. It then
 * loads the drawable, so an id that resolves but cannot be drawn fails too. A failing message
 * names the drawable whose id no longer matches.
 */
package info.thana.dictionarychinese;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawable ids the code uses as numbers resolve to the drawables of those names. */
@RunWith(RobolectricTestRunner.class)
public class NumberedDrawablesTest {

    @Test
    public void numberedDrawablesKeepTheirNames() {
        Object[][] ids = {
            {2131231079, "streak1"}, {2131231080, "streak2"}, {2131231081, "streak3"}, {2131231082, "streak4"},
            {2131231083, "streak5"}, {2131230897, "deadh1"}, {2131230898, "deadh2"}, {2131230899, "deadh3"},
            {2131230887, "correct"}, {2131231087, "mistake"}, {2131230867, "cn"}, {2131230902, "en"},
            {2131230912, "ic_option1"}, {2131230913, "ic_option2"}, {2131230911, "ic_option3"},
            {2131230957, "ic_settings"}, {2131230931, "ic_contents"}, {2131230967, "ic_review"},
            {2131230933, "ic_favorites"}, {2131230936, "ic_history"}, {2131230966, "ic_learn"},
            {2131230951, "ic_lyrics"}, {2131230930, "ic_news"}, {2131230958, "ic_share"}, {2131230962, "ic_rate"},
            {2131230914, "ic_wordgame"}, {2131230965, "ic_upgrade"}, {2131230938, "ic_info"},
        };
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Object[] id : ids) {
            int value = (Integer) id[0];
            assertEquals("drawable/" + id[1], resources.getResourceTypeName(value) + "/" + resources.getResourceEntryName(value));
            // getDrawable throws for a resource it cannot load; its result is not needed.
            resources.getDrawable(value, null);
        }
    }
}

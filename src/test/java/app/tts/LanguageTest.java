/*
 * Checks the language code that Language.fromText returns for four strings, passing null as the
 * second argument each time: Han characters give zh-cn, toneless pinyin and an English word both
 * give en, and kana give ja.
 */
package app.tts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search box's language guess: Chinese characters, or Latin text (pinyin and English). */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void tellsChineseFromPinyinAndEnglish() {
        assertEquals("zh-cn", Language.fromText("你好", null).code);
        assertEquals("en", Language.fromText("ni hao", null).code);
        assertEquals("en", Language.fromText("bank", null).code);
        assertEquals("ja", Language.fromText("こんにちは", null).code);
    }
}

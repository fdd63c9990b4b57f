/*
 * Builds the addresses of translator pages for one language pair. loadEntries makes the list of
 * sites, each with a format pattern and its own codes for simplified and traditional Chinese.
 * setup then maps the app's language codes to the site's codes and fills the pattern, with the
 * text encoded, into url.
 */
package util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A translator web site for one language pair: its name (word) and, after setup, the address of
 * the page translating a text. Language codes are the app's ("zh-cn", "zh-tw", "en", "ja", ...).
 */
public class WordEntry {
    public String word;
    public String url;
    public boolean selected;
    private final String pattern;
    private final String zhCn, zhTw;

    private WordEntry(String word, String pattern, String zhCn, String zhTw) {
        this.word = word;
        this.pattern = pattern;
        this.zhCn = zhCn;
        this.zhTw = zhTw;
    }

    /** The sites for translating from source into target; Google, the default, first. */
    public static List<WordEntry> loadEntries(String source, String target) {
        List<WordEntry> entries = new ArrayList<>();
        // Each pattern takes the source code, target code and encoded text as %1$s, %2$s and %3$s.
        entries.add(new WordEntry("Google", "https://translate.google.com/?sl=%1$s&tl=%2$s&text=%3$s&op=translate", "zh-cn", "zh-tw"));
        entries.add(new WordEntry("Bing", "https://www.bing.com/translator?from=%1$s&to=%2$s&text=%3$s", "zh-Hans", "zh-Hant"));
        entries.add(new WordEntry("Yandex", "https://translate.yandex.com/?source_lang=%1$s&target_lang=%2$s&text=%3$s", "zh", "zh"));
        return entries;
    }

    private String code(String language) {
        // Only zh-cn and zh-tw are mapped; other codes pass through unchanged, so for the second
        // site ("zh-tw", "en") becomes "zh-Hant" and "en".
        return language.equals("zh-cn") ? zhCn : language.equals("zh-tw") ? zhTw : language;
    }

    /** Sets url to this site's page translating text from source into target. */
    public void setup(String source, String target, String text) {
        // Uri.encode percent-escapes the text, so a space becomes %20 and Chinese characters
        // become their UTF-8 bytes in escaped form.
        url = String.format(pattern, code(source), code(target), Uri.encode(text));
    }
}

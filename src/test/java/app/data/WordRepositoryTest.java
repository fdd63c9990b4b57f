/*
 * Checks WordRepository's lookups, history, favourites, vocabulary, radicals and quiz queries
 * against the seed databases under Robolectric. Each test starts with the repository's database
 * handles cleared, so it opens its own. The expected values come from the seed data, such as 银行
 * being the only match for bank.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.SparseArray;

import app.model.Annotation;
import app.model.Etymology;
import app.model.Gloss;
import app.model.Index;
import app.model.Reading;
import app.model.SearchFilter;
import app.model.SearchScope;
import app.model.WordDetail;
import app.tts.PinyinSyllable;
import info.thana.dictionarychinese.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data jobs, called through WordRepository as the screens call it, on the seed assets. */
@RunWith(RobolectricTestRunner.class)
public class WordRepositoryTest {

    @Before
    public void openFresh() {
        // The repository keeps its databases in static fields; clearing them before each test
        // makes every test open new handles instead of reusing the previous test's.
        WordRepository.dictionaryDb = null;
        WordRepository.historyDb = null;
        WordRepository.referenceDb = null;
        WordRepository.vocabDb = null;
    }

    /**
     * Maps a cursor of entry ids in column 0 to their words through getEntryById, then closes the
     * cursor so callers can pass a query result inline.
     */
    private static List<String> words(Cursor ids) {
        List<String> words = new ArrayList<>();
        for (ids.moveToFirst(); !ids.isAfterLast(); ids.moveToNext()) {
            words.add(WordRepository.getEntryById(ids.getInt(0)).word);
        }
        ids.close();
        return words;
    }

    @Test
    public void looksUpByCharactersPinyinAndEnglish() {
        DictionaryDatabase db = WordRepository.getWordDefinitionDb(App.getContext());
        assertEquals(List.of("银行"), words(db.searchIdsByRegex("银行")));
        // PinyinSyllable turns "nihao" into a regex first; contains is used because the pattern
        // may match more than one entry.
        assertTrue(words(db.searchByPinyinPattern(PinyinSyllable.toRegexQuery("nihao"))).contains("你好"));
        assertEquals(List.of("银行"), words(db.findEntriesByKey("bank")));
        Index index = WordRepository.findCharacter("bank");
        // findCharacter keys its results by the query in index.lookup; the raw List cast reads the
        // first WordDetail for "bank".
        assertEquals("银行", ((WordDetail) ((List) index.lookup.get("bank")).get(0)).word);
    }

    @Test
    public void wordDetailsGiveTheCharacterRowThenTheSenses() {
        List<WordDetail> details = WordRepository.findByWord("好");
        assertEquals("好", details.get(0).word);
        assertEquals("hǎo", details.get(0).pinyin);
        // The count includes the character row at index 0 along with the senses after it.
        assertEquals(4, details.size());
        // getTranslation returns comma-separated senses; only the first, "good", is checked.
        assertEquals("good", WordRepository.getTranslation("好").split(", ")[0]);
    }

    @Test
    public void historyAddListByPeriodDeleteAndClear() throws Exception {
        // One millisecond back, so a record stamped in the same millisecond as this line still
        // falls inside the range.
        long before = System.currentTimeMillis() - 1;
        for (String word : new String[]{"你好", "银行"}) {
            Gloss gloss = new Gloss();
            gloss.term = word;
            gloss.definition = WordRepository.getTranslation(word);
            WordRepository.openHistoryDb(App.getContext()).addHistoryRecord(gloss);
            // The 2 ms sleep gives the two records different timestamps, so their order is fixed.
            Thread.sleep(2);
        }
        Cursor period = WordRepository.getHistoryBetween(before, System.currentTimeMillis() + 1);
        period.moveToFirst();
        // The later record, 银行, comes first, with its translation in column 1.
        assertEquals("银行", period.getString(0));
        assertEquals("bank", period.getString(1));
        assertEquals(2, period.getCount());
        period.close();
        WordRepository.deleteHistory("银行");
        assertEquals(1, WordRepository.getHistoryCount());
        WordRepository.clearHistory();
        assertEquals(0, WordRepository.getHistoryBetween(0, 0).getCount());
    }

    @Test
    public void marksAndUnmarksACharacter() {
        HanziDatabase.addHanzi("好");
        // Adding the same character twice keeps one entry.
        HanziDatabase.addHanzi("好");
        assertEquals(1, HanziDatabase.getAllHanzi().size());
        HanziDatabase.removeHanzi("好");
        assertTrue(HanziDatabase.getAllHanzi().isEmpty());
    }

    @Test
    public void favouritesAddListAndRemove() {
        // lookupWord puts the word in the list that isCached reports on, as WordActivity's heart
        // does.
        WordRepository.lookupWord("bank");
        assertTrue(WordRepository.isCached("bank"));
        List<SearchFilter> english = WordRepository.readReferenceList(SearchScope.kEnglish);
        assertEquals("bank", english.get(0).term);
        assertEquals("银行", english.get(0).gloss);
        // An English word goes only into the kEnglish list; the Chinese list stays empty.
        assertTrue(WordRepository.readReferenceList(SearchScope.kChinese).isEmpty());
        WordRepository.removeReference("bank");
        assertFalse(WordRepository.isCached("bank"));
    }

    @Test
    public void vocabularyTopicsAndTheirWords() {
        List<Etymology> topics = WordRepository.listVocabulary();
        // The seed holds five topics, and the first topic has three words, starting with 你好.
        assertEquals(5, topics.size());
        List<Reading> words = WordRepository.findVocabulary(topics.get(0).word);
        assertEquals("你好", words.get(0).headword);
        assertEquals(3, words.size());
    }

    @Test
    public void radicalsForEveryStrokeCount() {
        SparseArray byStroke = WordRepository.getSparseAll();
        // Every stroke count from 1 to 17 must have at least one radical.
        for (int strokes = 1; strokes <= 17; strokes++) {
            assertFalse(((List) byStroke.get(strokes)).isEmpty());
        }
    }

    @Test
    public void quizQuestionHasFourWordsWithTheirSentences() {
        Annotation level0 = new Annotation();
        // start 2500000 and length 200000 are passed as the level's range; the query must return
        // exactly four words.
        level0.start = 2500000;
        level0.length = 200000;
        List<WordDetail> pool = WordRepository.queryWithRetry(level0);
        assertEquals(4, pool.size());
        for (WordDetail word : pool) {
            // Each word's description is its sentence, which must include the word itself.
            assertTrue(word.description.contains(word.word));
        }
    }

    @Test
    public void aQueryWithAQuoteFindsItsWord() {
        DictionaryDatabase db = WordRepository.getWordDefinitionDb(App.getContext());
        // A key with an apostrophe, "one's", must still find 个人.
        assertEquals(List.of("个人"), words(db.findEntriesByKey("one's")));
    }

    @Test
    public void unknownOrEmptyQueriesGiveEmptyResults() {
        assertTrue(WordRepository.findCharacter("zzzz").items.isEmpty());
        assertEquals("", WordRepository.getTranslation("不知道"));
        // An empty English query gives "-", not an empty string.
        assertEquals("-", WordRepository.getEnglishGloss(""));
        assertTrue(WordRepository.findRelated("zzzz").isEmpty());
    }
}

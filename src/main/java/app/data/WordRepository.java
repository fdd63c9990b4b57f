/*
 * Static access point to the app's dictionary, reference, vocabulary and history databases. Each
 * database is built lazily by a getter that stores it in a static field and returns that same
 * instance on later calls. Most public methods just forward one call to it using App.getContext().
 * The database directory is kept in shared preferences under key P, which HistoryDb reads to find
 * its file. Beyond forwarding, the class builds display text from dictionary rows, parses search
 * keys, and records history on background threads that build a definition and pass it to
 * HistoryDb.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.SparseArray;

import info.thana.dictionarychinese.App;

import app.tts.Language;
import app.tts.Lemmatizer;
import app.tts.Prefs;

import app.model.Annotation;
import app.model.Citation;
import app.model.DictionaryEntry;
import app.model.Etymology;
import app.model.Gloss;
import app.model.Index;
import app.model.SearchFilter;
import app.model.SearchScope;
import app.model.WordDetail;
import app.model.WordInfo;
import app.model.WordRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class WordRepository {

    /**
     * File name passed to VocabularyDatabase when getDb first builds it; a change only matters
     * before that first call, since the instance is then cached.
     */
    public static String vocabDbFile = "vo.db";
    public static VocabularyDatabase vocabDb;

    public static String              currentDirectory;
    public static ReferenceDatabase   referenceDb;
    /**
     * Creates the reference database on first call and returns the cached instance afterwards; the
     * other three getters below follow the same pattern.
     */
    private static ReferenceDatabase   getWordReferenceDb(Context aContext) {
        return referenceDb != null ? referenceDb : (referenceDb = new ReferenceDatabase(aContext));
    }

    public static DictionaryDatabase getWordDefinitionDb(Context aContext) {
        return dictionaryDb != null ? dictionaryDb : (dictionaryDb = new DictionaryDatabase(aContext));
    }

    private static VocabularyDatabase  getDb(Context aContext) {
        return vocabDb != null ? vocabDb : (vocabDb = new VocabularyDatabase(aContext, vocabDbFile));
    }

    public static DictionaryDatabase  dictionaryDb;
    public static HistoryDb      historyDb;
    private static HistoryDb      getHistoryDb(Context aContext) {
        return historyDb != null ? historyDb : (historyDb = new HistoryDb(aContext));
    }

    /**
     * Package-level entry to the cached history database, used by the two history threads.
     */
    static HistoryDb openHistoryDb(Context aContext) {
        return getHistoryDb(aContext);
    }

    /**
     * Default directory until initDirectory replaces it with the app's files directory;
     * getDbDirectory falls back to whichever value it holds at the time.
     */
    private static String databasePath = "/data/data/info.thana.dictionarychinese/databases/";

    /**
     * Returns databasePath while preferences are unavailable. Otherwise it returns the stored P
     * value, which defaults to databasePath; a stored empty value is overwritten with databasePath
     * and saved.
     */
    public static String getDbDirectory() {
        SharedPreferences aPrefs = Prefs.getPrefs();
        if(aPrefs == null) { return databasePath; }
        String aDirectory = aPrefs.getString("P", databasePath);
        if(aDirectory == null || aDirectory.isEmpty()) {
            saveDirectory(aDirectory = databasePath);
        }
        return aDirectory;
    }

    /**
     * Points both the field and the saved P value at the files directory, with a trailing slash so
     * HistoryDb can append a file name directly.
     */
    public static String initDirectory() {
        saveDirectory(databasePath = App.getContext().getFilesDir().getPath() + "/");
        return databasePath;
    }

    public static boolean isCached(String aWord) {
        return getWordReferenceDb(App.getContext()).contains(aWord);
    }

    public static void removeReference(String aWord) {
        getWordReferenceDb(App.getContext()).remove(aWord);
    }

    /**
     * Expects Prefs.getPrefs() to be non-null here; apply() writes asynchronously, so an
     * immediate read through getDbDirectory still sees the new value from the in-memory
     * preferences.
     */
    private static void saveDirectory(String aString) {
        SharedPreferences aPrefs = Prefs.getPrefs();
        SharedPreferences.Editor aEditor = aPrefs.edit();
        aEditor.putString("P", aString);
        aEditor.apply();
    }

    /**
     * Builds one line per entry in the form "headword [meaning]  : pinyin", leaving out the
     * bracket part when the meaning is empty; a null or empty word yields a single dash.
     */
    public static String buildListText(String aWord, boolean isCharacter) {
        if(aWord == null || aWord.isEmpty()) { return "-"; }
        StringBuilder aTexts = new StringBuilder();
        List<WordDetail> anEntries;
        // Character mode lists entries whose headword equals the word before all other matches,
        // e.g. for 好 with entries 好好 and 好, the 好 line comes first.
        if(isCharacter == true) {
            anEntries = findByWord(aWord);
            if (anEntries != null) {
                // aCount starts at the list size and only grows, so the double-dash placeholder
                // replaces the text only when the lookup returns an empty list; a null list goes
                // straight to the closing rule line.
                int aCount = anEntries.size();
                List<WordDetail> anInteresting = new ArrayList<>();
                for (WordDetail anEntry : anEntries) {
                    if (anEntry.headword.equals(aWord)) {
                        String a_ = anEntry.headword;
                        if (anEntry.meaning != null && anEntry.meaning.isEmpty() == false) {
                            a_ = a_.concat(" [").concat(anEntry.meaning).concat("] ");
                        }
                        a_ = a_.concat(" : ").concat(anEntry.pinyin);
                        aTexts.append(a_.concat("\n"));
                        aCount++;
                    } else {
                        anInteresting.add(anEntry);
                    }
                }
                for (WordDetail anEntry : anInteresting) {
                    String a_ = anEntry.headword;
                    if (anEntry.meaning != null && anEntry.meaning.isEmpty() == false) {
                        a_ = a_.concat(" [").concat(anEntry.meaning).concat("] ");
                    }
                    a_ = a_.concat(" : ").concat(anEntry.pinyin);
                    aTexts.append(a_.concat("\n"));
                    aCount++;
                }
                if (aCount <= 0) {
                    aTexts.delete(0, aTexts.length()).append("--\n");
                }
            }
            // Character mode always ends with this rule line, even after the placeholder.
            aTexts.append("----\n");
        }
        else {
            // Every occurrence of "to " and "a " is removed, not only a leading one, e.g. "to go"
            // becomes "go".
            String aLemma = Lemmatizer.lemmatize(aWord)
                .replace("to ","")
                .replace("a ","");
            // short lemmas are not looked up
            if(aLemma.length() < 4) { aLemma = null; }
            // A lemma under four characters, such as "run", leaves the entry list null, so English
            // mode then returns just a newline.
            anEntries = aLemma != null ? findByHanzi(aLemma) : null;
            if (anEntries != null) {
                for (WordDetail anEntry : anEntries) {
                    String a_ = anEntry.headword;
                    if (anEntry.meaning != null && anEntry.meaning.isEmpty() == false) {
                        a_ = a_.concat(" [").concat(anEntry.meaning).concat("] ");
                    }
                    a_ = a_.concat(" : ");
                    StringBuilder aBuilder = new StringBuilder();
                    // Pronunciations for each headword come from findEntries joined with commas;
                    // the entry's own pinyin is used only when that lookup returns null.
                    List<WordDetail> aSpellings = findEntries(anEntry.headword);
                    if (aSpellings == null) {
                        a_ = a_.concat(anEntry.pinyin);
                    } else {
                        for (WordDetail aSeg : aSpellings) {
                            if (aBuilder.length() > 0) {
                                aBuilder.append(", ");
                            }
                            aBuilder.append(aSeg.pinyin);
                        }
                        a_ = a_.concat(aBuilder.toString());
                    }
                    aTexts.append(a_.concat("\n"));
                }
            }
            aTexts.append("\n");
        }
        return aTexts.toString();
    }

    public static String buildResultText(String aWord, boolean isPinyin) {
        int aLength = aWord.length();
        if(aLength == 0) { return "-"; }
        StringBuilder aTexts = new StringBuilder();
        // In pinyin mode, a one-character word produces empty text, two to six characters are
        // described one by one, and seven or more are segmented greedily.
        if(isPinyin) {
            if(aLength > 1) {
                if(aLength < 7) {
                    for(int aX = 0; aX < aLength; aX++) {
                        char aChar = aWord.charAt(aX);
                        WordRecord aWord_ = getCharacterInfo(String.valueOf(aChar));
                        // Characters with no record or an empty pinyin are skipped. Each listed
                        // one is followed by a blank line unless it is the word's last character.
                        if(aWord_ != null) {
                            String a_ = aWord_.headword;
                            if(aWord_.pinyin != null && aWord_.pinyin.isEmpty() == false) {
                                a_ = a_ + " [" + aWord_.pinyin + "] ";
                                a_ = a_ + " : " + aWord_.getFormattedNames();
                                if(aX < aWord.length() - 1) { aTexts.append(a_); aTexts.append("\n\n"); }
                                else { aTexts.append(a_); aTexts.append("\n"); }
                            }
                        }
                    }
                }
                else {
                    // greedy segmentation: try the longest prefix (up to four characters) first
                    while(aWord.length() > 0) {
                        // The candidate is at most the first four characters and shrinks one
                        // character at a time until getEntryByWord finds it. For a seven-character
                        // word with no four-character match but a three-character one, three
                        // characters are consumed and four remain.
                        String s = aWord.length() > 4 ? aWord.substring(0, 4) : aWord.substring(0, aWord.length());
                        int aLength_ = s.length();
                        WordDetail aWord_ = null;
                        while(aLength_ > 0) {
                            // A candidate that is exactly a space, newline, period or comma is not
                            // looked up, so it shrinks to nothing and is skipped as one character.
                            if(s.equals(" ") || s.equals("\n") || s.equals(".") || s.equals(",")) { }
                            else {
                                aWord_ = getEntryByWord(s);
                            }
                            if(aWord_ != null) { break; }
                            s = s.substring(0, s.length() - 1);
                            aLength_ = s.length();
                        }
                        String a_ = "";
                        if(aWord_ != null) {
                            a_ = aWord_.headword;
                            if(aWord_.meaning != null && aWord_.meaning.isEmpty() == false) {
                                a_ = a_ + " [" + aWord_.meaning + "] ";
                                // Matched entries show the example field after the colon, not
                                // pinyin; an entry with an empty meaning shows only its headword.
                                a_ = a_ + " : " + aWord_.example;
                            }
                            aTexts.append(a_);
                            aTexts.append("\n");
                        }
                        // With no match the candidate has shrunk to zero length, so one character
                        // is consumed to keep the loop advancing.
                        if(aLength_ == 0) { aLength_ = 1; }
                        // A final single character has already been looked up above, so the loop
                        // ends here instead of slicing it off.
                        if(aWord.length() == 1) { break; }
                        aWord = aWord.substring(aLength_);
                    }
                }
                // Pinyin text for words of two or more characters gets one more trailing newline.
                aTexts.append("\n");
            }
        }
        else {
            aTexts.append(getYoudaoText(aWord));
            aTexts.append("\n");
        }
        return aTexts.toString();
    }

    /**
     * Each one-line method like this resolves the cached DictionaryDatabase, passes its arguments
     * through unchanged and returns what that database method returns; go by the database method
     * each calls rather than the wrapper's name.
     */
    public static ArrayList getHistoryMatches(String aWord) {
        return getWordDefinitionDb(App.getContext()).getWebsterEntries(aWord);
    }

    public static Cursor getHistoryCursor(String aWord) {
        return getWordDefinitionDb(App.getContext()).listCharactersByRadical(aWord);
    }

    public static Cursor getAllCursor()    { return getWordDefinitionDb(App.getContext()).listAffixes(); }

    public static List listAll() {
        return getWordDefinitionDb(App.getContext()).listClassifiers();
    }

    /**
     * Retries until the database returns four words or the window can grow no further, in which
     * case the short list is returned; a query that always yields null loops forever.
     * Fewer than four words double start and length as queryWithRetry does, e.g. start 400000
     * becomes 800000 then 1600000; length 0 becomes 1 first.
     */
    public static List queryAll(Annotation a)  {
        DictionaryDatabase aDatabase = getWordDefinitionDb(App.getContext());
        List aWords;
        do {
            aWords = aDatabase.randomWordsWithMeanings(a);
            if(aWords != null && aWords.size() < 4) {
                if(a.start >= Integer.MAX_VALUE / 2 || a.length >= Integer.MAX_VALUE / 2) { break; }
                if(a.length == 0) { a.length = 1; }
                a.start *= 2;
                a.length *= 2;
                aWords = null;
            }
        } while(aWords == null);
        return aWords;
    }

    public static List queryWithRetry(Annotation a)  {
        List aSentences_ = null;
        // offset is reset to 4 on every call, so widening from an earlier call carries over only
        // through start.
        a.offset = 4;
        DictionaryDatabase aDatabase = getWordDefinitionDb(App.getContext());
        // the window start doubles until it passes every rank; then null is returned
        while(aSentences_ == null && a.start < Integer.MAX_VALUE / 2) {
            aSentences_ = aDatabase.randomSentences(a);
            if(aSentences_ != null) { break; }
            // A start of 0 cannot grow by doubling, so it jumps to 16 and then doubles: start 0
            // with offset 4 becomes 32 and 8, then 64 and 16.
            if(a.start == 0) { a.start = 16; }
            a.start *= 2;
            a.offset *= 2;
        }
        return aSentences_;
    }

    public static WordRecord getCharacterInfo(String aWord)    { return getWordDefinitionDb(App.getContext()).getPinyinAndDefinition(aWord); }
    public static WordRecord getCharacterRecord(String aWord)  { return getWordDefinitionDb(App.getContext()).getCharacterInfo(aWord); }
    public static boolean existsWord(String aWord)          { return getWordDefinitionDb(App.getContext()).hasClassifier(aWord); }
    public static String getTranslation(String aWord)       { return getWordDefinitionDb(App.getContext()).getMeanings(aWord); }
    public static WordDetail findEntry(String aWord)           { return getWordDefinitionDb(App.getContext()).findEntryBySimplified(aWord); }
    public static WordDetail findFirstEntry(String aWord)      { return getWordDefinitionDb(App.getContext()).findFirstEntry(aWord); }
    /**
     * Runs the same query as findFirstEntry; buildResultText uses this name for its segmentation
     * lookups.
     */
    public static WordDetail getEntryByWord(String aWord)      { return getWordDefinitionDb(App.getContext()).findFirstEntry(aWord); }

    public static List findByWord(String aWord)    { return getWordDefinitionDb(App.getContext()).getWordDetails(aWord); }
    private static List findEntries(String aWord)   { return getWordDefinitionDb(App.getContext()).getSurnameDetails(aWord); }
    public static List findByRoot(String aWord)    { return getWordDefinitionDb(App.getContext()).listClassifiersForWord(aWord); }
    public static List findStarting(String aPref)  { return getWordDefinitionDb(App.getContext()).getAffixesForWord(aPref); }
    public static HashMap findWithMap(String aPref, HashMap aBuffer) { return getWordDefinitionDb(App.getContext()).loadRelatedWords(aPref, aBuffer); }
    public static List findNamesWith(String aPref)  { return getWordDefinitionDb(App.getContext()).searchSimilarWords(aPref); }

    public static List findHomonyms(String aPref)      { return getWordDefinitionDb(App.getContext()).findPhoneDetails(aPref); }

    public static List findByHanzi(String aWord)       { return getWordDefinitionDb(App.getContext()).getChineseTranslations(aWord); }
    public static String getEnglishGloss(String aPref)  { return getWordDefinitionDb(App.getContext()).getEnglishGloss(aPref); }

    public static List findByCharacter(String aKey)    { return getWordDefinitionDb(App.getContext()).countComponentChars(aKey); }

    public static List findByComponent(String aKey, int aStrokes) {
        DictionaryDatabase aDatabase = getWordDefinitionDb(App.getContext());
        // A stroke count of 0 means no stroke filter.
        if(aStrokes == 0) {
            return aDatabase.searchCharactersByComponent(aKey);
        }
        return aDatabase.searchCharactersByComponentAndStrokes(aKey, aStrokes);
    }

    public static List findByTwoCharacters(String aKey1, String aKey2) { return getWordDefinitionDb(App.getContext()).searchCharactersByTwoComponents(aKey1, aKey2); }

    public static List  listCharactersWithTags()       { return getWordDefinitionDb(App.getContext()).listPhones(); }
    public static List listCharactersWithTone()      { return getWordDefinitionDb(App.getContext()).listConjugations(); }
    public static List findByTone(String aPref)      { return getWordDefinitionDb(App.getContext()).listCharactersByPinyin(aPref); }
    public static String findWithTone(String aKey)             { return getWordDefinitionDb(App.getContext()).getPinyinForWord(aKey); }
    public static List listAllSimple()             { return getWordDefinitionDb(App.getContext()).listFrequentWords(); }
    public static List listCompounds(boolean aFlag)  { return getWordDefinitionDb(App.getContext()).listCompoundsSorted(aFlag); }
    public static List listRecent()                { return getWordDefinitionDb(App.getContext()).listFrequentEnglishWords(); }

    public static List listByMode(boolean aFlag)   { return getWordDefinitionDb(App.getContext()).listHomophones(aFlag); }
    public static List listAllRefs()               { return getWordDefinitionDb(App.getContext()).listSynsetHeads(); }
    public static List listSenses()                { return getWordDefinitionDb(App.getContext()).listKeysWithCharacters(); }
    public static List findByRef(String aKey)      { return getWordDefinitionDb(App.getContext()).getSentencesByEnglishWord(aKey); }
    public static List findByRootIndex(int a2)          { return getWordDefinitionDb(App.getContext()).listWordsByRoot(a2); }
    public static List findByRank(int aRank)       { return getWordDefinitionDb(App.getContext()).listTocflWords(aRank); }
    public static List findByLevel(int aLevel)     { return getWordDefinitionDb(App.getContext()).listCharactersByRank(aLevel); }
    public static List listByIndex(int a2)        { return getWordDefinitionDb(App.getContext()).listAdverbs(a2); }
    public static List listByStrokeCount(int aCount) { return getWordDefinitionDb(App.getContext()).listByStrokeCount(aCount); }
    public static List listIds()                   { return getWordDefinitionDb(App.getContext()).listAllAcWords(); }
    public static List findSuffixed(String aKey)   { return getWordDefinitionDb(App.getContext()).findPinyinByTones(aKey); }
    public static List findStems(String aKey)      { return getWordDefinitionDb(App.getContext()).findPinyinPrefix(aKey); }
    public static List findSimilar(String aKey)    { return getWordDefinitionDb(App.getContext()).getAntonyms(aKey); }
    public static List findByAlias(String aKey)    { return getWordDefinitionDb(App.getContext()).getSynonymGroups(aKey); }
    public static List findByTag(String aKey)      { return getWordDefinitionDb(App.getContext()).findEntriesByClassifier(aKey); }
    public static List findByIdList(int aLevel)    { return getWordDefinitionDb(App.getContext()).listHskWords(aLevel); }
    public static List findByQuery(String aRadical) { return getWordDefinitionDb(App.getContext()).searchCharactersByRadical(aRadical); }
    public static List findByKeyAndMode(String aKey, int aMode) { return getWordDefinitionDb(App.getContext()).findCompoundsByWordAndRank(aKey, aMode); }
    public static String lookupComposition(String aKey) { return getWordDefinitionDb(App.getContext()).findDecomposition(aKey); }
    public static List listHistory()               { return getWordDefinitionDb(App.getContext()).listDetails(); }
    public static List listAllKeys()               { return getWordDefinitionDb(App.getContext()).listPrepositions(); }
    public static List listAllWords()                  { return getWordDefinitionDb(App.getContext()).listAllWords(); }
    public static List getAllPhrases()             { return getWordDefinitionDb(App.getContext()).getAllPhrases(); }

    /**
     * The vocabulary methods use the lazily built VocabularyDatabase instead of the dictionary
     * database.
     */
    public static List listVocabulary()                  { return getDb(App.getContext()).listVocabularies(); }
    public static Etymology getVocabEntry(String aKey)   { return getDb(App.getContext()).getVocabulary(aKey); }
    public static List findVocabulary(String aKey)       { return getDb(App.getContext()).listWords(aKey); }

    public static int getHistoryCount() {
        HistoryDb aDb = getHistoryDb(App.getContext());
        return aDb == null ? 0 : aDb.totalItems();
    }

    public static int getCountOf(String aKey)                  { return getWordDefinitionDb(App.getContext()).getHskLevel(aKey); }

    public static Citation getCharacterDetail(String aKey)     { return getWordDefinitionDb(App.getContext()).getVerbForms(aKey); }
    public static String getPinyinOf(String aKey)              { return getWordDefinitionDb(App.getContext()).findCharacterForPinyin(aKey); }
    public static String getFieldAt(String aKey, int p)        { return getWordDefinitionDb(App.getContext()).getWebsterDefinitions(aKey, p); }
    public static String getFieldValue(String aKey, String col){ return getWordDefinitionDb(App.getContext()).resolveCharacterVariant(aKey, col); }
    public static String getTraditionalForm(String aKey)       { return getWordDefinitionDb(App.getContext()).getTraditionalForm(aKey); }

    public static Index findCharacter(String aKey)             { return getWordDefinitionDb(App.getContext()).getSearchResults(aKey); }
    public static WordDetail getEntryByKey(String aKey) { return getWordDefinitionDb(App.getContext()).findCharacterWord(aKey); }
    public static WordDetail getEntryById(int anId)     { return getWordDefinitionDb(App.getContext()).getEntryById(anId); }
    public static DictionaryEntry getDictionaryEntry(int anId) { return getWordDefinitionDb(App.getContext()).getAffixById(anId); }

    public static HashSet cachedKeys;

    /**
     * The syllable set is loaded once and then shared; a null result leaves cachedKeys null, so
     * the next call queries again.
     */
    public static HashSet getKeySet() {
      if(cachedKeys == null) {
        cachedKeys = getWordDefinitionDb(App.getContext()).getPinyinSyllableSet();
      }
      return cachedKeys;
    }

    /**
     * A leading - or . on a key longer than one character sets isRare and is stripped. usage keeps
     * the remaining key, and term becomes its first character in upper case.
     */
    public static WordInfo parseSearchKey(String aWord) {
      WordInfo aQuery_ = new WordInfo();
      if(aWord.length() > 1) {
        String aFlag = aWord.substring(0, 1);
        if((aFlag.equals("-")) || aFlag.equals(".")) {
          aQuery_.isRare = true;
          aWord = aWord.substring(1);
        }
      }
      int aLength = aWord.length();
      aQuery_.usage = aWord;
      // A one-character key is padded with an underscore so that two characters can be taken, e.g.
      // x becomes X_ and term is X.
      aWord = aLength < 2 ? aWord.concat("_") : aWord;
      aWord = aWord.substring(0, 2).toUpperCase();
      String aFlag = aWord.substring(0, 1);
      String aSub  = aWord.substring(1);
      final String[] anAlph = new String[]{ "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
      boolean aFound = false;
      // A first character from A to Z marks the key as primary and leaves translation untouched.
      for(String aPtn: anAlph) {
        if(aFlag.equals(aPtn)) {
          aQuery_.isPrimary = true;
          aFound = true;
          break; } }
      // When the first character is one of these Thai leading vowels, translation takes the second
      // character. Any other non-Latin first character becomes translation itself, e.g. แมว gives
      // term แ and translation ม.
      final String[] anUnusual = new String[] { "เ", "แ", "โ", "ไ", "ใ" };
      if(aFound == false) {
        aQuery_.isPrimary = false;
        aFound = false;
        for(String aPtn: anUnusual) {
          if(aFlag.equals(aPtn)) {
            aQuery_.translation = aSub;
            aFound = true;
            break; } }
        if(aFound == false) { aQuery_.translation = aFlag; } }
      aQuery_.term = aFlag;
      return aQuery_; }

    public static void lookupWord(String aWord) {
      if(aWord == null || aWord.isEmpty()) { return; }
      // Only the en and zh-cn codes set a scope; other codes leave the SearchFilter default, and
      // any scope other than kEnglish takes the second branch.
      Language aLanguage = Language.fromText(aWord, null);
      SearchFilter aDefinition = new SearchFilter();
      aDefinition.term = aWord;
      switch (aLanguage.code) {
        case "en":
          aDefinition.scope = SearchScope.kEnglish;
          break;
        case "zh-cn":
          aDefinition.scope = SearchScope.kChinese;
          break;
      }

      // English words get their gloss from getYoudaoText, others from getTranslation; in both
      // cases the filter is then passed to the reference database's search.
      if(aDefinition.scope == SearchScope.kEnglish) {
        String aXml = getYoudaoText(aWord);
        aDefinition.gloss = aXml;
        ReferenceDatabase aWebster = getWordReferenceDb(App.getContext());
        if(aWebster != null) {
          aWebster.search(aDefinition);
        }
      }
      else {
        String aXml = getTranslation(aWord);
        aDefinition.gloss = aXml;
        ReferenceDatabase aWebster = getWordReferenceDb(App.getContext());
        if(aWebster != null) {
          aWebster.search(aDefinition);
        }
      }

    }

    /**
     * Removes every history row for this exact word.
     */
    public static void deleteHistory(String aWord) {
      HistoryDb aDb = getHistoryDb(App.getContext());
      aDb.deleteWord(aWord);
    }

    public static String getStringAt(int p, String aWord) {
      return getWordDefinitionDb(App.getContext()).getMeaningsById(p, aWord);
    }

    /**
     * Deletes all history rows.
     */
    public static void clearHistory() {
      HistoryDb aDb = getHistoryDb(App.getContext());
      aDb.clearAll();
    }

    /**
     * Passing zero for both bounds returns the 100 newest rows instead of a time range.
     */
    public static Cursor getHistoryBetween(long aStart, long anEnd) {
      return getHistoryDb(App.getContext()).queryBetween(aStart, anEnd);
    }

    public static Cursor getHistoryCursorAll() {
        return getWordDefinitionDb(App.getContext()).listAllCharacters();
    }

    public static Cursor getReferenceCursor(SearchScope aScope) {
        return getWordReferenceDb(App.getContext()).searchCursor(aScope);
    }

    /**
     * Reads column 0 as term and column 1 as gloss into a list, in cursor order; a null or empty
     * cursor gives an empty list.
     */
    public static ArrayList readReferenceList(SearchScope aScope) {
        ArrayList<SearchFilter> aList = new ArrayList<>();
        Cursor aCursor = getWordReferenceDb(App.getContext()).searchCursor(aScope);
        if(aCursor == null || aCursor.getCount() == 0) { return aList; }
        aCursor.moveToFirst();
        while(aCursor.isAfterLast() == false) {
            SearchFilter aQuery_ = new SearchFilter();
            aQuery_.gloss = aCursor.getString(1);
            aQuery_.term = aCursor.getString(0);
            aCursor.moveToNext();
            aList.add(aQuery_);
        }
        aCursor.close();
        return aList;
    }

    /**
     * Each call starts a new thread, so the caller does not wait and several saves can run at the
     * same time.
     */
    public static void saveEnglishHistory(String word) {
        EnglishHistoryTask t = new EnglishHistoryTask();
        t.word = word;
        t.start();
    }
    public static class EnglishHistoryTask extends Thread {
        public String word;
        @Override
        public void run() {
            if(word != null) {
                String def = WordRepository.getYoudaoText(word);
                // A definition of one character or fewer is stored as empty text, so the word is
                // recorded in the history either way.
                if(def.length() > 1) {
                    HistoryDb aDb = WordRepository.openHistoryDb(App.getContext());
                    Gloss aGloss = new Gloss();
                    aGloss.term = word;
                    aGloss.definition = def;
                    aDb.addHistoryRecord(aGloss);
                }
                else {
                    HistoryDb aDb = WordRepository.openHistoryDb(App.getContext());
                    Gloss aGloss = new Gloss();
                    aGloss.term = word;
                    aGloss.definition = "";
                    aDb.addHistoryRecord(aGloss);
                }
            }
        }
    }

    public static void saveChineseHistory(String word) {
        ChineseHistoryTask t = new ChineseHistoryTask();
        t.context = App.getContext();
        t.word = word;
        t.start();
    }
    /**
     * context is only checked for being non-null; the history database itself is opened with
     * App.getContext().
     */
    public static class ChineseHistoryTask extends Thread {
        public Context context;
        public String word;
        @Override
        public void run() {
            if(context != null && word != null && word.isEmpty() == false) {
                // The definition is the comma-joined pinyin list from joinEntriesText, which is
                // empty when nothing matches.
                String def = WordRepository.joinEntriesText(word);
                if(def.length() > 1) {
                    HistoryDb aDb = WordRepository.openHistoryDb(App.getContext());
                    Gloss aGloss = new Gloss();
                    aGloss.term = word;
                    aGloss.definition = def;
                    aDb.addHistoryRecord(aGloss);
                }
                else {
                    HistoryDb aDb = WordRepository.openHistoryDb(App.getContext());
                    Gloss aGloss = new Gloss();
                    aGloss.term = word;
                    aGloss.definition = "";
                    aDb.addHistoryRecord(aGloss);
                }
            }
        }
    }

    static String joinEntriesText(String word) {
        return joinDictionaryEntries(word);
    }

    /**
     * Joins each entry's pinyin with commas, e.g. entries hao3 and hao4 give "hao3, hao4"; a null
     * entry list gives an empty string.
     */
    private static String joinDictionaryEntries(String word) {
        StringBuilder builder = new StringBuilder();
        List<WordDetail> entries = findEntries(word);
        if(entries != null) {
            for(WordDetail seg: entries) {
                if(builder.length() > 0) { builder.append(", "); }
                builder.append(seg.pinyin);
            }
        }
        return builder.toString(); }

    /**
     * Maps a part-of-speech code, ignoring case, to its display label, e.g. VT gives "VERB
     * transitive"; unknown codes give a dash.
     */
    public static String posToLabel(String p) {
        String pos = null;
        switch(p.toLowerCase()) {
            case "a": pos = "ADJECTIVE"; break;
            case "c": pos = "CONJUNCTION"; break;
            case "n": pos = "NOUN"; break;
            case "p": pos = "PREPOSITION"; break;
            case "q": pos = "QUESTION WORD"; break;
            case "r": pos = "CLASSIFIER"; break;
            case "v": pos = "VERB"; break;
            case "ab": pos = "ABBREVIATE"; break;
            case "ar": pos = "ARTICLE"; break;
            case "av": pos = "ADVERB"; break;
            case "pf": pos = "PREFIX"; break;
            case "ph": pos = "PHRASAL VERB"; break;
            case "pn": pos = "PRONOUN"; break;
            case "sf": pos = "SUFFIX"; break;
            case "sl": pos = "SLANG"; break;
            case "vi": pos = "VERB intransitive"; break;
            case "vt": pos = "VERB transitive"; break;
            case "aux": pos = "AUXILIARY"; break;
            case "det": pos = "DETERMINER"; break;
            case "end": pos = "ENDING WORD"; break;
            case "idm": pos = "IDIOM"; break;
            case "int": pos = "INTERJECTION"; break;
            case "neg": pos = "NEGATIVE"; break;
            default: pos = "-"; break;
        }
        return pos;
    }

    public static String getLettersOnly(String aWord) {
        // Removes every non-word character and every digit, leaving letters and underscores, e.g.
        // "don't 2x" becomes "dontx"; the method then returns what getEnglishWords makes of that.
        aWord = aWord.replaceAll("[\\W\\d]", "");
        aWord = WordRepository.getWordDefinitionDb(App.getContext()).getEnglishWords(aWord);
        return aWord;
    }

    public static List findBySource(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).getSentencesByWord(p);
        return ds;
    }

    public static List findBySense(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).getSameKeyWords(p);
        return ds;
    }

    public static List findByName(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).findHomophones(p);
        return ds;
    }

    public static SparseArray findSynonym(String p) {
        SparseArray ds =  WordRepository.getWordDefinitionDb(App.getContext()).getSynsetsForWord(p);
        return ds;
    }

    public static List findCompounds(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).findCompoundsByWord(p);
        return ds;
    }

    /**
     * Runs the same vocabulary query as findVocabulary.
     */
    public static List findExamples(String p) {
        List ds =  WordRepository.getDb(App.getContext()).listWords(p);
        return ds;
    }

    public static List findVariants(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).getVariantsForWord(p);
        return ds;
    }

    public static List findRelated(String p) {
        List ds =  WordRepository.getWordDefinitionDb(App.getContext()).searchWordsLimited(p);
        return ds;
    }

    public static SparseArray getSparseByWord(String p) {
        SparseArray ds =  WordRepository.getWordDefinitionDb(App.getContext()).getSynsetsInSameGroup(p);
        return ds;
    }
    public static SparseArray getSparseAll() {
        SparseArray ds =  WordRepository.getWordDefinitionDb(App.getContext()).getRadicalsByStroke();
        return ds;
    }

    /**
     * Runs the same synset query as findSynonym.
     */
    public static SparseArray getSparseByKey(String p) {
        SparseArray ds =  WordRepository.getWordDefinitionDb(App.getContext()).getSynsetsForWord(p);
        return ds;
    }

    /**
     * Runs the same lookup as getEnglishGloss; lookupWord and the English history thread use it as
     * a word's English gloss.
     */
    public static String getYoudaoText(String word) {
        return WordRepository.getWordDefinitionDb(App.getContext()).getEnglishGloss(word);
    }

}

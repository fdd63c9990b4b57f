/*
 * Copies the bundled asset ce.ib into a working directory, opens it as one SQLite handle, and
 * answers every dictionary lookup with rawQuery on that handle. The queries cover Chinese
 * headwords in CE with their senses in CEMean, English-to-Chinese rows in EC_, single characters
 * in C, radicals and affixes in R, R0 and R1, synsets joined to ac, example sentences, Webster
 * entries, verb forms, and quiz generators. Most methods walk a cursor from moveToFirst until
 * isAfterLast, map columns into WordDetail, Reading, WordRecord or similar models, and close the
 * cursor before returning. Methods that return a Cursor leave closing it to the caller. The
 * constructor must have set db before any query runs, and a static copying flag coordinates
 * instances that are built at the same time.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;
import com.mobilife.sqlitere.database.sqlite.SQLiteOpenHelper;

import info.thana.dictionarychinese.App;

import app.tts.Lemmatizer;
import app.tts.PinyinSyllable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import app.model.Citation;
import app.model.Component;
import app.model.DictionaryEntry;
import app.model.ExtendedEntry;
import app.model.Index;
import app.model.Annotation;
import app.model.Reading;
import app.model.Tag;
import app.model.Variant;
import app.model.WordDetail;
import app.model.WordRecord;

/**
 * SQLiteOpenHelper subclass whose onCreate, onUpgrade and onConfigure do nothing; no method in
 * this class asks the helper for a database, and every query goes through the db field that the
 * constructor opens directly.
 */
public class DictionaryDatabase extends SQLiteOpenHelper {
   /**
    * Static, so it is shared by every instance: it is true while some constructor is copying the
    * asset, and other constructors spin until it is false again.
    */
   private static boolean  copying;
   /**
    * Every query method dereferences this field without a check, so it must be non-null before any
    * lookup; it stays null when both copy attempts end in IOException.
    */
   private SQLiteDatabase db;

   /**
    * Produces an open db in one of three ways: reusing WordRepository.dictionaryDb's handle after
    * waiting for another copy to finish, copying ce.ib into WordRepository.getDbDirectory() and
    * opening it, or, if anything in that attempt throws, repeating the copy into
    * WordRepository.initDirectory(). The file name is appended directly to the directory string.
    */
   public DictionaryDatabase(Context context) {
      super(context, "ce.ib", null, 1);
      String path = WordRepository.getDbDirectory() + "ce.ib";
      boolean waited = false;
      try {
         // busy-wait while another instance is copying the database file
         while (copying) {
            // The loop exits only when another constructor clears copying; waited records that
            // this instance had to wait, which is the only case in which reuse of an existing
            // handle is tried.
            waited = true;
         }
         if (waited) {
            // After a wait, the instance held in WordRepository.dictionaryDb may already have an
            // opened db, so the same handle is shared instead of copying the asset a second time.
            DictionaryDatabase existing = WordRepository.dictionaryDb;
            if (existing != null) {
               SQLiteDatabase existingDb = existing.db;
               if (existingDb != null) {
                  this.db = existingDb;
               }
            }
            if (this.db != null) {
               // Returning here skips both the copy and the file deletion at the end of the
               // constructor; if no handle was found, the code falls through and copies as usual.
               copying = false;
               return;
            }
         }
         // Set before the streams open so that any constructor started meanwhile waits in the loop
         // above instead of writing the same file.
         copying = true;
         InputStream input = context.getAssets().open("ce.ib");
         OutputStream output = Files.newOutputStream(Paths.get(path));
         // The copy buffer is 4 MiB (4 × 1024 × 1024 bytes); each read fills at most that much and
         // only the bytes actually read are written.
         byte[] buffer = new byte[4194304];

         int read;
         // InputStream.read returns -1 at end of stream; the > 0 test also ends the loop on a
         // zero-length read.
         while((read = input.read(buffer)) > 0) {
            output.write(buffer, 0, read);
         }

         output.flush();
         output.close();
         input.close();
         // The database is opened only after the output has been flushed and closed, so the whole
         // file is on disk when SQLite reads it.
         this.db = SQLiteDatabase.openDatabase(path, null, 1);
      } catch (Exception e) {
         // retry in the fallback directory
         path = WordRepository.initDirectory() + "ce.ib";
         // Any exception from the first attempt lands here, including a failure of openDatabase
         // after a complete copy, and the whole copy is repeated against the second directory.
         try {
            InputStream input = context.getAssets().open("ce.ib");
            OutputStream output = Files.newOutputStream(Paths.get(path));
            byte[] buffer = new byte[4194304];

            while(true) {
               int read = input.read(buffer);
               if (read <= 0) {
                  break;
               }

               output.write(buffer, 0, read);
            }

            output.flush();
            output.close();
            input.close();
            this.db = SQLiteDatabase.openDatabase(path, null, 1);
         } catch (IOException e2) {
            // Only IOException is caught in the retry; db then stays null and the constructor
            // still goes on to the cleanup below.
            copying = false;
         }
      }

      // path names whichever directory was tried last. That copy is deleted once db has been
      // opened from it, so every instance that does not reuse a handle copies the asset again.
      File file = new File(path);
      if (file.exists()) {
         file.delete();
      }

      // Cleared on every path that reaches the end, so waiting constructors can proceed.
      copying = false;
   }

   /**
    * Returns the distinct classifier values of CE_, the most frequently used first, because the
    * grouping counts rows per classifier and sorts by that count in descending order.
    */
   public List listClassifiers() {
      ArrayList result = new ArrayList();
      Cursor cursor = this.db.rawQuery("select Distinct CE_.classifier from CE_ Group BY  CE_.classifier ORDER BY Count(*) DESC", (String[])null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();

         while(!cursor.isAfterLast()) {
            String classifier = cursor.getString(0);
            // A three-character value keeps only its third character, so a value such as "A|B"
            // becomes "B"; values of any other length are returned unchanged.
            if (classifier.length() == 3) {
               classifier = classifier.substring(2, 3);
            }

            result.add(classifier);
            cursor.moveToNext();
         }
      }

      cursor.close();
      return result;
   }

   /**
    * Returns a cursor of CE ids whose t or s matches the pattern, longest s first and then by r
    * descending; the caller owns the cursor and must close it.
    */
   public Cursor searchIdsByRegex(String pattern) {
      return this.db.rawQuery("SELECT id_ FROM CE WHERE t REGEXP ? OR s REGEXP ? ORDER BY LENGTH(s) DESC,r DESC", new String[]{pattern, pattern});
   }

   /**
    * Counts how often each other character appears in C.component values that contain the given
    * component. The result is a list of Reading objects with text set to the character and number
    * set to its count. For example, rows "口木" and "口木日" searched with "口" give 木:2 and 日:1.
    */
   public List countComponentChars(String component) {
      HashMap counts = new HashMap();
      ArrayList components = new ArrayList();
      Cursor cursor = this.db.rawQuery("SELECT component FROM C WHERE component LIKE '%' || ? || '%'", new String[]{component});
      if (cursor.getCount() > 0) {
         for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            components.add(cursor.getString(0));
         }
      }

      cursor.close();
      Iterator componentIterator = components.iterator();

      while(componentIterator.hasNext()) {
         // Each component string is trimmed and split into single chars; a char equal to the query
         // is not counted, which only matters when the query is one char long.
         char[] chars = ((String)componentIterator.next()).trim().toCharArray();
         int length = chars.length;

         for(int i = 0; i < length; ++i) {
            char ch = chars[i];
            String part = String.valueOf(ch);
            if (!part.equals(component)) {
               Integer previous = (Integer)counts.get(part);
               Integer count;
               if (previous != null) {
                  count = previous + 1;
               } else {
                  count = 1;
               }

               counts.put(part, count);
            }
         }
      }

      ArrayList result = new ArrayList();
      Iterator keyIterator = counts.keySet().iterator();

      while(keyIterator.hasNext()) {
         String part = (String)keyIterator.next();
         Integer count = (Integer)counts.get(part);
         if (count != null) {
            Reading reading = new Reading();
            reading.text = part;
            reading.number = count;
            result.add(reading);
         }
      }

      // Multiplying the comparison by -1 reverses it, so the highest counts come first; ties keep
      // the iteration order of the HashMap, which has no defined order.
      result.sort((Comparator<Reading>) (r1, r2) -> Integer.compare(r1.number, r2.number) * -1);
      return result;
   }

   /**
    * Returns a cursor of distinct English words from EC_ whose c column matches the regex, ordered
    * by r2 descending; the caller closes it.
    */
   public Cursor findEnglishByRegex(String pattern) {
      return this.db.rawQuery("SELECT DISTINCT e FROM EC_ WHERE c REGEXP ? ORDER BY r2 DESC", new String[]{pattern});
   }


   /**
    * Lists every COMP row as a Reading with text from c, number from f and pinyin from p. The flag
    * only chooses the order: by p ascending when true, by f descending otherwise.
    */
   public List listCompoundsSorted(boolean sortByPinyin) {
      ArrayList result = new ArrayList();
      String sql = sortByPinyin ? "SELECT c,f,p FROM COMP ORDER BY p" : "SELECT c,f,p FROM COMP ORDER BY f DESC";
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            Reading item = new Reading();
            item.text = cursor.getString(0);
            item.number = cursor.getInt(1);
            item.pinyin = cursor.getString(2);
            result.add(item);
            cursor.moveToNext();
         }
      }
      cursor.close();
      return result;
   }

   /**
    * The query goes through App.escapeSql and is spliced into a substring LIKE. Shortest c values
    * come first, then higher r2 and r, and at most 128 rows are returned in a cursor that the
    * caller must close.
    */
   public Cursor searchEnglishLike(String query) {
      String escaped = App.escapeSql(query);
      return this.db.rawQuery("SELECT DISTINCT e FROM EC_ WHERE c LIKE '%"
              .concat(escaped).concat("%' ORDER BY Length(c),r2 DESC,r DESC LIMIT 128"), null);
   }


   /**
    * Returns the c values of compound rows whose z equals the word, in the order the database
    * returns them; returns an empty list, never null, when nothing matches.
    */
   public List findCompoundsByWord(String word) {
      String sql = "SELECT c FROM compound WHERE z = ?";
      List result = new ArrayList();
      Cursor cursor = this.db.rawQuery(sql, new String[]{word});
      if (cursor.getCount() == 0) {
         cursor.close();
         return result;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         result.add(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Returns a cursor of CE ids by sense key. Escaped words longer than 2 chars get a prefix match
    * with the exact key ranked first. Shorter words try an exact match first and fall back to the
    * same prefix query only when that finds nothing: "ai" first looks for key 'ai', then 'ai%'.
    */
   public Cursor findEntriesByKey(String query) {
      String word = App.escapeSql(query);
      if (word.length() > 2) {
         String sql = "SELECT DISTINCT CE.id_ FROM CE INNER JOIN CEMean on CEMean.id_= CE.id_ Where CEMean.key LIKE '"
                 .concat(word).concat("%' ORDER BY CASE WHEN CEMean.key = '").concat(word).concat("' THEN 0 ELSE 1 END,r DESC");
         return this.db.rawQuery(sql, null);
      }
      String exactSql = "SELECT DISTINCT CE.id_ FROM CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CEMean.key = '"
              .concat(word).concat("' ORDER BY r DESC");
      Cursor res = this.db.rawQuery(exactSql, null);
      // The empty exact cursor is closed before the prefix cursor replaces it; in every path the
      // caller receives exactly one open cursor to close.
      if (res.getCount() == 0) {
         res.close();
         String prefixSql = "SELECT DISTINCT CE.id_ FROM CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CEMean.key LIKE '"
                 .concat(word).concat("%' ORDER BY CASE WHEN CEMean.key = '").concat(word).concat("' THEN 0 ELSE 1 END,r DESC");
         return this.db.rawQuery(prefixSql, null);
      }
      return res;
   }


   /**
    * Like findCompoundsByWord, but also requires r to equal rank, which is spliced in as a decimal
    * number.
    */
   public List findCompoundsByWordAndRank(String word, int rank) {
      String sql = "SELECT c FROM compound WHERE z = ? AND r = ".concat(String.valueOf(rank));
      List result = new ArrayList();
      Cursor cursor = this.db.rawQuery(sql, new String[]{word});
      if (cursor.getCount() == 0) {
         cursor.close();
         return result;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         result.add(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Unions prefix matches on EC_.e with prefix matches on Webster.w. Webster words are returned
    * with '*' in front, and their r comes from the LEFT JOIN to EC_, so it is NULL when EC_ has no
    * such word. The exact-match CASE compares e, so only EC_ rows whose e equals the query rank
    * first. In SQLite NULL sorts lowest, so with r DESC those rows come last.
    */
   public Cursor searchEnglishAndWebster(String query) {
      String escaped = App.escapeSql(query);
      String sql = " SELECT e FROM (Select DISTINCT e,r from EC_ Where e LIKE '".concat(escaped)
              .concat("%' UNION  SELECT DISTINCT '*'||w,r FROM Webster LEFT JOIN EC_ ON  EC_.e = w WHERE w LIKE '")
              .concat(escaped).concat("%' ) ORDER BY CASE WHEN e = '").concat(escaped).concat("' THEN 0 ELSE 1 END , r DESC");
      return this.db.rawQuery(sql, null);
   }

   /**
    * Returns every conj row as a WordDetail with word from w and description from d, highest r
    * first; the list is empty when the table has no rows.
    */
   public List listConjugations() {
      ArrayList result = new ArrayList();
      Cursor cursor = this.db.rawQuery("Select w,d from conj Order by r DESC", (String[])null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();

         while(!cursor.isAfterLast()) {
            WordDetail detail = new WordDetail();
            detail.word = cursor.getString(0);
            detail.description = cursor.getString(1);
            result.add(detail);
            cursor.moveToNext();
         }
      }

      cursor.close();
      return result;
   }

   /**
    * The argument is spliced directly after "p ", so it must supply both the operator and the
    * operand, for example "= 'ni3'" or "LIKE 'ni%'". At most 255 ids are returned, highest r
    * first, in a cursor that the caller closes.
    */
   public Cursor searchByPinyinPattern(String pinyin) {
      String sql = "SELECT id_ FROM CE WHERE p ".concat(pinyin).concat(" ORDER BY r DESC LIMIT 255");
      return this.db.rawQuery(sql, null);
   }

   /**
    * Returns the decompose value of the C row for zi, or null when no such row exists.
    */
   public String findDecomposition(String zi) {
      String sql = "SELECT decompose FROM C WHERE zi = ? LIMIT 1";
      String result = null;
      Cursor cursor = this.db.rawQuery(sql, new String[]{zi});
      if (cursor.getCount() == 1) {
         cursor.moveToFirst();
         result = cursor.getString(0);
      }
      cursor.close();
      return result;
   }

   /**
    * Returns the s of the first CE row whose s or t equals the word, so a word given in either
    * form maps to its s column; when nothing matches, the input itself is returned rather than
    * null.
    */
   public String findSimplifiedForm(String word) {
      String sql = "Select s from CE Where CE.s = ? OR CE.t = ? LIMIT 1";
      Cursor cursor = this.db.rawQuery(sql, new String[]{word, word});
      if (cursor.getCount() == 0) {
         cursor.close();
         return word;
      }
      cursor.moveToFirst();
      String result = cursor.getString(0);
      cursor.close();
      return result;
   }

   /**
    * Every Det row as a WordDetail with word from w and description from m, in the order the
    * database returns them.
    */
   public List listDetails() {
      ArrayList result = new ArrayList();
      Cursor cursor = this.db.rawQuery("Select w,m from Det", (String[])null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();

         while(!cursor.isAfterLast()) {
            WordDetail detail = new WordDetail();
            detail.word = cursor.getString(0);
            detail.description = cursor.getString(1);
            result.add(detail);
            cursor.moveToNext();
         }
      }

      cursor.close();
      return result;
   }

   /**
    * Cursor over every C row ordered by rank; the column order here is the one callers must read
    * by index, and the caller closes the cursor.
    */
   public Cursor listAllCharacters() {
      return this.db.rawQuery("SELECT zi,radical,pinyin,definition,definition2,hint,strokes,medians,rank FROM C ORDER BY rank", (String[])null);
   }

   /**
    * Distinct EC_ English words with r above 0, ordered by r and then r2 descending, each wrapped
    * in a WordDetail with only word set.
    */
   public List listFrequentEnglishWords() {
      ArrayList result = new ArrayList();
      Cursor cursor = this.db.rawQuery("Select distinct e from EC_ Where EC_.r > 0 ORDER by r desc,r2 desc", (String[])null);
      if (cursor.getCount() == 0) {
         cursor.close();
         return result;
      } else {
         cursor.moveToFirst();

         while(!cursor.isAfterLast()) {
            WordDetail detail = new WordDetail();
            detail.word = cursor.getString(0);
            result.add(detail);
            cursor.moveToNext();
         }

         cursor.close();
         return result;
      }
   }

   /**
    * Joins at most three CEMean senses of the CE rows whose s equals the word into one string
    * separated by ", "; returns "" when there are none.
    */
   public String getMeanings(String word) {
      String sql = "Select mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s = '"
              .concat(App.escapeSql(word)).concat("' LIMIT 3");
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() == 0) {
         cursor.close();
         return "";
      }
      cursor.moveToFirst();
      String result = "";
      for (int i = 0; !cursor.isAfterLast(); i++) {
         if (i != 0) {
            result = result.concat(", ");
         }
         result = result.concat(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Joins all senses of one CE id with ", ". From the fifth sense on (i > 3), a sense that fully
    * matches stopRegex under String.matches is appended and then ends the loop, so the first four
    * senses are always kept.
    */
   public String getMeaningsById(int id, String stopRegex) {
      String sql = "Select mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.id_ = "
              .concat(String.valueOf(id));
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() == 0) {
         cursor.close();
         return "";
      }
      cursor.moveToFirst();
      String result = "";
      for (int i = 0; !cursor.isAfterLast(); i++) {
         if (i != 0) {
            result = result.concat(", ");
         }
         String mean = cursor.getString(0);
         result = result.concat(mean);
         if (i > 3 && mean.matches(stopRegex)) {
            break;
         }
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Up to three EC_ English words for a Chinese word, shortest first and alphabetical within a
    * length, joined by ", "; returns "" when none exist.
    */
   public String getEnglishWords(String word) {
      String sql = "SELECT e FROM EC_ Where c = '" .concat(App.escapeSql(word))
         .concat("' ORDER BY length(e),e LIMIT 3");
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() == 0) {
         cursor.close();
         return "";
      }
      cursor.moveToFirst();
      String result = "";
      for (int i = 0; !cursor.isAfterLast(); i++) {
         if (i != 0) {
            result = result.concat(", ");
         }
         result = result.concat(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Builds a list whose first element, when found, is the C row for either the s form (from
    * findSimplifiedForm) or the word as given, with word, pinyin and meaning set. It is followed
    * by every CE sense of the s form, highest r first. Each sense keeps the stored p in rawPinyin
    * and the PinyinSyllable.convertWords result in pinyin.
    */
   public List getWordDetails(String word) {
      List result = new ArrayList();
      String escaped = App.escapeSql(word);
      String simplified = App.escapeSql(this.findSimplifiedForm(word));
      String sqlChar = "Select zi,pinyin,definition from C Where C.zi = '"
              .concat(simplified).concat("' OR C.zi = '").concat(escaped).concat("' LIMIT 1");
      Cursor cursor = this.db.rawQuery(sqlChar, null);
      if (cursor.getCount() != 0) {
         cursor.moveToFirst();
         WordDetail detail = new WordDetail();
         detail.word = cursor.getString(0);
         detail.pinyin = cursor.getString(1);
         detail.meaning = cursor.getString(2);
         result.add(detail);
      }
      cursor.close();
      String sqlWord = "Select t,s,p,mean,r from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s = '".concat(simplified).concat("' ORDER BY r DESC");
      cursor = this.db.rawQuery(sqlWord, null);
      // With no CE senses the list can still hold the character row, or be empty, but it is never
      // null.
      if (cursor.getCount() == 0) {
         cursor.close();
         return result;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         WordDetail detail = new WordDetail();
         detail.traditional = cursor.getString(0);
         detail.rawPinyin = cursor.getString(2);
         detail.pinyin = PinyinSyllable.convertWords(detail.rawPinyin);
         detail.meaning = cursor.getString(3);
         detail.word = cursor.getString(1);
         cursor.moveToNext();
         result.add(detail);
      }
      cursor.close();
      return result;
   }

   /**
    * Same first step as getWordDetails, but then takes a single CE sense whose meaning does not
    * start with "surname ". When no such sense exists, null is returned even if a character row
    * was already collected.
    */
   public List getSurnameDetails(String word) {
      List result = new ArrayList();
      String escaped = App.escapeSql(word);
      String simplified = App.escapeSql(this.findSimplifiedForm(word));
      String sqlChar = "Select zi,pinyin,definition from C  Where C.zi = '"
              .concat(simplified).concat("' OR C.zi = '").concat(escaped).concat("' LIMIT 1");
      Cursor cursor = this.db.rawQuery(sqlChar, null);
      if (cursor.getCount() != 0) {
         cursor.moveToFirst();
         WordDetail detail = new WordDetail();
         detail.word = cursor.getString(0);
         detail.pinyin = cursor.getString(1);
         detail.meaning = cursor.getString(2);
         result.add(detail);
      }
      cursor.close();
      String sqlWord = "Select t,s,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s = '".concat(simplified).concat("' AND CEMean.mean NOT LIKE 'surname %%' LIMIT 1");
      cursor = this.db.rawQuery(sqlWord, null);
      if (cursor.getCount() == 0) {
         cursor.close();
         return null;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         WordDetail detail = new WordDetail();
         detail.traditional = cursor.getString(0);
         detail.pinyin = cursor.getString(2);
         detail.pinyin = PinyinSyllable.convertWords(detail.pinyin);
         detail.meaning = cursor.getString(3);
         detail.word = cursor.getString(1);
         cursor.moveToNext();
         result.add(detail);
      }
      cursor.close();
      return result;
   }

   /**
    * Returns an Index whose items lists distinct meanings in first-seen order and whose lookup
    * maps each meaning to its words. A raw query longer than 2 chars uses a sense-key prefix match
    * ranked by how the meaning starts. Shorter queries need an exact key and are ordered by r.
    */
   public Index getSearchResults(String query) {
      ArrayList entries = new ArrayList();
      String escaped = App.escapeSql(query);
      String sql;
      if (query.length() > 2) {
         // With query "run", the rank order is: mean "run" 0, "to run" 1, "run away" 2, "run-down"
         // 3, "runner" 4, anything else 5. After that come higher r and shorter s.
         sql = String.format("select CE.s,CE.t,CE.p,CEMean.mean,r  from CE JOIN CEMean ON CE.id_ = CEMean.id_ WHERE CEMean.key LIKE '%s%%'\norder by CASE WHEN mean = '%s' THEN 0 WHEN mean = 'to %s' THEN 1 WHEN mean LIKE '%s %%' THEN 2 WHEN mean LIKE '%s-%%' THEN 3 WHEN mean LIKE '%s%%' THEN 4 ELSE 5 END,r DESC, length(s)", escaped, escaped, escaped, escaped, escaped, escaped);
      } else {
         sql = String.format("select CE.s,CE.t,CE.p,CEMean.mean,r  from CE JOIN CEMean ON CE.id_ = CEMean.id_ WHERE CEMean.key = '%s'\norder by r DESC", escaped);
      }

      Cursor cursor = this.db.rawQuery(sql, (String[])null);
      if (cursor.getCount() == 0) {
         cursor.close();
         // When CE finds nothing, EC_ rows whose e equals the query stand in. '-' fills the t and
         // p columns, and the rows are ordered by r2 ascending, then by shorter c.
         sql = "select EC_.c,'-','-',EC_.e,r2  from EC_ WHERE e = '".concat(escaped).concat("' Order by r2,length(c)");
         cursor = this.db.rawQuery(sql, (String[])null);
         if (cursor.getCount() == 0) {
            cursor.close();
            // Both the map and the key list are empty but non-null, so callers can iterate without
            // a null check.
            HashMap emptyGroups = new HashMap();
            ArrayList emptyKeys = new ArrayList();
            Index empty = new Index();
            empty.lookup = emptyGroups;
            empty.items = emptyKeys;
            return empty;
         }
      }

      cursor.moveToFirst();

      while(!cursor.isAfterLast()) {
         WordDetail detail = new WordDetail();
         String rawPinyin = cursor.getString(2);
         detail.traditional = cursor.getString(1);
         detail.word = cursor.getString(0);
         // The EC_ fallback has no pinyin, so '-' (or a null p) sends the word through
         // getPinyinForWord, which looks it up character by character.
         if (rawPinyin != null && !rawPinyin.equals("-")) {
            detail.pinyin = PinyinSyllable.convertWords(rawPinyin);
         } else {
            detail.pinyin = this.getPinyinForWord(detail.word);
         }

         detail.meaning = cursor.getString(3);
         cursor.moveToNext();
         entries.add(detail);
      }

      cursor.close();
      HashMap groups = new HashMap();
      ArrayList keys = new ArrayList();

      // Grouping is by the exact meaning string. keys records each new meaning once, in the order
      // entries arrive, which is the SQL order above.
      entryLoop:
      for (WordDetail entry : (List<WordDetail>) entries) {
         String meaning = entry.meaning;
         List group = (List)groups.get(meaning);
         if (group == null) {
            group = new ArrayList();
            groups.put(meaning, group);
            keys.add(meaning);
         }
         // a word is listed only once per meaning
         for (WordDetail other : (List<WordDetail>) group) {
            if (other.word.equals(entry.word)) {
               continue entryLoop;
            }
         }
         group.add(entry);
      }

      Index result = new Index();
      result.lookup = groups;
      result.items = keys;
      return result;
   }

   /**
    * Collects CE words that contain the s form of word but are not equal to it. A one-character
    * word allows up to 3 characters with no row limit; longer words allow up to 4 characters and
    * 32 rows. Matches are grouped into a map from word to its senses, and the first pinyin seen
    * for each word is stored into the caller's pinyinCache, which this method mutates.
    */
   public HashMap loadRelatedWords(String word, HashMap pinyinCache) {
      ArrayList pairs = new ArrayList();
      String simplified = this.findSimplifiedForm(word);
      if (simplified != null) {
         simplified = App.escapeSql(simplified);
         String sql = "Select t,s,p,mean,r from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s LIKE '%"
                 .concat(simplified).concat("%' AND CE.s <> '").concat(simplified).concat("' AND Length(CE.s) <= ");
         sql = simplified.length() == 1 ? sql.concat("3 ORDER BY r DESC") : sql.concat("4 ORDER BY r DESC  LIMIT 32");

         Cursor cursor = this.db.rawQuery(sql, null);
         if (cursor.getCount() == 0) {
            cursor.close();
            // null means the query found no rows. Rows that are all filtered out below instead
            // give an empty map.
            return null;
         }

         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            String mean = cursor.getString(3);
            int len = mean.length();
            // skip empty or long meanings and capitalized meanings or readings
            if (len > 24 || len == 0) { cursor.moveToNext(); continue; }
            char first = mean.toCharArray()[0];
            if (first >= 'A' && first <= 'Z') { cursor.moveToNext(); continue; }
            String pinyin = PinyinSyllable.convertWords(cursor.getString(2));
            if (pinyin.length() > 1) {
               char f1 = pinyin.charAt(0);
               if (f1 >= 'A' && f1 <= 'Z') { cursor.moveToNext(); continue; }
            }
             WordDetail detail = new WordDetail();
             detail.traditional = cursor.getString(0);
             detail.pinyin = pinyin;
             detail.meaning = mean;
             detail.word = cursor.getString(1);
             cursor.moveToNext();
             pairs.add(detail);
         }
         cursor.close();
      }

      HashMap result = new HashMap();
      Iterator it = pairs.iterator();
      while (it.hasNext()) {
         WordDetail d = (WordDetail)it.next();
         String key = d.word;
         // pinyinCache entries already present are never overwritten, so the highest-r reading of
         // a word wins because rows arrive ordered by r.
         if (pinyinCache.get(key) == null && d.pinyin != null) {
            pinyinCache.put(key, d.pinyin);
         }
         List group = (List)result.computeIfAbsent(key, (Function<String, List>)(k -> new ArrayList<>()));
         group.add(d);
      }
      return result;
   }


   /**
    * Two phases. First, each distinct (m, desc) pair linked to the English word through S1 and S0
    * becomes a Component. Then one further query per component loads all its S1 rows. translations
    * and words are appended in step, so index i of each list comes from the same row.
    */
   public List getSynonymGroups(String word) {
      ArrayList result = new ArrayList();
      String sql = "Select DISTINCT m,desc from S1 JOIN S0 on m = id Where e = '".concat(App.escapeSql(word)).concat("'");
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() != 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            Component comp = new Component(cursor.getInt(0), cursor.getString(1));
            result.add(comp);
            cursor.moveToNext();
         }
      }
      cursor.close();
      for (Component comp : (List<Component>) result) {
         String sub = "Select e,c from S1 Where m = ".concat(String.valueOf(comp.id));
         cursor = this.db.rawQuery(sub, null);
         if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
               String c = cursor.getString(1);
               // A null or empty c is stored as "-" so that translations keeps the same length as
               // words.
               if (c == null || c.isEmpty()) c = "-";
               comp.translations.add(c);
               comp.words.add(cursor.getString(0));
               cursor.moveToNext();
            }
         }
         cursor.close();
      }
      return result;
   }

   /**
    * Returns null for a null pinyin and for a pinyin absent from homophone. Otherwise it returns
    * CE entries whose p equals it exactly, highest r first, merged per s. Only rawPinyin is set;
    * pinyin stays unset here.
    */
   public List findHomophones(String pinyin) {
      if (pinyin == null) return null;

      String checkSql = "select p from homophone WHERE p = ? LIMIT 1";
      Cursor cur = this.db.rawQuery(checkSql, new String[]{pinyin});
      int count = cur.getCount();
      cur.close();
      if (count > 0) {
         List result = new ArrayList();
         String querySql = "Select t,s,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.p = ? ORDER BY r DESC";
         Cursor rs = this.db.rawQuery(querySql, new String[]{pinyin});

         if (rs.getCount() > 0) {
            Map seen = new HashMap();
            rs.moveToFirst();
            while (!rs.isAfterLast()) {
               String key = rs.getString(1);
               WordDetail detail = (WordDetail) seen.get(key);
               if (detail == null) {
                  detail = new WordDetail();
                  detail.traditional = rs.getString(0);
                  detail.rawPinyin = rs.getString(2);
                  detail.meaning = rs.getString(3);
                  detail.word = key;
                  result.add(detail);
                  seen.put(key, detail);
               } else {
                  // A later row for an s already seen appends its sense with ", " instead of
                  // adding a second entry.
                  detail.meaning = detail.meaning.concat(", " + rs.getString(3));
               }
               rs.moveToNext();
            }
         } else {
            // Fallback with capitalized Pinyin
            String capitalized = pinyin.toUpperCase().charAt(0) + pinyin.substring(1);
            String fallbackSql = "Select t,s,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.p = ? ORDER BY r DESC";
            rs = this.db.rawQuery(fallbackSql, new String[]{capitalized});

            if (rs.getCount() > 0) {
               Map seen = new HashMap();
               rs.moveToFirst();
               while (!rs.isAfterLast()) {
                  String key = rs.getString(1);
                  WordDetail detail = (WordDetail) seen.get(key);
                  if (detail == null) {
                     detail = new WordDetail();
                     detail.traditional = rs.getString(0);
                     detail.rawPinyin = rs.getString(2);
                     detail.meaning = rs.getString(3);
                     detail.word = key;
                     result.add(detail);
                     seen.put(key, detail);
                  } else {
                     detail.meaning = detail.meaning.concat(", " + rs.getString(3));
                  }
                  rs.moveToNext();
               }
            }
         }

         rs.close();
         return result;
      } else {
         return null;
      }
   }


   /**
    * On an empty table moveToFirst leaves the cursor after the last row, so the loop does not run
    * and an empty list is returned.
    */
   public List listHomophones(boolean sorted) {
      String sql = sorted
         ? "select p from homophone order by p"
         : "select p from homophone";
      List result = new ArrayList();
      Cursor cursor = this.db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         result.add(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Returns 0 when the word has no HSK row, because level starts as the row count; otherwise it
    * returns lv of the first matching row. t is compared case-insensitively for ASCII letters.
    */
   public int getHskLevel(String word) {
      String sql = "Select lv from HSK Where t = ? COLLATE NOCASE";
      Cursor cursor = this.db.rawQuery(sql, new String[]{word});
      int level = cursor.getCount();
      if (level > 0) {
         cursor.moveToFirst();
         level = cursor.getInt(0);
      }
      cursor.close();
      return level;
   }

   /**
    * All phones entries as strings, highest r first.
    */
   public List listPhones() {
      List result = new ArrayList();
      Cursor cursor = this.db.rawQuery("select c from phones order by r DESC", null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         result.add(cursor.getString(0));
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }

   /**
    * Only words listed in phones are looked up; for other words the result is null. CE senses are
    * merged per s plus p, so one word with two readings yields two entries. null is also returned
    * when phones has the word but CE has no senses.
    */
   public List findPhoneDetails(String phone) {
      String checkSql = "select c from phones WHERE c = ? LIMIT 1";
      Cursor cursor = this.db.rawQuery(checkSql, new String[]{phone});
      int count = cursor.getCount();
      cursor.close();
      if (count > 0) {
         List result = new ArrayList();
         String querySql = "Select t,s,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s = ? ORDER BY r DESC";
         cursor = this.db.rawQuery(querySql, new String[]{phone});
         if (cursor.getCount() > 0) {
            Map seen = new HashMap();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
               String word = cursor.getString(1);
               String pinyin = cursor.getString(2);
               WordDetail detail = (WordDetail) seen.get(word + pinyin);
               if (detail == null) {
                  detail = new WordDetail();
                  detail.traditional = cursor.getString(0);
                  detail.rawPinyin = pinyin;
                  detail.pinyin = PinyinSyllable.convertWords(pinyin);
                  detail.meaning = cursor.getString(3);
                  detail.word = word;
                  result.add(detail);
                  seen.put(word + pinyin, detail);
               } else {
                  detail.meaning = detail.meaning.concat(", ").concat(cursor.getString(3));
               }
               cursor.moveToNext();
            }
            cursor.close();
            return result;
         }
         cursor.close();
      }
      return null;
   }

   /**
    * Looks up each char of the escaped word in C and joins the stored pinyin values with single
    * spaces, trimming the last one. If any char is missing, it uses the whole word's CE p passed
    * through convertWords instead. The per-char path returns C values as stored, unconverted, and
    * "" means neither source had the word.
    */
   public String getPinyinForWord(String word) {
      String firstWord = App.escapeSql(word);
      String pinyin = null;
      String result = "";
      for (int i = 0; ; i++) {
         if (i >= firstWord.length()) {
            pinyin = result.trim();
            break;
         }
         String sql = "SELECT pinyin FROM C WHERE zi = '".concat(String.valueOf(firstWord.charAt(i))).concat("' LIMIT 1");
         Cursor cur = this.db.rawQuery(sql, null);
         // Any char without exactly one C row abandons the per-char result and leaves pinyin null,
         // which triggers the CE fallback below.
         if (cur.getCount() != 1) {
            cur.close();
            pinyin = null;
            break;
         }
         cur.moveToFirst();
         pinyin = cur.getString(0);
         result += pinyin + " ";
         cur.close();
      }
      if (pinyin == null) {
         String sql = "SELECT p FROM CE WHERE s = '".concat(firstWord).concat("' LIMIT 1");
         Cursor cur = this.db.rawQuery(sql, null);
         if (cur.getCount() == 1) {
            cur.moveToFirst();
            pinyin = cur.getString(0);
         }
         cur.close();
         if (pinyin != null) {
            return PinyinSyllable.convertWords(pinyin);
         }
      }
      if (pinyin == null) {
         return "";
      }
      return pinyin;
   }

   /**
    * Pinyin rows whose n starts with prefix, ordered by n, as Reading objects with text from n and
    * pinyin from t.
    */
   public List findPinyinPrefix(String prefix) {
      List result = new ArrayList();
      String sql = "SELECT n,t FROM Pinyin WHERE n LIKE ? || '%' ORDER BY n";
      Cursor cursor = this.db.rawQuery(sql, new String[]{prefix});
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            Reading item = new Reading();
            item.text = cursor.getString(0);
            item.pinyin = cursor.getString(1);
            result.add(item);
            cursor.moveToNext();
         }
      }
      cursor.close();
      return result;
   }

   /**
    * Distinct s values of Pinyin longer than one char; the HashSet suits membership tests.
    */
   public HashSet getPinyinSyllableSet() {
      String sql = "SELECT distinct s FROM Pinyin WHERE length(s)>1";
      Cursor cursor = this.db.rawQuery(sql, null);
      HashSet result = new HashSet();
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         String item = cursor.getString(0);
         cursor.moveToNext();
         result.add(item);
      }
      cursor.close();
      return result;
   }

   /**
    * Every prep row as a WordDetail with word from w and description from d, highest r first.
    */
   public List listPrepositions() {
      ArrayList identifiers = new ArrayList();
      Cursor cursor = this.db.rawQuery("Select w,d from prep Order by r DESC", null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            WordDetail word = new WordDetail();
            word.word = cursor.getString(0);
            word.description = cursor.getString(1);
            identifiers.add(word);
            cursor.moveToNext();
         }
      }
      cursor.close();
      return identifiers;
   }

   /**
    * Picks up to four random distinct s values with r between start and start + length inclusive.
    * Each gets up to three senses that contain none of "classifier", "see ", "surname", "|", "("
    * or ".". The senses are joined into description, with raw and converted pinyin.
    */
   public List randomWordsWithMeanings(Annotation questionType) {
      ArrayList result = new ArrayList();
      String sql = String.format(Locale.ENGLISH,
            "select distinct s,p from CE where r >= %d and r <= %d group by s ORDer by random() limit 4",
            questionType.start, questionType.start + questionType.length);
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         int count = 0;
         while (!cursor.isAfterLast()) {
            String word = cursor.getString(0);
            String phonetic = cursor.getString(1);
            String meanSql =
                  "select CEMean.mean from CEMean inner join CE on CE.id_ = CEMean.id_ where CE.s = ? AND CE.p = ? AND CEMean.mean NOT LIKE '%classifier%' AND CEMean.mean NOT LIKE '%see %' AND CEMean.mean NOT LIKE '%surname%' AND CEMean.mean NOT LIKE '%|%' AND CEMean.mean NOT LIKE '%(%' AND CEMean.mean NOT LIKE '%.%'  limit 3";
            Cursor meaningCursor = this.db.rawQuery(meanSql, new String[]{word, phonetic});
            meaningCursor.moveToFirst();
            StringBuilder selection = new StringBuilder();
            // The length check comes after a separator is appended, so once the text exceeds 30
            // chars no further sense is added.
            while (!meaningCursor.isAfterLast()) {
               int length = selection.length();
               if (length != 0) {
                  selection.append(", ");
                  if (length > 30) break;
               }
               selection.append(meaningCursor.getString(0));
               meaningCursor.moveToNext();
            }
            meaningCursor.close();
            WordDetail word_ = new WordDetail();
            word_.pinyin = PinyinSyllable.convertWords(phonetic);
            word_.rawPinyin = phonetic;
            word_.word = word;
            String selectedText = selection.toString();
            // The first word with no usable sense gets the fixed text "[none of all answer]" and
            // sets count to 1. A second such word makes the whole method return null, so a
            // returned list has at most one of them.
            if (selectedText.isEmpty()) {
               if (count != 0) {
                  cursor.close();
                  return null;
               }
               selectedText = "[none of all answer]";
               count = 1;
            }
            word_.description = selectedText;
            result.add(word_);
            cursor.moveToNext();
         }
      }
      cursor.close();
      return result;
   }


   /**
    * Picks offset random words with r between start and start + length, and keeps those that have
    * a sentence_ch link. Each kept word takes the first of up to 16 random sentences, Chinese in
    * description and English in meaning. The method stops at four words and returns null below
    * four, so an offset under 4 always yields null.
    */
   public List randomSentences(Annotation questionType) {
      ArrayList result = new ArrayList();
      String firstQuery = "select distinct s,p from CE where r >= "
            .concat(String.valueOf(questionType.start)).concat(" and r <= ")
            .concat(String.valueOf(questionType.start + questionType.length)).concat(" group by s ORDER BY random() limit ")
            .concat(String.valueOf(questionType.offset));
      Cursor cursor = this.db.rawQuery(firstQuery, null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            String chinese = cursor.getString(0);
            String pinyin = cursor.getString(1);
            String secondQuery = "select ch,en from sentence inner join sentence_ch on sentence.id_ = sentence_ch.s where sentence_ch.word = ? ORDER BY random() limit 16";
            Cursor cursor2 = this.db.rawQuery(secondQuery, new String[]{chinese});
            if (cursor2.getCount() > 0) {
               cursor2.moveToFirst();
               String english = cursor2.getString(1);
               String chineseText = cursor2.getString(0);
               WordDetail detail = new WordDetail();
               detail.word = chinese;
               detail.pinyin = PinyinSyllable.convertWords(pinyin);
               detail.description = chineseText;
               detail.meaning = english;
               result.add(detail);
            }
            cursor2.close();
            if (result.size() >= 4) {
               cursor.close();
               return result;
            }
            cursor.moveToNext();
         }
      }
      cursor.close();
      if (result.size() < 4) return null;
      return result;
   }

   /**
    * Cursor over every R0 row with id_, affix, meaning and class; the caller closes it.
    */
   public Cursor listAffixes() {
      return this.db.rawQuery("SELECT id_,affix,meaning,class FROM R0", null);
   }



   /**
    * Radicals joined to their C row, keeping those with f above 2 or no f. Each becomes an
    * ExtendedEntry carrying drawing data from C, bucketed by R.stroke into a SparseArray. Within a
    * bucket the SQL order holds: f descending, then id_.
    */
   public SparseArray getRadicalsByStroke() {
      SparseArray stroke_map = new SparseArray();
      Cursor cursor = this.db.rawQuery("SELECT R.id_,R.z,R.stroke,R.mean,R.pinyin,R.f,C.strokes,C.medians FROM R INNER JOIN C on R.z == C.zi WHERE R.f > 2 OR R.f IS NULL ORDER BY R.f DESC,R.id_", null);
      if (cursor.getCount() > 0) {
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            int strokeCount = cursor.getInt(2);
            ExtendedEntry radical = new ExtendedEntry();
            radical.id = cursor.getInt(0);
            radical.meaning = cursor.getString(3);
            radical.character = cursor.getString(1);
            radical.pinyin = cursor.getString(4);
            radical.strokeCount = strokeCount;
            radical.frequency = cursor.getInt(5);
            radical.strokes = cursor.getString(6);
            radical.medians = cursor.getString(7);
            // The first radical of a stroke count creates its bucket, and later radicals of that
            // count are appended to it.
            List bucket = (List) stroke_map.get(strokeCount);
            if (bucket == null) {
               bucket = new ArrayList();
               stroke_map.put(strokeCount, bucket);
            }
            bucket.add(radical);
            cursor.moveToNext();
         }
      }
      cursor.close();
      return stroke_map;
   }


   /**
    * db was opened outside the helper, so it is closed here before the helper's own close; queries
    * after close fail on the closed handle.
    */
   @Override
   public synchronized void close() {
      if (this.db != null) db.close();
      super.close();
   }


   /**
    * Nothing is created here; every table comes from the copied asset.
    */
   @Override
   public void onCreate(SQLiteDatabase sqLiteDatabase) {
   }

   @Override
   public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
   }

   @Override
   public void onConfigure(SQLiteDatabase db) { }

   /**
    * Returns, by synset id, every member of each synset (tag other than 2) that contains the word.
    * Members are ordered by tag descending, then by word, each with ac's p, c and id_ from a LEFT
    * JOIN. If nothing matches, a second query tries word+"ed", the Lemmatizer stem+"ed", and the
    * stem itself, so "walk" also tries "walked".
    */
   public SparseArray getSynsetsForWord(String word) {
      SparseArray result = new SparseArray();
      String safeWord = App.escapeSql(word);
      String sql = "SELECT synset.synset,synset.word, ac.p, ac.c , ac.id_ ,tag from synset LEFT join ac on ac.e = synset.word where synset in (SELECT synset from synset WHERE tag <> 2 AND word = '"
            .concat(safeWord).concat("') ORDER by synset,tag DESC,word");
      Cursor cursor = this.db.rawQuery(sql, null);
      if (cursor.getCount() == 0) {
         cursor.close();
         String stem = Lemmatizer.stemOf(safeWord);
         sql = "SELECT synset.synset,synset.word, ac.p, ac.c , ac.id_ ,tag from synset LEFT join ac on ac.e = synset.word where synset in (SELECT synset from synset WHERE tag <> 2 AND word = '"
               .concat(safeWord).concat("ed' OR word = '").concat(stem).concat("ed' OR word = '").concat(stem).concat("') ORDER by synset,tag DESC,word");
         cursor = this.db.rawQuery(sql, null);
         if (cursor.getCount() == 0) {
            cursor.close();
            return result;
         }
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         int synset = cursor.getInt(0);
         // The synset id is both the SparseArray key and each Reading's number, so a group's
         // entries all share one number.
         List group = (List) result.get(synset);
         if (group == null) {
            group = new ArrayList();
            result.put(synset, group);
         }
         Reading reading = new Reading();
         reading.number = synset;
         reading.text = cursor.getString(1);
         reading.pinyin = cursor.getString(2);
         reading.chinese = cursor.getString(3);
         reading.id = cursor.getInt(4);
         reading.tag = cursor.getInt(5);
         group.add(reading);
         cursor.moveToNext();
      }
      cursor.close();
      return result;
   }


   /**
    * All sentences linked through sentence_ch to the Chinese word, in random order, with value set
    * to the Chinese text and key to the English.
    */
   public List getSentencesByWord(String word) {
      String safeWord = App.escapeSql(word);
      ArrayList sentences = new ArrayList(8);
      String sql = "SELECT sentence.ch,sentence.en FROM sentence INNER JOIN sentence_ch ON sentence_ch.s = sentence.id_ WHERE sentence_ch.word = '"
            .concat(safeWord).concat("' ORDER BY random()");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         while (!rs.isAfterLast()) {
            Tag sentence = new Tag();
            sentence.value = rs.getString(0);
            sentence.key = rs.getString(1);
            sentences.add(sentence);
            rs.moveToNext();
         }
      }
      rs.close();
      return sentences;
   }


   /**
    * Starts from a Chinese word: ac_ rows whose c equals it give ac ids, those give English words
    * e, and every synset (tag other than 2) containing such a word is returned in the same shape
    * as getSynsetsForWord. There is no stem fallback here.
    */
   public SparseArray getSynsetsInSameGroup(String word) {
      String safeWord = App.escapeSql(word);
      SparseArray result = new SparseArray();
      String sql = "SELECT synset.synset,synset.word, ac.p, ac.c , ac.id_ ,tag from synset LEFT join ac on ac.e = synset.word where synset in (SELECT synset from synset WHERE tag <> 2 AND word in (SELECT e from ac INNER join ac_ on ac.id_ = ac_.ac where ac_.c = '"
            .concat(safeWord).concat("')) ORDER by synset,tag DESC,word");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return result;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         int synset = rs.getInt(0);
         List group = (List) result.get(synset);
         if (group == null) {
            group = new ArrayList();
            result.put(synset, group);
         }
         Reading reading = new Reading();
         reading.number = synset;
         reading.text = rs.getString(1);
         reading.pinyin = rs.getString(2);
         reading.chinese = rs.getString(3);
         reading.id = rs.getInt(4);
         reading.tag = rs.getInt(5);
         group.add(reading);
         rs.moveToNext();
      }
      rs.close();
      return result;
   }


   /**
    * Same shape as getSentencesByWord but linked through sentence_en to an English word.
    */
   public List getSentencesByEnglishWord(String word) {
      String safeWord = App.escapeSql(word);
      ArrayList sentences = new ArrayList(12);
      String sql = "SELECT sentence.ch,sentence.en FROM sentence INNER JOIN sentence_en ON sentence_en.s = sentence.id_ WHERE sentence_en.word = '"
            .concat(safeWord).concat("' ORDER BY random()");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         while (!rs.isAfterLast()) {
            Tag sentence = new Tag();
            sentence.value = rs.getString(0);
            sentence.key = rs.getString(1);
            sentences.add(sentence);
            rs.moveToNext();
         }
      }
      rs.close();
      return sentences;
   }


   /**
    * Every ac row ordered by e, as a Reading with id, text, pinyin and chinese set.
    */
   public List listAllAcWords() {
      ArrayList list = new ArrayList();
      String sql = "SELECT id_,e,p,c from ac order by e";
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return list;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         Reading reading = new Reading();
         reading.id = rs.getInt(0);
         reading.text = rs.getString(1);
         reading.pinyin = rs.getString(2);
         reading.chinese = rs.getString(3);
         list.add(reading);
         rs.moveToNext();
      }
      rs.close();
      return list;
   }


   /**
    * All SS words sharing the key of the given word, the word itself included. If the word is
    * absent, the subquery yields NULL, key = NULL matches nothing, and the list is empty.
    */
   public List getSameKeyWords(String word) {
      ArrayList result = new ArrayList();
      String sql = "SELECT word FROM SS WHERE key = (SELECT key FROM SS WHERE word = ?)";
      Cursor rs = this.db.rawQuery(sql, new String[]{word});
      if (rs.getCount() == 0) {
         rs.close();
         return result;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         result.add(rs.getString(0));
         rs.moveToNext();
      }
      rs.close();
      return result;
   }

   /**
    * Matches n equal to the syllable or to the syllable followed by 1 to 5, so "ma" finds "ma",
    * "ma1" … "ma5", ordered by n.
    */
   public List findPinyinByTones(String pinyin) {
      ArrayList docs = new ArrayList();
      String sql = "SELECT n,t FROM Pinyin WHERE n = ? OR n = ? || '1' OR n = ? || '2' OR n = ? || '3' OR n = ? || '4' OR n = ? || '5' ORDER BY n";
      Cursor rs = this.db.rawQuery(sql, new String[]{pinyin, pinyin, pinyin, pinyin, pinyin, pinyin});
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         while (!rs.isAfterLast()) {
            Reading reading = new Reading();
            reading.text = rs.getString(0);
            reading.pinyin = rs.getString(1);
            docs.add(reading);
            rs.moveToNext();
         }
      }
      rs.close();
      return docs;
   }

   /**
    * One Reading per SS key. In SQLite, a bare column next to a single min() takes its value from
    * the row holding that minimum, so text is the lowest-rank character of the key and the list is
    * ordered by that rank.
    */
   public List listKeysWithCharacters() {
      ArrayList docs = new ArrayList();
      String sql = "SELECT key,word,min(c.rank) from SS INNER join C on SS.word = C.zi group by key order by rank";
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return docs;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         Reading reading = new Reading();
         reading.number = rs.getInt(0);
         reading.text = rs.getString(1);
         docs.add(reading);
         rs.moveToNext();
      }
      rs.close();
      return docs;
   }

   /**
    * Words of adv with l equal to level, spliced in as a decimal number.
    */
   public List listAdverbs(int level) {
      ArrayList result = new ArrayList();
      String sql = "Select w from adv WHERE l = ".concat(String.valueOf(level));
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         while (!rs.isAfterLast()) {
            WordDetail detail = new WordDetail();
            detail.word = rs.getString(0);
            result.add(detail);
            rs.moveToNext();
         }
      }
      rs.close();
      return result;
   }

   /**
    * Synset rows with tag 0, as Reading objects with id set to the synset and text to the word.
    */
   public List listSynsetHeads() {
      ArrayList docs = new ArrayList();
      String sql = "SELECT synset,word from Synset Where tag = 0";
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return docs;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         Reading reading = new Reading();
         reading.id = rs.getInt(0);
         reading.text = rs.getString(1);
         docs.add(reading);
         rs.moveToNext();
      }
      rs.close();
      return docs;
   }

   /**
    * The R0 row with this id as a DictionaryEntry; class and origin pass through
    * DictionaryEntry.affixName and languageName before being stored. Returns null when no row
    * exists.
    */
   public DictionaryEntry getAffixById(int id) {
      String sql = "SELECT affix,class,meaning,origin,function,synonyms,antonyms,id_ FROM R0 WHERE id_ = "
            .concat(String.valueOf(id));
      Cursor cursor = this.db.rawQuery(sql, null);

      if (cursor.getCount() == 0) {
         cursor.close();
         return null;
      }

      cursor.moveToFirst();
      DictionaryEntry entry = new DictionaryEntry();
      entry.affix = cursor.getString(0);
      entry.affixClass = DictionaryEntry.affixName(cursor.getString(1));
      entry.meaning = cursor.getString(2);
      entry.origin = DictionaryEntry.languageName(cursor.getString(3));
      entry.function = cursor.getString(4);
      entry.synonyms = cursor.getString(5);
      entry.antonyms = cursor.getString(6);
      entry.id = cursor.getInt(7);
      cursor.moveToNext();
      cursor.close();
      return entry;
   }

   /**
    * First CE row whose t or s equals the word. pinyin is the stored p, not converted. Returns
    * null when there is no match.
    */
   public WordDetail findCharacterWord(String word) {
      String sql = "SELECT t,s,p FROM CE WHERE t = ? OR s = ? LIMIT 1";
      Cursor rs = this.db.rawQuery(sql, new String[]{word, word});

      WordDetail detail = null;
      if (rs.getCount() == 1) {
         rs.moveToFirst();
         detail = new WordDetail();
         detail.traditional = rs.getString(0);
         detail.word = rs.getString(1);
         detail.pinyin = rs.getString(2);
      }

      rs.close();
      return detail;
   }



   /**
    * Words that R1 links to root id rootId; empty list when none.
    */
   public List listWordsByRoot(int rootId) {
      ArrayList examples = new ArrayList();
      String sql = "SELECT word FROM R1 WHERE r = ".concat(String.valueOf(rootId));
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return examples;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         examples.add(rs.getString(0));
         rs.moveToNext();
      }
      rs.close();
      return examples;
   }

   /**
    * Maps a fixed set of inflected forms to the string used for lookup, then returns the first
    * Verb row whose v0, v2 or v3 equals it; v1 is not searched. "is" becomes "be" and matches the
    * row whose v0 is "be". The mapped constants contain no quote and are spliced unescaped, while
    * every other query is escaped.
    */
   public Citation getVerbForms(String query) {
      String verb;

      if (query.equalsIgnoreCase("is") || query.equalsIgnoreCase("am") || query.equalsIgnoreCase("are")) {
         verb = "be";
      }
      else if (query.equalsIgnoreCase("done") || query.equalsIgnoreCase("did")) {
         verb = "do";
      }
      else if (query.equalsIgnoreCase("has")) {
         verb = "have";
      }
      else if (query.equalsIgnoreCase("dreamt") || query.equalsIgnoreCase("dreamed")) {
         verb = "dream";
      }
      else if (query.equalsIgnoreCase("gotten")) {
         verb = "get";
      }
      else if (query.equalsIgnoreCase("born") || query.equalsIgnoreCase("borne")) {
         verb = "bear";
      }
      else if (query.equalsIgnoreCase("bitten")) {
         verb = "bite";
      }
      else if (query.equalsIgnoreCase("hidden")) {
         verb = "hid";
      }
      else if (query.equalsIgnoreCase("burnt") || query.equalsIgnoreCase("burned")) {
         verb = "burn";
      }
      else if (query.equalsIgnoreCase("wedded")) {
         verb = "wed";
      }
      else if (query.equalsIgnoreCase("wrapped")) {
         verb = "wrap";
      }
      else if (query.equalsIgnoreCase("spat")) {
         verb = "spit";
      }
      else if (query.equalsIgnoreCase("shown")) {
         verb = "show";
      }
      else if (query.equalsIgnoreCase("wove") || query.equalsIgnoreCase("weaved")) {
         verb = "weave";
      }
      else if (query.equalsIgnoreCase("crew") || query.equalsIgnoreCase("crowed")) {
         verb = "crow";
      }
      else if (query.equalsIgnoreCase("kent") || query.equalsIgnoreCase("kenned")) {
         verb = "ken";
      }
      else if (query.equalsIgnoreCase("clad")) {
         verb = "clothe";
      }
      else {
         verb = App.escapeSql(query);
      }

      String sql = "SELECT v0,v1,v2,v3 FROM Verb WHERE v0 = '".concat(verb).concat("' OR v2 = '").concat(verb).concat("' OR v3 = '").concat(verb).concat("'");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return null;
      }

      rs.moveToFirst();
      Citation result = new Citation();
      result.v0 = rs.getString(0);
      result.v1 = rs.getString(1);
      result.v2 = rs.getString(2);
      result.v3 = rs.getString(3);
      rs.close();
      return result;
   }


   /**
    * Every R0 affix that R1 links to the word, built like getAffixById; empty list when none.
    */
   public ArrayList getAffixesForWord(String word) {
      ArrayList result = new ArrayList();
      String sql = "SELECT affix,class,meaning,origin,function,synonyms,antonyms,id_ FROM R1 JOIN R0 ON R0.id_ = R1.r WHERE R1.word = '"
            .concat(App.escapeSql(word)).concat("'");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return result;
      }
      rs.moveToFirst();

      while (!rs.isAfterLast()) {
         DictionaryEntry entry = new DictionaryEntry();
         entry.affix = rs.getString(0);
         entry.affixClass = DictionaryEntry.affixName(rs.getString(1));
         entry.meaning = rs.getString(2);
         entry.origin = DictionaryEntry.languageName(rs.getString(3));
         entry.function = rs.getString(4);
         entry.synonyms = rs.getString(5);
         entry.antonyms = rs.getString(6);
         entry.id = rs.getInt(7);
         rs.moveToNext();
         result.add(entry);
      }
      rs.close();
      return result;
   }


   /**
    * pinyin and definition of the C row for one character, or null when it is absent.
    */
   public WordRecord getPinyinAndDefinition(String ch) {
      String sql = "SELECT pinyin,definition FROM C WHERE zi = ? LIMIT 1";
      Cursor rs = this.db.rawQuery(sql, new String[]{ch});
      WordRecord record = null;
      if (rs.getCount() == 1) {
         rs.moveToFirst();
         record = new WordRecord();
         record.pinyin = rs.getString(0);
         record.definition = rs.getString(1);
      }
      rs.close();
      return record;
   }

   /**
    * Keeps only the part before the first "/", so "da3/da4" becomes "da3". It returns the first C
    * character whose pinyin2 equals it with rank below 9999. Failing that, it uses a fixed answer
    * for a few readings, and otherwise a substring match on pinyin2 with every "5" removed: "ma5"
    * searches '%ma%'.
    */
   public String findCharacterForPinyin(String pinyin) {
      if (pinyin.contains("/")) pinyin = pinyin.split("/")[0];
      String sql = "SELECT zi FROM C WHERE pinyin2 = ? AND rank < 9999 LIMIT 1";
      Cursor rs = this.db.rawQuery(sql, new String[]{pinyin});
      String ch = null;
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         ch = rs.getString(0);
      }
      rs.close();
      if (ch == null) {
         switch (pinyin) {
            case "bei5": return "呗";
            case "a2": return "Á";
            case "ceng1": return "噌";
            case "beng3": return "埲";
            case "bo5": return "卜";
            case "da3": return "打";
            case "kang2": return "扛";
            case "da4": return "大";
            case "da5": return "瘩";
            default:
               sql = "SELECT zi FROM C WHERE pinyin2 LIKE '%' || ? || '%' LIMIT 1";
               rs = this.db.rawQuery(sql, new String[]{pinyin.replace("5", "")});
               if (rs.getCount() > 0) {
                  rs.moveToFirst();
                  ch = rs.getString(0);
               }
               rs.close();
               // The substring result, which is still null when nothing matched, is handed to
               // WordItem.joinWithSeparator with a single space.
               return (String) WordItem.joinWithSeparator(ch, " ");
         }
      }
      return ch;
   }


   /**
    * First sense of one CE id: word from s, traditional from t, pinyin as stored, and description
    * from mean. Returns null when the id has no senses.
    */
   public WordDetail getEntryById(int id) {
      String sql = "Select s,t,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.id_ = "
            .concat(String.valueOf(id));
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return null;
      }
      rs.moveToFirst();
      WordDetail detail = new WordDetail();
      detail.word = rs.getString(0);
      detail.traditional = rs.getString(1);
      detail.pinyin = rs.getString(2);
      detail.description = rs.getString(3);
      rs.close();
      return detail;
   }

   /**
    * Looks for another s with exactly this reading: first one whose s occurs in only one CE row,
    * highest r first. The second query parses as (p = '…') = 1, which is simply p = '…', so it
    * accepts any other s with this reading. When both find nothing, the escaped chinese is
    * returned.
    */
   public String resolveCharacterVariant(String pinyin, String chinese) {
      if (pinyin.equals("de5") && chinese.equals("的")) return chinese;
      if (pinyin.equals("a2")) return chinese;
      if (pinyin.equals("zhong4")) return "仲";
      if (pinyin.equals("long4")) return "哢";
      String p = App.escapeSql(pinyin);
      String c = App.escapeSql(chinese);
      String sql = "select CE.s from CE where CE.s in (select CE.s from CE where p = '"
            .concat(p).concat("' and s <> '").concat(c)
            .concat("') group by s having count(*) = 1 ORDER by r desc");
      Cursor rs = this.db.rawQuery(sql, null);
      String result = null;
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         result = rs.getString(0);
      }
      rs.close();

      if (result == null) {
         sql = "select CE.s from CE where CE.s in (select CE.s from CE where p = '"
               .concat(p).concat("' and s <> '").concat(c)
               .concat("')AND p = '").concat(p).concat("' = 1 ORDER by r desc");
         rs = this.db.rawQuery(sql, null);
         if (rs.getCount() > 0) {
            rs.moveToFirst();
            result = rs.getString(0);
         }
         rs.close();
      }
      if (result == null) return c;
      return result;
   }


   /**
    * Walks the senses of a t or s match and stops at the first whose text is 8 chars or shorter or
    * does not start with "surname". With rows "surname Li" then "plum", the result is "plum"; when
    * every sense is a surname sense, the last one is kept.
    */
   public WordDetail findFirstEntry(String query) {
      String sql = "Select s,t,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.t = ? OR CE.s = ?";
      Cursor rs = this.db.rawQuery(sql, new String[]{query, query});
      if (rs.getCount() == 0) {
         rs.close();
         return null;
      }
      rs.moveToFirst();
      WordDetail detail = new WordDetail();
      while (!rs.isAfterLast()) {
         detail.word = rs.getString(0);
         detail.traditional = rs.getString(1);
         detail.pinyin = rs.getString(2);
         detail.pinyin = PinyinSyllable.convertWords(detail.pinyin);
         detail.description = rs.getString(3);
         rs.moveToNext();
         String mean = detail.description;
         if (mean.length() > 8 && mean.substring(0, 7).equals("surname")) continue;
         break;
      }
      rs.close();
      return detail;
   }

   /**
    * Up to maxCount Webster definitions for the word, each cut to 240 chars plus "..." and joined
    * by ", ". Adding stops as soon as the text exceeds 150 chars, so one 200-char definition ends
    * the loop by itself.
    */
   public String getWebsterDefinitions(String query, int maxCount) {
      String sql = "SELECT d FROM Webster WHERE w = '".concat(App.escapeSql(query)).concat("' LIMIT ").concat(String.valueOf(maxCount));
      Cursor rs = this.db.rawQuery(sql, null);
      int count = rs.getCount();
      String result = "";
      int i = 0;
      if (count == 0) {
         rs.close();
         return "";
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         String def = rs.getString(0);
         rs.moveToNext();
         if (def.length() > 240) {
            def = def.substring(0, 240).concat("...");
         }
         if (!result.isEmpty()) {
            result = result.concat(", ");
         }
         result = result.concat(def);
         i++;
         if (i > maxCount || result.length() > 150) {
            break;
         }
      }
      rs.close();
      return result;
   }

   /**
    * anto stores pairs in either column, so each row contributes the side that differs from the
    * query; the comparison uses the query as given, not the escaped form.
    */
   public List getAntonyms(String query) {
      ArrayList arrayList = new ArrayList();
      String escaped = App.escapeSql(query);
      String sql = "Select a,b from anto Where a = '"
            .concat(escaped).concat("' OR b = '").concat(escaped).concat("'");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return arrayList;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         String a = rs.getString(0);
         String b = rs.getString(1);
         if (query.equals(a)) {
            arrayList.add(b);
         } else {
            arrayList.add(a);
         }
         rs.moveToNext();
      }
      rs.close();
      return arrayList;
   }


   /**
    * Every Webster row whose w matches the word case-insensitively via UPPER on both sides,
    * ordered by p descending, as Variant objects.
    */
   public ArrayList getWebsterEntries(String word) {
      ArrayList result = new ArrayList();
      String safeWord = App.escapeSql(word);
      String sql = "SELECT w,p,d,e,o,t FROM Webster WHERE UPPER(w) = UPPER('"
            .concat(safeWord).concat("') ORDER BY p DESC");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return result;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         Variant entry = new Variant();
         entry.word = rs.getString(0);
         entry.partOfSpeech = rs.getString(1);
         entry.definition = rs.getString(2);
         entry.example = rs.getString(3);
         entry.origin = rs.getString(4);
         entry.type = rs.getInt(5);
         rs.moveToNext();
         result.add(entry);
      }
      rs.close();
      return result;
   }


   /**
    * Distinct s values with r above 10, highest r first, each wrapped in a WordDetail with only
    * word set.
    */
   public List listFrequentWords() {
      ArrayList list = new ArrayList();
      String sql = "Select distinct s from CE Where CE.r > 10 ORDER by r desc";
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return list;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         WordDetail w = new WordDetail();
         w.word = rs.getString(0);
         list.add(w);
         rs.moveToNext();
      }
      rs.close();
      return list;
   }

   /**
    * Up to 10 words of 2 to 4 chars with r above 127 whose t or s contains the query, highest r
    * first.
    */
   public List searchSimilarWords(String query) {
      String escaped = App.escapeSql(query);
      ArrayList list = new ArrayList();
      String sql = "Select distinct s from CE Where(t LIKE '%"
            .concat(escaped).concat("%' OR s LIKE '%").concat(escaped).concat("%')AND length(s) > 1 AND length(s) < 5 AND r > 127 ORDER BY r DESC LIMIT 10");
      Cursor rs = this.db.rawQuery(sql, null);
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         list.add(rs.getString(0));
         rs.moveToNext();
      }
      rs.close();
      return list;
   }


   /**
    * "of" and "is" have fixed answers. Other words join up to ten EC_ c values, shortest first,
    * with ", "; "-" means no match.
    */
   public String getEnglishGloss(String query) {
      if (query.equals("of")) return "的,属于";
      if (query.equals("is")) return "是";
      String sql = "Select c from EC_ Where e = '".concat(App.escapeSql(query)).concat("' ORDER BY length(c) LIMIT 10");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return "-";
      }
      rs.moveToFirst();
      String result = "";
      for (int i = 0; !rs.isAfterLast(); i++) {
         if (i != 0) result = result.concat(", ");
         result = result.concat(rs.getString(0));
         rs.moveToNext();
      }
      rs.close();
      return result;
   }


   /**
    * Same search as searchSimilarWords with looser bounds: r above 49 and at most 96 words.
    */
   public List searchWordsLimited(String query) {
      String escaped = App.escapeSql(query);
      ArrayList list = new ArrayList();
      String sql = "Select distinct s from CE Where(t LIKE '%"
            .concat(escaped).concat("%' OR s LIKE '%").concat(escaped).concat("%')AND length(s) > 1 AND length(s) < 5 AND r > 49 ORDER BY r DESC LIMIT 96");
      Cursor rs = this.db.rawQuery(sql, null);
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         list.add(rs.getString(0));
         rs.moveToNext();
      }
      rs.close();
      return list;
   }


   /**
    * List form of getEnglishGloss: the same fixed answers for "of" and "is", and up to ten trimmed
    * c values otherwise. No match gives an empty list instead of "-".
    */
   public List getChineseTranslations(String query) {
      ArrayList words = new ArrayList();
      if (query.equals("of")) {
         words.add("的");
         words.add("属于");
         return words;
      }
      if (query.equals("is")) {
         words.add("是");
         return words;
      }
      String sql = "Select c from EC_ Where e = '".concat(App.escapeSql(query)).concat("' ORDER BY length(c) LIMIT 10");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return words;
      }
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         words.add(rs.getString(0).trim());
         rs.moveToNext();
      }
      rs.close();
      return words;
   }


   /**
    * limit is both the SQL LIMIT and the initial ArrayList capacity, so it must not be negative,
    * because ArrayList(int) rejects a negative capacity.
    */
   public List listCharactersByRank(int limit) {
      ArrayList outList = new ArrayList(limit);
      String sql = "SELECT zi,pinyin,strokes,medians,rank FROM C ORDER BY rank LIMIT ".concat(String.valueOf(limit));
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() > 0) {
         rs.moveToFirst();
         while (!rs.isAfterLast()) {
            WordRecord wordRecord = new WordRecord();
            wordRecord.character = rs.getString(0);
            wordRecord.pinyin = rs.getString(1);
            wordRecord.strokes = rs.getString(2);
            wordRecord.medians = rs.getString(3);
            wordRecord.rank = rs.getInt(4);
            outList.add(wordRecord);
            rs.moveToNext();
         }
      }
      rs.close();
      return outList;
   }


   /**
    * CE senses whose key equals key, highest r first, with converted pinyin. When there are none,
    * each EC_ row with e equal to key becomes an entry whose meaning is the key as given and whose
    * word is the trimmed c. Returns null only when both queries find nothing.
    */
   public List getEntriesForKey(String key) {
      String escaped = App.escapeSql(key);
      ArrayList list = new ArrayList();
      String sql = "Select t,s,p,mean,r from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CEMean.key = '".concat(escaped).concat("' ORDER BY r DESC");
      Cursor rs = this.db.rawQuery(sql, null);
      rs.moveToFirst();
      while (!rs.isAfterLast()) {
         WordDetail w = new WordDetail();
         w.traditional = rs.getString(0);
         w.pinyin = rs.getString(2);
         w.pinyin = PinyinSyllable.convertWords(w.pinyin);
         w.meaning = rs.getString(3);
         w.word = rs.getString(1);
         rs.moveToNext();
         list.add(w);
      }
      rs.close();
      if (list.isEmpty()) {
         String sql2 = "SELECT e,c FROM EC_ WHERE e = '".concat(escaped).concat("' ORDER BY length(c)");
         Cursor rs2 = this.db.rawQuery(sql2, null);
         if (rs2.getCount() == 0) {
            rs2.close();
            return null;
         }
         rs2.moveToFirst();
         while (!rs2.isAfterLast()) {
            WordDetail w = new WordDetail();
            w.meaning = key;
            w.word = rs2.getString(1).trim();
            rs2.moveToNext();
            list.add(w);
         }
         rs2.close();
      }
      return list;
   }


   /**
    * All C columns for one character. Several land in fields with other names: definition in
    * names, definition2 in surnames, hint in reference, type in givenNames, semantic in origin,
    * phonetic in meaning, decompose in note, and rank in strokeCount. Returns null for a null or
    * unknown character.
    */
   public WordRecord getCharacterInfo(String ch) {
      if (ch == null) return null;
      String sql = "SELECT zi,Radical,pinyin,pinyin2,definition,definition2,hint,type," +
            "semantic,phonetic,decompose,strokes,medians,rank FROM C WHERE zi = ? LIMIT 1";
      Cursor rs = this.db.rawQuery(sql, new String[]{ch});
      WordRecord wordRecord = null;
      if (rs.getCount() == 1) {
         rs.moveToFirst();
         wordRecord = new WordRecord();
         wordRecord.character = rs.getString(0);
         wordRecord.radical = rs.getString(1);
         wordRecord.pinyin = rs.getString(2);
         wordRecord.numberedPinyin = rs.getString(3);
         wordRecord.names = rs.getString(4);
         wordRecord.surnames = rs.getString(5);
         wordRecord.reference = rs.getString(6);
         wordRecord.givenNames = rs.getString(7);
         wordRecord.origin = rs.getString(8);
         wordRecord.meaning = rs.getString(9);
         wordRecord.note = rs.getString(10);
         wordRecord.strokes = rs.getString(11);
         wordRecord.medians = rs.getString(12);
         wordRecord.strokeCount = rs.getInt(13);
      }
      rs.close();
      return wordRecord;
   }


   /**
    * First sense of a CE row whose s equals the query. word is the query as passed, and pinyin is
    * converted. Returns null when there is no match.
    */
   public WordDetail findEntryBySimplified(String query) {
      String sql = "Select t,s,p,mean from CE INNER JOIN CEMean on CEMean.id_ = CE.id_ Where CE.s = '".concat(App.escapeSql(query)).concat("'");
      Cursor rs = this.db.rawQuery(sql, null);
      if (rs.getCount() == 0) {
         rs.close();
         return null;
      }
      rs.moveToFirst();
      WordDetail w = null;
      if (rs.getCount() > 0) {
         w = new WordDetail();
         w.traditional = rs.getString(0);
         w.pinyin = PinyinSyllable.convertWords(rs.getString(2));
         w.meaning = rs.getString(3);
         w.word = query;
      }
      rs.close();
      return w;
   }


   /**
    * Always returns null without running a query.
    */
   public WordRecord getPinyinAndDefinitionPlaceholderUnused() {
      return null;
   }

   // Names WordRepository calls for which no query existed; each takes its values as parameters.

   public boolean hasClassifier(String word) {
      // True when CE_ has at least one row whose s equals the word; LIMIT 1 keeps the cursor to a
      // single row.
      Cursor rs = this.db.rawQuery("SELECT 1 FROM CE_ WHERE s = ? LIMIT 1", new String[]{word});
      boolean found = rs.getCount() > 0;
      rs.close();
      return found;
   }

   public List listClassifiersForWord(String word) {
      // Returns the classifier values exactly as stored, without the three-character trimming that
      // listClassifiers applies.
      return readStrings("SELECT classifier FROM CE_ WHERE s = ?", word);
   }

   public List findEntriesByClassifier(String classifier) {
      // Matches a classifier stored alone or as the part after "|", so both "B" and "A|B" match
      // "B". The value is bound twice, once per placeholder, and GROUP BY CE.s keeps one entry per
      // word.
      return listLevelWords("CE_ INNER JOIN CE ON CE.s = CE_.s WHERE CE_.classifier = ? OR CE_.classifier LIKE '%|' || ? GROUP BY CE.s", classifier, classifier);
   }

   public Cursor listCharactersByRadical(String radical) {
      // Cursor of C rows for one radical with the same columns as listAllCharacters, ordered by
      // rank; the caller closes it.
      return this.db.rawQuery("SELECT zi,radical,pinyin,definition,definition2,hint,strokes,medians,rank FROM C WHERE radical = ? ORDER BY rank", new String[]{radical});
   }

   public List listCharactersByPinyin(String pinyin) {
      return readCharacters("WHERE pinyin = ?", pinyin);
   }

   public List searchCharactersByComponent(String component) {
      return readCharacters("WHERE component LIKE '%' || ? || '%'", component);
   }

   public List searchCharactersByComponentAndStrokes(String component, int strokes) {
      // Bound arguments arrive as text. Without the CAST, SQLite compares the integer from
      // json_array_length with a TEXT value without conversion and never finds them equal. strokes
      // must hold a JSON array for the count to work.
      return readCharacters("WHERE component LIKE '%' || ? || '%' AND json_array_length(strokes) = CAST(? AS INTEGER)", component, String.valueOf(strokes));
   }

   public List searchCharactersByTwoComponents(String first, String second) {
      return readCharacters("WHERE component LIKE '%' || ? || '%' AND component LIKE '%' || ? || '%'", first, second);
   }

   public List listByStrokeCount(int strokes) {
      return readCharacters("WHERE json_array_length(strokes) = CAST(? AS INTEGER)", String.valueOf(strokes));
   }

   public List listTocflWords(int level) {
      // TOCFL joins CE on t, while listHskWords joins on s, so each level list matches the form
      // its table stores.
      return listLevelWords("TOCFL INNER JOIN CE ON CE.t = TOCFL.t WHERE TOCFL.lv = ? GROUP BY CE.t", String.valueOf(level));
   }

   public List listHskWords(int level) {
      return listLevelWords("HSK INNER JOIN CE ON CE.s = HSK.t WHERE HSK.lv = ? GROUP BY CE.s", String.valueOf(level));
   }

   public List searchCharactersByRadical(String radical) {
      return readCharacters("WHERE radical = ?", radical);
   }

   // words of a level or classifier list with their first sense
   private List listLevelWords(String from, String... args) {
      // from is spliced between FROM and the ORDER BY, so it must not contain its own ORDER BY.
      // Its ? placeholders are bound from args in order. The scalar subquery takes the first
      // CEMean sense of each entry. source mirrors word and note mirrors traditional.
      ArrayList result = new ArrayList();
      Cursor rs = this.db.rawQuery("SELECT CE.s,CE.t,CE.p,(SELECT mean FROM CEMean WHERE CEMean.id_ = CE.id_) FROM ".concat(from).concat(" ORDER BY CE.r DESC"), args);
      for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
         WordDetail detail = new WordDetail();
         detail.word = detail.source = rs.getString(0);
         detail.traditional = detail.note = rs.getString(1);
         detail.rawPinyin = rs.getString(2);
         detail.pinyin = PinyinSyllable.convertWords(detail.rawPinyin);
         detail.meaning = rs.getString(3);
         result.add(detail);
      }
      rs.close();
      return result;
   }

   public List listAllWords() {
      // Every distinct s in CE, highest r first.
      return readStrings("SELECT DISTINCT s FROM CE ORDER BY r DESC");
   }

   public List getAllPhrases() {
      // Every distinct c in compound, alphabetical.
      return readStrings("SELECT DISTINCT c FROM compound ORDER BY c");
   }

   public String getTraditionalForm(String word) {
      // The t of the highest-r CE row whose s is the word, or the word itself when no row matches.
      List forms = readStrings("SELECT t FROM CE WHERE s = ? ORDER BY r DESC LIMIT 1", word);
      return forms.isEmpty() ? word : (String) forms.get(0);
   }

   public List getVariantsForWord(String word) {
      // Forms that differ from the word in either direction: t values where it is s, and s values
      // where it is t. UNION drops duplicates.
      return readStrings("SELECT DISTINCT t FROM CE WHERE s = ? AND t <> s UNION SELECT DISTINCT s FROM CE WHERE t = ? AND t <> s", word, word);
   }

   public Cursor searchWordsByPrefix(String prefix) {
      // Cursor of up to 255 ids whose s or t starts with prefix, shortest s first, then highest r;
      // the caller closes it.
      return this.db.rawQuery("SELECT id_ FROM CE WHERE s LIKE ? || '%' OR t LIKE ? || '%' ORDER BY LENGTH(s),r DESC LIMIT 255", new String[]{prefix, prefix});
   }

   /**
    * Runs sql with args bound to its placeholders in order and collects column 0 of every row; the
    * list is empty when nothing matches.
    */
   private List readStrings(String sql, String... args) {
      ArrayList result = new ArrayList();
      Cursor rs = this.db.rawQuery(sql, args);
      for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
         result.add(rs.getString(0));
      }
      rs.close();
      return result;
   }

   // rows of C as the character grids read them: headword, pinyin, meaning, note = components,
   // strokeCount = rank, and the strokes drawn and the radical sorted on
   private List readCharacters(String where, String... args) {
      ArrayList result = new ArrayList();
      // where is spliced before ORDER BY rank, so it must begin with WHERE and contain no ordering
      // of its own; its placeholders are bound from args.
      Cursor rs = this.db.rawQuery("SELECT zi,pinyin,definition,component,rank,strokes,radical FROM C ".concat(where).concat(" ORDER BY rank"), args);
      for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
         WordRecord record = new WordRecord();
         record.character = record.headword = rs.getString(0);
         record.pinyin = rs.getString(1);
         record.meaning = record.definition = rs.getString(2);
         record.note = rs.getString(3);
         record.strokeCount = record.rank = rs.getInt(4);
         record.strokes = rs.getString(5);
         record.radical = rs.getString(6);
         result.add(record);
      }
      rs.close();
      return result;
   }
}

/*
 * Opens a vocabulary SQLite file bundled as an app asset and reads vocabulary headers and their
 * word lists from it. The constructor copies the asset named by the caller into WordRepository's
 * database directory. If that fails, it retries in the directory from initDirectory. It then opens
 * the copy through the sqlitere SQLiteDatabase and deletes the file. Each query method runs one
 * SELECT on that handle and maps cursor columns onto Etymology or Reading fields, and close
 * releases the handle and then the helper.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.mobilife.sqlitere.database.sqlite.SQLiteDatabase;
import com.mobilife.sqlitere.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.model.Etymology;
import app.model.Reading;

public class VocabularyDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Set only by the constructor, and it stays null if no copy-and-open attempt completes.
     */
    private SQLiteDatabase database = null;

    public VocabularyDatabase(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        // The asset name is also the file name written under the database directory.
        String path = WordRepository.getDbDirectory() + name;
        try {
            InputStream ir = context.getAssets().open(name);
            OutputStream op = Files.newOutputStream(Paths.get(path));
            // Copies in 256 KiB chunks, and a read returning zero or fewer bytes ends the loop.
            byte[] buffer = new byte[262144];
            int len = 0;
            while ((len = ir.read(buffer)) > 0)op.write(buffer, 0, len);
            op.flush(); op.close(); ir.close();
            database = SQLiteDatabase.openDatabase(path, null, 1);
        } catch (Exception e){
            // Any exception from the first copy or open leads to this second attempt, not just an
            // IOException.
            try {
                // If this attempt also throws IOException, it is rethrown unchecked with its cause.
                path = WordRepository.initDirectory() + name;
                InputStream ir = context.getAssets().open(name);
                OutputStream op = Files.newOutputStream(Paths.get(path));
                byte[] buffer = new byte[262144];
                int len = 0;
                while ((len = ir.read(buffer)) > 0)op.write(buffer, 0, len);
                op.flush(); op.close(); ir.close();
                database = SQLiteDatabase.openDatabase(path, null, 1);
            } catch (IOException localIOException) {
                throw new IllegalStateException("Cannot open database " + name, localIOException);
            }
        }
        // the copied file is removed once it has been opened
        File outFile = new File(path);
        if (outFile.exists())outFile.delete();
    }

    public ArrayList listVocabularies() {
        ArrayList vocabularies = new ArrayList();
        // Rows come back ordered by column o, and each becomes one Etymology in that order.
        Cursor cursor = database.rawQuery("SELECT vid,lang,title,tag,des,info,url FROM Vocabulary Order BY o", null);
        if (cursor.getCount() == 0)cursor.close();
        else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The constructor receives vid, title and des (columns 0, 2 and 4), and the
                // remaining columns go to fields below; for example, lang goes to gloss and url
                // goes to sourceLanguage.
                Etymology vocab = new Etymology(cursor.getString(0), cursor.getString(2), cursor.getString(4), null);
                vocab.gloss = cursor.getString(1);
                vocab.romanization = cursor.getString(3);
                vocab.origin = cursor.getString(5);
                vocab.sourceLanguage = cursor.getString(6);
                cursor.moveToNext();
                vocabularies.add(vocab);
            }
            cursor.close();
        }
        return vocabularies;
    }

    /**
     * When no row has this vid, the returned Etymology carries only the given id; otherwise only
     * the first matching row is read.
     */
    public Etymology getVocabulary(String id) {
        Etymology etymology = new Etymology(id);
        String sql = "SELECT lang,title,tag,des,info,url FROM Vocabulary WHERE vid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        if (cursor.getCount() == 0)cursor.close();
        else {
            cursor.moveToFirst();
            // Columns map in order: lang, title, tag, des, info and url go to gloss, meaning,
            // romanization, pronunciation, origin and sourceLanguage.
            etymology.gloss = cursor.getString(0);
            etymology.meaning = cursor.getString(1);
            etymology.romanization = cursor.getString(2);
            etymology.pronunciation = cursor.getString(3);
            etymology.origin = cursor.getString(4);
            etymology.sourceLanguage = cursor.getString(5);
            cursor.moveToNext();
            cursor.close();
        }
        return etymology;
    }

    public List listWords(String id) {
        List words = new ArrayList();
        // Binding id as a parameter passes it as a value, so no manual escaping is needed here.
        String sql = "SELECT token,def FROM Word WHERE vid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        // An id with no matching words yields an empty list.
        if (cursor.getCount() == 0)cursor.close();
        else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Reading word = new Reading();
                word.headword = cursor.getString(0);
                // The def column is stored in the pinyin field.
                word.pinyin = cursor.getString(1);
                cursor.moveToNext();
                words.add(word);
            }
            cursor.close();
        }
        return words;
    }

    public synchronized void close() {
        if (database != null) database.close();
        super.close();
    }

    /**
     * Left empty because the tables come from the asset file.
     */
    public void onCreate(SQLiteDatabase db) {}

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}

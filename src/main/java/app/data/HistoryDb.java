/*
 * Keeps a lookup history in a SQLite file holding a History table with word, desc and created
 * columns. The constructor opens an existing file from the stored database directory, or else
 * copies a bundled asset into the app's files directory and opens the copy. Every other method
 * works on that one handle. Adding a word removes its earlier rows and inserts a fresh timestamped
 * row, so time-ordered queries show the latest lookup first.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.thana.dictionarychinese.App;

import app.model.Gloss;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

public class HistoryDb extends SQLiteOpenHelper {

    /**
     * Opened directly by the constructor rather than through the helper base; close() releases it.
     */
    private SQLiteDatabase database;

    public HistoryDb(Context aContext) {
        super(aContext, "H.db", null, 1);
        String path = WordRepository.getDbDirectory() + "H.db";
        File aFile = new File(path);
        if(aFile.exists()) {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        else {
            // initDirectory moves the stored directory to the files directory, so a later run
            // finds this copy through getDbDirectory.
            path = WordRepository.initDirectory() + "H.db";
            InputStream is = null;
            try {
                is = aContext.getAssets().open("H.db");
                OutputStream os = Files.newOutputStream(Paths.get(path));
                // Copies the asset in 4096-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4096];
                int length;
                while ( (length = is.read(buffer)) > 0 )
                    os.write(buffer, 0, length);
                os.flush();
                os.close();
                is.close();
                database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            } catch(IOException ex) { }
        }
    }

    public void clearAll() { database.execSQL("DELETE FROM History"); }

    public void addHistoryRecord(Gloss c) {
        String aWord = App.escapeSql(c.term);
        // The word is escaped before it is spliced into the SQL text, and the count decides
        // whether older rows must be removed first.
        String aQuery = "SELECT COUNT(*) FROM History WHERE word = '".concat(aWord).concat("'");
        Cursor aCursor = database.rawQuery(aQuery, null);
        // With no result row, nothing is inserted.
        if(aCursor.moveToFirst() == false) {
            aCursor.close();
            return; }
        int aCount = aCursor.getInt(0);
        // delete before put
        // means bring the history entry to the top
        if(aCount > 0) { deleteWord(c.term); aCount = 0; }
        aCursor.close();
        // aCount is zero on both paths here, so each call that gets a count row inserts one row
        // stamped with the current time in milliseconds.
        if(aCount == 0) {
            long aTime = Calendar.getInstance().getTimeInMillis();
            aQuery = "INSERT INTO History (word,[desc],created) VALUES ('".concat(aWord).concat("','").concat(App.escapeSql(c.definition)).concat("','").concat(String.valueOf(aTime)).concat("')");
            database.execSQL(aQuery);
        }
    }

    public void deleteWord(String aWord) {
        String aQuery = "DELETE FROM History WHERE [word] = '".concat(App.escapeSql(aWord).concat("'"));
        database.execSQL(aQuery);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public int totalItems () {
        Cursor aCursor = database.rawQuery("SELECT COUNT(*) FROM History", null);
        if(aCursor.moveToFirst() == false) {
            aCursor.close();
            return 0; }
        int aCount = aCursor.getInt(0);
        aCursor.close();
        return aCount;
    }

    /**
     * Both bounds zero selects the 100 newest rows. Otherwise both bounds are exclusive: start
     * 1000 and end 2000 returns created 1500 but not 1000 or 2000, newest first, at most 5000
     * rows. The caller must close the cursor.
     */
    public Cursor queryBetween(long start, long end) {
        String aQuery = start == 0 && end == 0 ? "SELECT word,[desc] FROM [History] "
            + "ORDER BY created COLLATE NOCASE DESC LIMIT 100"
            :
            "SELECT word,[desc] FROM [History] WHERE created > " + start
            + " AND created < " + end
            + " ORDER BY created COLLATE NOCASE DESC LIMIT 5000";
        Cursor aCursor = database.rawQuery(aQuery, null);
        return aCursor;
    }

    @Override
    public synchronized void close() { if(database != null) {
        database.close();
    }
        super.close(); }

}

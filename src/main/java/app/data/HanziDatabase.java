/*
 * Keeps a set of saved hanzi strings in a table named Hanzi inside a SQLite file held in the
 * directory that WordRepository reports. One shared instance is built lazily from the app context
 * on the first static call. Its constructor opens the existing file, or first copies the bundled
 * asset there. The static methods forward to instance methods, which build SQL text with
 * App.escapeSql and run it on that directly opened handle rather than on the helper's own managed
 * database.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.thana.dictionarychinese.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class HanziDatabase extends SQLiteOpenHelper {
    /**
     * The same name serves as the asset to copy and as the file name inside the database
     * directory.
     */
    private static final String DATABASE_NAME = "R.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared instance, created on first use by getInstance and reused by every static method.
     */
    private static HanziDatabase db = null;
    private SQLiteDatabase database;

    public HanziDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        String path = WordRepository.getDbDirectory() + "R.db";
        // An existing file is opened as it is, so the asset is copied only when no file is present
        // yet.
        if (new File(path).exists()) {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            return;
        }
        // Any IOException while copying or opening is swallowed, which leaves database null.
        try {
            path = WordRepository.initDirectory() + "R.db";
            InputStream ir = context.getAssets().open(DATABASE_NAME);
            OutputStream op = Files.newOutputStream(Paths.get(path));
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = ir.read(buffer)) > 0)op.write(buffer, 0, len);
            op.flush(); op.close(); ir.close();
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (IOException localIOException){}
    }

    public static void addHanzi(String hanzi) {
        getInstance().insertHanzi(hanzi);
    }

    public static void clearHanzi() {
        getInstance().deleteAll();
    }

    public static void removeHanzi(String hanzi) {
        getInstance().deleteHanzi(hanzi);
    }

    public static Set getAllHanzi() {
        return getInstance().queryAllHanzi();
    }

    private static HanziDatabase getInstance() {
        if (db == null) db = new HanziDatabase(App.getContext());
        return db;
    }

    /**
     * The handle opened in the constructor is closed before the helper's own, since the helper did
     * not open it.
     */
    public synchronized void close() {
        if (database != null)database.close();
        super.close();
    }

    public void insertHanzi(String hanzi) {
        // Counts rows whose s column equals the escaped text, which is quoted as a literal inside
        // the SQL string.
        String sql = "SELECT COUNT(*) FROM Hanzi WHERE s = '".concat(App.escapeSql(hanzi)).concat("'");
        Cursor cursor = database.rawQuery(sql, null);
        if (!cursor.moveToFirst()) close();
        else {
            int a = 0;
            int count = cursor.getInt(0);
            // an existing entry is removed and then inserted again below
            if (count > 0) removeHanzi(App.escapeSql(hanzi));
            else a = count;
            cursor.close();
            // a is only ever 0 at this point, so the insert runs both for a new string and after
            // an existing one has been removed.
            if (a == 0) {
                sql = "INSERT INTO Hanzi (s) VALUES ('".concat(App.escapeSql(hanzi)).concat("')");
                database.execSQL(sql);
            }
        }
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM Hanzi");
    }

    public void deleteHanzi(String hanzi) {
        // Removes every row whose s matches, so any duplicates are deleted together.
        String sql = "DELETE FROM HANZI WHERE s = '".concat(App.escapeSql(hanzi)).concat("'");
        database.execSQL(sql);
    }

    /**
     * Left empty because the schema comes from the copied asset file, not from SQL run here.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Set queryAllHanzi() {
        Set set = new HashSet();
        Cursor cursor = database.rawQuery("SELECT * FROM Hanzi", null);
        // Column 0 of each row is read as the value, and the set drops repeated values; an empty
        // table gives an empty set.
        if (cursor.getCount() == 0) cursor.close();
        else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                set.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return set;
    }
}

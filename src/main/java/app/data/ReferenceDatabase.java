/*
 * Keeps saved words in one SQLite table keyed by term, each with a gloss, its SearchScope stored
 * as an ordinal, and a save time in milliseconds. search inserts or overwrites a row, contains and
 * remove match by term, and searchCursor lists rows newest first, either all of them or one scope
 * only. Because scopes are stored as ordinals, reordering the SearchScope constants changes which
 * saved rows a scope filter returns.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.SearchFilter;
import app.model.SearchScope;

/**
 * The favourites (bookmarks) store: one row per saved word with its gloss and whether it is an
 * English or a Chinese word. Its own database, created on first use.
 */
public class ReferenceDatabase extends SQLiteOpenHelper {

    public ReferenceDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would leave the old table as
        // it is.
        super(context, "F.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Reference (term TEXT PRIMARY KEY, gloss TEXT, scope INTEGER, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public boolean contains(String term) {
        // Only existence matters, so the query selects a constant. term is the primary key, so at
        // most one row can match.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM Reference WHERE term = ?", new String[]{term});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public void remove(String term) {
        getWritableDatabase().delete("Reference", "term = ?", new String[]{term});
    }

    /** Saves the word of the filter with its gloss and scope; a word saved again moves to the top. */
    public void search(SearchFilter filter) {
        ContentValues values = new ContentValues();
        values.put("term", filter.term);
        values.put("gloss", filter.gloss);
        // A null scope is stored as kAll, so such rows appear only in the unfiltered list and
        // never under a specific scope.
        values.put("scope", filter.scope == null ? SearchScope.kAll.ordinal() : filter.scope.ordinal());
        values.put("created", System.currentTimeMillis());
        // replace removes any row with the same term and then inserts a new one, which gets a
        // fresh created time and rowid.
        getWritableDatabase().replace("Reference", null, values);
    }

    /** Column 0 the term, column 1 the gloss, newest first; kAll gives every scope. */
    public Cursor searchCursor(SearchScope scope) {
        if (scope == null || scope == SearchScope.kAll) {
            // rowid DESC orders rows that were saved in the same millisecond. The caller owns the
            // returned cursor and must close it.
            return getReadableDatabase().rawQuery("SELECT term,gloss FROM Reference ORDER BY created DESC, rowid DESC", null);
        }
        return getReadableDatabase().rawQuery("SELECT term,gloss FROM Reference WHERE scope = ? ORDER BY created DESC, rowid DESC",
            new String[]{String.valueOf(scope.ordinal())});
    }
}

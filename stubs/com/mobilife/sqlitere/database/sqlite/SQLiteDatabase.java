/*
 * Forwards every call to android.database.sqlite after rewriting REGEXP operands.
 */
package com.mobilife.sqlitere.database.sqlite;

import android.database.Cursor;

import java.util.regex.Pattern;

/**
 * Stand-in for com.mobilife.sqlitere's SQLiteDatabase (SqliteRE, a copy of the android.database.sqlite
 * API with a native SQLite that has REGEXP); not the real library. It has only the members the app
 * calls and hands each one on to android.database.sqlite, whose SQLite has REGEXP under Robolectric.
 * That REGEXP (ICU) must match the whole text, while the app's patterns are written to be found
 * anywhere in it (anchored with ^ where they mean the start: '^ni[1-5] hao' for "ni3 hao3"), so each
 * REGEXP operand, a quoted pattern or a ?, is wrapped as .*(?:pattern).* before the query is handed on.
 */
public final class SQLiteDatabase {
    private static final Pattern REGEXP_OPERAND = Pattern.compile("(?i)REGEXP\\s+('(?:[^']|'')*'|\\?)");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openDatabase(String path, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // So REGEXP ? becomes REGEXP ('(?s).*(?:' || ? || ').*'); (?s) lets .* cross line breaks.
        return db.rawQuery(REGEXP_OPERAND.matcher(sql).replaceAll("REGEXP ('(?s).*(?:' || $1 || ').*')"), selectionArgs);
    }

    public void close() {
        db.close();
    }
}

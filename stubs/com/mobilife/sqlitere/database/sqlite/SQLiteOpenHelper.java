/*
 * Ignores its arguments and never calls onCreate, onUpgrade or onConfigure.
 */
package com.mobilife.sqlitere.database.sqlite;

import android.content.Context;

/**
 * Stand-in for com.mobilife.sqlitere's SQLiteOpenHelper; not the real library. The app only uses
 * its constructor, close() and the callbacks it overrides (it opens its files with
 * SQLiteDatabase.openDatabase itself), so this never opens a database of its own.
 */
public abstract class SQLiteOpenHelper {

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
    }

    public synchronized void close() {
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

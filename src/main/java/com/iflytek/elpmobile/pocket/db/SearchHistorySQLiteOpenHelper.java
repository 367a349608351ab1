/*
 * Creates and opens the local SQLite file of search keywords; its single table, records, holds an
 * auto-numbered id and a name for each keyword.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search keywords database: one table "records" of keywords (name).
 */
public class SearchHistorySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pocket_search_records.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which here leaves the existing table as
     * it is.
     */
    private static final int DB_VERSION = 1;

    public SearchHistorySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

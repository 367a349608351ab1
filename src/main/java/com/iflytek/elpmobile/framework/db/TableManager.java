/*
 * Per-table schema hooks: BaseDBManager calls createTable when its database is created and
 * upgradeTable when it is upgraded.
 */
package com.iflytek.elpmobile.framework.db;

import android.database.sqlite.SQLiteDatabase;

public interface TableManager {
    boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
    void recreateTable(SQLiteDatabase db);
    void createTable(SQLiteDatabase db);
}

/*
 * Keeps a list of search keywords in the "records" table, one keyword per row in its "name"
 * column. Each method gets its own connection from the helper and closes it before returning, so
 * nothing stays open between calls. The database field is reused by several methods and only holds
 * the latest connection. addRecord calls hasRecord and deleteRecord before inserting, so a
 * repeated keyword is stored once and moves to the end of the table.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    private SearchHistorySQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    public SearchHistoryDao(Context context) {
        openHelper = new SearchHistorySQLiteOpenHelper(context);
    }

    /**
     * 添加搜索记录
     *
     * @param name 搜索关键字
     */
    public void addRecord(String name) {
        // Both calls open and close their own connection before this method opens the next one.
        if (hasRecord(name)) {
            deleteRecord(name);
        }
        database = openHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        database.insert("records", null, values);
        database.close();
    }

    /**
     * 查询搜索记录
     *
     * @param name 搜索关键字
     * @return 是否存在该搜索记录
     */
    public boolean hasRecord(String name) {
        boolean has = false;
        database = openHelper.getReadableDatabase();
        Cursor cursor = database.query("records", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Every row is read and compared with exact, case-sensitive equals. A null name throws
            // NullPointerException on the first row, and an empty table returns false.
            if (name.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                has = true;
            }
        }
        database.close();
        cursor.close();
        return has;
    }

    /**
     * 获取搜索记录
     *
     * @return 搜索记录
     */
    public List<String> getRecords() {
        List<String> list = new ArrayList<String>();
        database = openHelper.getReadableDatabase();
        // There is no ORDER BY, so the list follows the order the query returns rows in, not a
        // sorted order.
        Cursor cursor = database.query("records", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        database.close();
        cursor.close();
        return list;
    }

    /**
     * 清空历史记录
     */
    public void clearRecords() {
        database = openHelper.getWritableDatabase();
        database.execSQL("delete from records");
        database.close();
    }

    /**
     * 删除历史记录
     */
    public int deleteRecord(String name) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The result is the count of deleted rows, not a row id. It is 0 when the keyword is
        // absent.
        int id = db.delete("records", "name=?",
                new String[]{name});
        db.close();
        return id;
    }
}

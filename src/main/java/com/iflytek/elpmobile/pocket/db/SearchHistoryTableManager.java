/*
 * Keeps a per-user search history in a table of id, userId and time, all stored as text.
 * saveSearch upserts: it asks existsSearch whether the current user already has the id, then
 * updates that row or inserts a new one. loadRecent returns the newest entries ordered by the time
 * string, and deleteSearch and clearAll remove one entry or all of the current user's entries.
 * upgradeTable drops and rebuilds the table, discarding all history, and errors everywhere are
 * printed and swallowed.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.framework.db.TableManager;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.pocket.manager.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTableManager implements TableManager, SearchHistoryTableContract, SearchHistoryRepository {
    private static final String TAG = "SearchHistoryTableManager";

    private DBManager dbManager;

    public SearchHistoryTableManager(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // If the table already exists the CREATE throws, the error is printed, and the
            // transaction ends without being marked successful.
            db.beginTransaction();
            String sql = "CREATE TABLE SearchHistoryTable ( "
                    + "id VARCHAR(50), "
                    + "userId VARCHAR(50), "
                    + "time VARCHAR(50)" + ");";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            String sql = " DROP TABLE IF EXISTS SearchHistoryTable;";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Called from finally, so the table is recreated even if the drop failed.
            createTable(db);
        }
        return false;
    }

    @Override
    public void recreateTable(SQLiteDatabase db) {
    }

    public void saveSearch(String id, String time) {
        // A null or empty id or time writes nothing.
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(time)) {
            try {
                String userId = UserManager.getInstance().getUserId();
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("userId", userId);
                contentValues.put("time", time);
                // Matches the same (id, userId) pair that existsSearch checks, so an update only
                // refreshes that entry's time.
                String whereClause = String.format("%s = ? and %s = ?", "id", "userId");
                boolean existsSearch = existsSearch(id);
                if (existsSearch) {
                    dbManager.update("SearchHistoryTable", contentValues, whereClause, new String[]{id, userId});
                    Log.i("searchdev", "update"+ id+ "时间：" + time);
                } else {
                    dbManager.insert("SearchHistoryTable", contentValues);
                    Log.i("searchdev", "insert"+ id+ "时间：" + time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteSearch(String id) {
        if(!TextUtils.isEmpty(id)) {
            try {
                String sql = "delete from SearchHistoryTable where id = ? and userId = ? ";
                String[] args = {id, UserManager.getInstance().getUserId()};
                dbManager.execSQL(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean existsSearch(String id) {
        Cursor c = null;
        boolean exists = false;
        if(!TextUtils.isEmpty(id)) {
            try {
                String sql = "select * from SearchHistoryTable where id = ? and userId = ? ";
                String[] array = {id, UserManager.getInstance().getUserId()};
                c = dbManager.rawQuery(sql, array);
                exists = c != null && c.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CursorUtils.closeQuietly(c);
            }
        }
        return exists;
    }

    /**
     * Returns null when maxCount is zero or negative, otherwise a possibly empty list, or the rows
     * read before a failure. Ordering compares time as text, so newest-first holds only if the
     * time strings sort chronologically. columnId names the column to return, for example "id"; an
     * unknown name gives index -1, and the resulting exception is caught.
     */
    public List<String> loadRecent(int maxCount, String columnId) {
        if(maxCount <= 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        String userId = UserManager.getInstance().getUserId();
        try {
            String sql = "SELECT * FROM SearchHistoryTable" +
                    " WHERE userId=?" +
                    " ORDER BY time DESC LIMIT " + maxCount ;
            Cursor c = dbManager.rawQuery(sql, new String[]{userId});
            if (c != null) {
                while(c.moveToNext()) {
                    String searchString = c.getString(c.getColumnIndex(columnId));
                    result.add(searchString);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every entry for the current user and leaves other users' history untouched.
     */
    public void clearAll() {
        String userId = UserManager.getInstance().getUserId();
        try {
            dbManager.execSQL("delete from SearchHistoryTable where userId = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

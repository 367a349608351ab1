/*
 * Stores log entities as JSON text in a SQLite table named ActionRecord and returns them in
 * batches of up to 20. Each row gets an autoincrement _id that is copied into the entity when
 * read, and the delete calls match on those ids. An entity can therefore only be deleted if its
 * _id came from queryLimitLogEntityList or from insertLogEntity's return value. A lazily built
 * singleton wraps one SQLiteOpenHelper bound to the application from AppManager. Most failures are
 * printed and turned into sentinel results rather than thrown.
 */
package com.iflytek.elpmobile.framework.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.core.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于操作数据库的Helper类
 *
 */
public class DBHelper {
    private static final String DB_NAME = "ActionLog.db";
    private static final String ENTITY_COL = "entity";
    private static final String LOG_TABLE = "ActionRecord";
    /**
     * Raising this version runs onUpgrade, which drops the table together with all unsent logs.
     */
    private static final int DB_VERSION = 2;
    /** 缓存Log的最大个数 **/
    private static final int MAX_SIZE = 20;

    /**
     * Resolves to "SELECT * FROM ActionRecord LIMIT 20 OFFSET 0". It has no ORDER BY, so SQLite
     * decides which 20 rows come back.
     */
    private static final String SQL_SELECT = new StringBuilder().append("SELECT * FROM ").
            append(LOG_TABLE).append(" LIMIT ").append(MAX_SIZE).append(" OFFSET 0 ").toString();

    /**
     * volatile lets the double-checked locking in getDBHelper publish a fully built instance.
     */
    private static volatile DBHelper myDBHelper = null;

    private OpenHelper mOpenHelper;

    private DBHelper() {
        mOpenHelper = new OpenHelper(AppManager.getInstance().getApplication(), DB_NAME, null, DB_VERSION);
    }

    /**
     * DBHelper for singleton mode;
     * @return
     */
    public static DBHelper getDBHelper(){
        if (myDBHelper == null) {
            synchronized (DBHelper.class) {
                if(myDBHelper == null) {
                    myDBHelper = new DBHelper();
                }
            }
        }
        return myDBHelper;
    }

    
    /**
     * 多少条未上传的日志
     */
    public int getRowCount() {
        // -1 marks a failed query, and AutoSendActionLogHelper.report tests for it.
        int count = -1;
        Cursor cur = null;
        try {
            StringBuilder sb = new StringBuilder("select count(1) from ");
            sb.append(LOG_TABLE);

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            cur = db.rawQuery(sb.toString(), null);
            // The break makes this loop run at most once, so it acts as an if over the single
            // count row.
            while(cur.moveToFirst()){
                count = cur.getInt(0);
                break;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            if(null != cur) {
                cur.close();
            }
        }

        return count;
    }

    /**
     *
     * @param logEntity
     * @return  if success return record id
     */
    public long insertLogEntity(LogEntity logEntity) {
        // Stays -1 if an exception is thrown; SQLiteDatabase.insert also returns -1 on its own
        // failure.
        long ret = -1;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            // The whole entity goes into the entity column as one Gson JSON string, and des is
            // left null.
            String logEntityStr = new Gson().toJson(logEntity);
            cv.put(ENTITY_COL, logEntityStr);

            ret = db.insert(LOG_TABLE, null, cv);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    /**
     * 清空数据表
     */
    public void clearData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder("DELETE FROM ").append(LOG_TABLE);
            db.execSQL(sb.toString());
        }catch(SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the one row with this _id; an id that is not present deletes nothing.
     */
    public void deleteLogEntity(int _id) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder("DELETE FROM ");
            sb.append(LOG_TABLE).append(" WHERE _id=");
            sb.append(_id);
            db.execSQL(sb.toString());
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从数据表中取限制条数据
     * @return
     */
    public List<LogEntity> queryLimitLogEntityList() {
        List<LogEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            cursor = db.rawQuery(SQL_SELECT, null);

            LogEntity entity;

            // A row whose column lookup or JSON parse fails is skipped, so the list can hold fewer
            // entries than the rows read.
            while(cursor.moveToNext()) {
                try {
                    String entity_str = cursor.getString(cursor.getColumnIndexOrThrow(ENTITY_COL));
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                    entity = new Gson().fromJson(entity_str, LogEntity.class);
                    // Copied from the column so the entity carries its row id for later deletes.
                    entity._id = id;

                    list.add(entity);
                }catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }catch(JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            if(null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * delete which items is equal list
     * @param list
     */
    public void deleteLogEntityList(List<LogEntity> list) {
        if(null == list || list.isEmpty()) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();

            int size = list.size();

            // Joins the ids with commas. For example, ids 5, 6 and 7 give "DELETE FROM
            // ActionRecord WHERE _id in (5,6,7)".
            for(int i=0;i<size;i++) {
                sb.append(list.get(i)._id);
                if(i<size -1) {
                    sb.append(",");
                }
            }

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String deleteSql = "DELETE FROM " + LOG_TABLE + " WHERE _id in (" + sb.toString() + ")";
            db.execSQL(deleteSql);

            // Only the last entity's id is checked against the sequence limit.
            updateSequence(list.get(list.size() - 1)._id);
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once an id reaches Integer.MAX_VALUE − 1000 (2,147,482,647), the table's sequence is set to
     * 0. The next AUTOINCREMENT id is then one above the largest _id still in the table, or 1 if
     * the table is empty. This keeps ids within the int range that cursor.getInt and these methods
     * use.
     */
    private void updateSequence(int maxId) {
        if(maxId >= Integer.MAX_VALUE - 1000) {
            try {
                String sqlStr = String.format("UPDATE sqlite_sequence SET seq = 0 WHERE name='%s'", LOG_TABLE);
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                db.execSQL(sqlStr);
            }catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("create table ").append(LOG_TABLE).
                        append("(_id integer primary key autoincrement, ");

                sb.append(ENTITY_COL).append(" TEXT not null,");//json

                // des is declared but never written by this class.
                sb.append(" des VARCHAR(50) )"); //描述字段
                db.execSQL(sb.toString());
            }catch(SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("DROP TABLE IF EXISTS ").append(LOG_TABLE);
                db.execSQL(sb.toString());
                onCreate(db);
            }catch(SQLException e) {
                e.printStackTrace();
            }
        }

    }
}

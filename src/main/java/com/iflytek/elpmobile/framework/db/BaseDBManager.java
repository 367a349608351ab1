/*
 * Abstract base for a SQLite database: a subclass supplies the name and version and registers one
 * TableManager per table in addTable. The constructor registers tables and then opens the
 * database, so SQLiteOpenHelper's onCreate and onUpgrade fan out to every registered TableManager.
 * All access goes through getDBHelper, which builds the helper lazily and returns its writable
 * database. Most writes notify the DataChangedListener registered for the table, and many failures
 * are printed and turned into -1 or null results.
 */
package com.iflytek.elpmobile.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDBManager implements IManager {
    
    public static final int DATA_DEL = 0;
    public static final int DATA_ADD = 1;
    public static final int DATA_CHANGED = 2;
    public static final String TAG = "BaseDBManager";
    
    /**
     * One listener per table; registering again for the same table replaces the earlier one.
     */
    private HashMap<String, DataChangedListener> listeners;
    
    protected Context mContext;    
    private OpenHelper openHelper;
    
    private int mOldVersion;
    private int mNewVersion;
    protected HashMap<String, TableManager> tableManagers = null;
    
    public BaseDBManager(Context context) {
        mContext = context;
        listeners = new HashMap<String, DataChangedListener>();
        tableManagers = new HashMap<String, TableManager>();
        // addTable runs from this constructor before the subclass's instance field initialisers,
        // so a subclass's addTable cannot rely on its own instance fields.
        addTable();
        // Opening here triggers create or upgrade at once, which is why tables must already be
        // registered.
        getDBHelper();
    }
    
    /**
     * Null arguments are ignored, and a second manager for the same table replaces the first.
     */
    protected void addTableManager(String table, TableManager tableManager) {
        if((null != table) && (null != tableManager)) {
            Logger.d(TAG, "addTableManager, table = " + table);
            tableManagers.put(table, tableManager);
        }        
    }
    
    public void addTableListener(String table, DataChangedListener l) {
        if((null != table) && (null != l)) {
            listeners.put(table, l);
        }        
    }
    
    private void fireDataChangedListener(String table, int key) {
        // The kind code is not forwarded, so listeners only learn which table changed.
        DataChangedListener l = listeners.get(table);
        if(null != l) {
            l.onDataChanged(table);
        }
    }
    
    public void openConnection(String dbName) {
        try {
            Logger.d(TAG, "openConnection");
            // On failure openHelper keeps its previous value, which is null on first use.
            openHelper = new OpenHelper(mContext, dbName, null, getCurrVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private SQLiteDatabase getDBHelper() {
        // The helper is built once, and SQLiteOpenHelper caches the open database, so later calls
        // return the same connection.
        if (openHelper == null) {
            openConnection(getDBName());
        }
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Returns null when opening fails. insertBatch and the five-argument query check for null;
        // the execSQL overloads, the three-argument clearTable and update catch the resulting
        // exception; other callers let it propagate.
        return db;
    }
    
    public void execSQL(String sql) {
        try {
            getDBHelper().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void execSQL(String sql, String[] bindArg) {
        try {
            getDBHelper().execSQL(sql, bindArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getRowCount(String tableName) {
        Cursor cur = null;
        int count = 0;
        try {
            // count(1) counts every row; the table name is spliced into the SQL text, so it must
            // be a plain identifier.
            StringBuilder sb = new StringBuilder("select count(1) from ");
            sb.append(tableName).append(";");
            cur = query(sb.toString());
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } finally{
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
    
    public int getRowCount(String tableName, String select) {
        Cursor cur = null;
        int count = 0;
        try {
            StringBuilder sb = new StringBuilder("select count(1) from ");
            // select is raw WHERE text: table "user" with "age > 3" builds "select count(1) from
            // user WHERE age > 3;".
            sb.append(tableName).append(" WHERE " + select).append(";");
            cur = query(sb.toString());
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } finally{
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
    
    public boolean exist(String tableName) {
        return existTable(getDBHelper(), tableName);
    }
    
    /**
     * 获取版本
     * @return 版本号
     */
    public int getVersion() {
        return getDBHelper().getVersion();
    }
    
    /**
     * 删除表
     * @param tableName 表名
     */
    public void deleteTable(String tableName) {
        // Unlike clearTable, dropping a table does not notify its listener.
        getDBHelper().execSQL("DROP TABLE " + tableName + ";");
    }
    
    /**
     * 清空表
     * @param tableName 表名
     */
    public void clearTable(String tableName) {
        getDBHelper().execSQL("DELETE FROM " + tableName + ";");
        fireDataChangedListener(tableName, DATA_DEL);
    }
    
    public void clearTable(String tableName, String selection) {
    	// An empty or null selection deletes every row.
    	if( TextUtils.isEmpty(selection)){
    		clearTable(tableName);
    	}
    	else{
            String sql = "DELETE FROM " + tableName + " WHERE " + selection + ";";
            getDBHelper().execSQL(sql);
            fireDataChangedListener(tableName, DATA_DEL);
    	}
    }

    public int clearTable(String tableName, String whereClause, String[] whereArgs) {
    	int result = -1;
    	try {
			// This overload uses bound arguments, returns the number of deleted rows or -1 on
			// exception, and does not notify listeners.
			result = getDBHelper().delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 添加数据
     * @param tableName 表名
     * @param values 表中数据
     * @return 插入行的ID，失败为-1
     */
    public int insert(String tableName, ContentValues values) {
        // "Null" is the nullColumnHack column name used when values is empty. The long row id is
        // cast to int, and -1 means failure, in which case no listener fires.
        int result = (int) getDBHelper().insert(tableName, "Null", values);
        
        if(result != -1) {
            fireDataChangedListener(tableName, DATA_ADD);
        }
        
        return result;
    }
    
    /**
     * 批量添加数据
     * @param tableName 表名
     * @param values 表中数据
     * @return 是否执行成功
     */
    public int insertBatch(String tableName, List<ContentValues> values) {
    	int result = -1;
    	// A null or empty list returns -1 without touching the database.
    	if( null == values || values.size() <= 0){
    		return result;
    	}
       	SQLiteDatabase db = getDBHelper();
        if( null != db){
        	boolean isSuccess = true;
        	db.beginTransaction();
        	for (ContentValues contentValues : values) {
        		// insert returns -1 on failure; a row id of 0 is also treated as failure, and the
        		// loop stops at the first failed row.
        		if( db.insert(tableName, "Null", contentValues) <= 0 ){
        			isSuccess = false;
        			break;
        		}
			}
        	// Example: with three rows where the second fails, the loop stops and the transaction
        	// is never marked successful. endTransaction then rolls back the first row, and the
        	// method returns -1 without notifying. Otherwise it returns 1.
        	if( isSuccess){
        		db.setTransactionSuccessful();
        		result = 1;
        	}
        	db.endTransaction();
        	if( isSuccess){
        		fireDataChangedListener(tableName, DATA_ADD);
        	}
        }

        return result;
    }
    
    public void replace(String tableName, ContentValues values) {
        // The replace result is ignored, so the listener fires even when the replace failed.
        getDBHelper().replace(tableName, "Null", values);
        fireDataChangedListener(tableName, DATA_CHANGED);
    }
    
    /**
     * 执行查询
     * @param sql 查询的SQL语句
     * @return 查询的结果
     */
    public Cursor query(String sql) {
        return getDBHelper().rawQuery(sql, null);
    }
    
    /**
     * 执行查询
     * @param distinct 是否去重复
     * @param table 表名
     * @param selection 查询条件（where子句）
     * @param groupBy 分组语句
     * @param having 分组的过滤条件语句
     * @param orderBy 排序语句
     * @param limit 起始位置设置语句
     * @return 查询的结果
     */
    public Cursor query(boolean distinct, String table, String selection, String groupBy,
            String having, String orderBy, String limit) {
        // Selects all columns with no bound arguments, so selection must be complete SQL text.
        return getDBHelper().query(distinct, table, new String[] {"*"}, selection, null, groupBy, having,
                        orderBy, limit);
    }
    
    /**
     * 按条件查询全部数据 
     * @param table 表名
     * @param orderBy 排序语句
     */
    public Cursor listAll(String table, String orderBy) {
        return query(false, table, null, null, null, orderBy, null);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDBHelper().rawQuery(sql, selectionArgs);
    }
    
    public Cursor query(String table, String selection) {
    	return query(false, table, selection, null, null, null, null);
    }
    
    public Cursor query(String table, String selection, String orderBy) {
        return query(false, table, selection, null, null, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = getDBHelper();
        Cursor cursor = null;
        if (db != null) {
            // Returns null instead of a cursor when the database could not be opened.
            cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }
        return cursor;
    }
    
    /**
     * 根据条件删除数据
     * @param tableName 表名
     * @param whereClause 删除条件
     */
    public int delete(String tableName, String whereClause) {
        return delete(tableName, whereClause, null);
    }
    
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // The listener fires even when no rows were deleted.
        int number = getDBHelper().delete(tableName, whereClause, whereArgs);
        fireDataChangedListener(tableName, DATA_DEL);
        return number;
    }
    
	public int update(String table, ContentValues info, String whereClause) {
		return update(table, info, whereClause, null);
	}

    public int update(String table, ContentValues info, String whereClause,String[] whereArgs) {
		int number = -1;
		try {
			number = getDBHelper().update(table, info, whereClause,whereArgs);
			// Fires even when zero rows match; if update throws, the method returns -1 and skips
			// the notification.
			fireDataChangedListener(table, DATA_CHANGED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
    }
    
    public void init(Context context) {
        mContext = context;
    }
    
    /**
     * 判断表是否存在
     * @param tableName 要查询的表的名称
     * @return 这个表是否存在
     */
    public static boolean existTable(SQLiteDatabase db, String tableName) {
        boolean isExist = false;
        // The table name is bound as a parameter, and one result row means the table exists.
        String sql = "select 1 from sqlite_master where type='table' and name=?;";
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, new String[] {tableName});
            if (cur.moveToNext()) {
                isExist = true;
            }
        } finally{
            if (cur != null) {
                cur.close();
            }
        }
        return isExist;
    }
    
    /**
     * Forwards SQLiteOpenHelper's lifecycle callbacks to this manager's create and upgrade
     * methods.
     */
    private class OpenHelper extends SQLiteOpenHelper{
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
            Logger.d(TAG, "OpenHelper");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, "OpenHelper, onCreate");
            create(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d(TAG, "OpenHelper, onUpgrade");
            // Records the versions before handing off to upgrade.
            mOldVersion = oldVersion;
            mNewVersion = newVersion;
            upgrade(db, oldVersion, newVersion);
        }
    }
    
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "upgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // HashMap iteration order is unspecified, so tables are upgraded, as in create, in no
        // fixed order, and TableManagers must not depend on each other's order. The boolean each
        // upgradeTable returns is ignored.
        for(Map.Entry<String, TableManager> entry : tableManagers.entrySet()) {
            entry.getValue().upgradeTable(db, oldVersion, newVersion);
        }
    }
    
    public void create(SQLiteDatabase db) {
        Logger.d(TAG, "create");
        for(Map.Entry<String, TableManager> entry : tableManagers.entrySet()) {
            entry.getValue().createTable(db);
        }
    }
    
    public TableManager getTableManager(String tableName) {
        return tableManagers.get(tableName);
    }
    
    protected abstract void addTable();
    protected abstract String getDBName();
    protected abstract int getCurrVersion();
    
    @Override
    public byte managerId() {
        // The fixed id 2 identifies this manager type through IManager.
        return 2;
    }
}

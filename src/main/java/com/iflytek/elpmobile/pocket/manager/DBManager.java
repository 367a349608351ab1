/*
 * Declares the local pocket.db database at version 2 and registers three table managers with the
 * base database manager. A lazily created shared instance gives access to it.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.content.Context;

import com.iflytek.elpmobile.framework.db.BaseDBManager;
import com.iflytek.elpmobile.pocket.db.PlaybackDownloadDao;
import com.iflytek.elpmobile.pocket.db.PlaybackProgressTableManager;
import com.iflytek.elpmobile.pocket.db.SearchHistoryTableManager;

public class DBManager extends BaseDBManager {
    // 数据库名称
    private static final String DB_NAME = "pocket.db";
    // 数据库版本
    private static final int DB_VERSION = 2;
    /**
     * Created on the first getInstance call from the context given at that time. Contexts passed
     * on later calls are ignored.
     */
    private static DBManager instance = null;


    public DBManager(Context context) {
        super(context);
    }

    public static DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    /**
     * Each table manager receives this instance and is registered under its own table-name key.
     */
    @Override
    protected void addTable() {
        // 添加在线下载表
        addTableManager("PlaybackDownloadTable", new PlaybackDownloadDao(this));
        // 添加播放进度表
        addTableManager("PlaybackProgressTable", new PlaybackProgressTableManager(this));
        // 添加最近搜索表
        addTableManager("SearchHistoryTable", new SearchHistoryTableManager(this));
    }

    @Override
    protected String getDBName() {
        return DB_NAME;
    }

    @Override
    protected int getCurrVersion() {
        return DB_VERSION;
    }
}

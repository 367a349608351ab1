/*
 * Minimal BaseDBManager that opens a database named "test" at version 1 with no tables registered,
 * so its create and upgrade steps do nothing.
 */
package com.iflytek.elpmobile.framework.db;

import android.content.Context;

public class TestDBManager extends BaseDBManager {
    
    private static final String DB_NAME = "test";
    private static final int CURR_VERSION = 1;
    
    public TestDBManager(Context context) {
        super(context);
    }

    @Override
    protected void addTable() {
    }

    @Override
    protected String getDBName() {
        return DB_NAME;
    }

    @Override
    protected int getCurrVersion() {
        return CURR_VERSION;
    }
}

/*
 * Callback that BaseDBManager invokes with a table's name after writes to that table.
 */
package com.iflytek.elpmobile.framework.db;

public interface DataChangedListener {
    void onDataChanged(String table);
}

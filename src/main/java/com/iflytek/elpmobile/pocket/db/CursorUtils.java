/*
 * Closes a cursor that may be null, printing and swallowing any exception so that calls from
 * finally blocks cannot throw.
 */
package com.iflytek.elpmobile.pocket.db;

import android.database.Cursor;

public final class CursorUtils {

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Wraps a Context so database files live under ManagerRegistry's pocket path rather than the
 * default directory. A SQLiteOpenHelper given this context therefore keeps its file there.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.pocket.core.ManagerRegistry;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContextWrapper#getDatabasePath(java.lang.String)
     */
    @Override
    public File getDatabasePath(String name) {
        // The name is joined by plain concatenation, so the pocket path must end in a separator:
        // /data/p/ with a.db gives /data/p/a.db, but /data/p gives /data/pa.db.
        File dir = new File(ManagerRegistry.getInstance().getPocketPath()
                + name);
        if (!dir.exists()) {
            try {
                // An empty file, which SQLite opens as a new database; no parent directories are
                // made, and a failure returns null.
                dir.createNewFile();
                return dir;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return dir;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String,
     * int, android.database.sqlite.SQLiteDatabase.CursorFactory)
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {

        // mode and factory are ignored, and no cursor factory is passed.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String,
     * int, android.database.sqlite.SQLiteDatabase.CursorFactory,
     * android.database.DatabaseErrorHandler)
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // errorHandler is not passed on either.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

}

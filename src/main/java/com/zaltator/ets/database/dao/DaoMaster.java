/*
 * The master of the paper database in greenDAO style. Static helpers create or drop the six tables
 * in a fixed order. OpenHelper creates them on a new database at SCHEMA_VERSION, and on upgrade
 * DevOpenHelper drops every table and makes it again, losing the stored rows. The constructor
 * registers one DaoConfig per DAO class, and newSession passes the database and that map to each
 * new DaoSession.
 */
package com.zaltator.ets.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.identityscope.IdentityScopeType;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the paper database: creates the six tables and hands out sessions. Holds one
 * DaoConfig per DAO, which each session clones.
 */
public class DaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes existing databases run onUpgrade, which with
     * DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    private final SQLiteDatabase db;
    private final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;

    /** Creates all tables that do not exist yet. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false, because a new database has no tables yet.
        PaperDao.createTable(db, ifNotExists);
        SectionDao.createTable(db, ifNotExists);
        ItemDao.createTable(db, ifNotExists);
        HistoryExamScoreDao.createTable(db, ifNotExists);
        MainCardStatuDao.createTable(db, ifNotExists);
        SyncPraciticeScoreBeanDao.createTable(db, ifNotExists);
    }

    /** Drops all tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // onUpgrade passes true, so a table that is already gone does not stop the others from
        // being dropped.
        PaperDao.dropTable(db, ifExists);
        SectionDao.dropTable(db, ifExists);
        ItemDao.dropTable(db, ifExists);
        HistoryExamScoreDao.dropTable(db, ifExists);
        MainCardStatuDao.dropTable(db, ifExists);
        SyncPraciticeScoreBeanDao.dropTable(db, ifExists);
    }

    /** Creates the tables in a new database. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Every subclass opens the database at SCHEMA_VERSION; onUpgrade is left to the
            // subclasses.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Upgrades by dropping and re-creating every table: the stored scores are only a cache. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Dropping must come first; onCreate creates without the if-not-exists check, so it
            // would meet the old tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
        // Keyed by DAO class; a class not registered below has no config to hand to sessions.
        daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        registerDaoClass(PaperDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(ItemDao.class);
        registerDaoClass(HistoryExamScoreDao.class);
        registerDaoClass(MainCardStatuDao.class);
        registerDaoClass(SyncPraciticeScoreBeanDao.class);
    }

    private void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        // One config per DAO class, built once for this master's database.
        daoConfigMap.put(daoClass, new DaoConfig(db, daoClass));
    }

    public DaoSession newSession() {
        // Each call gives a new session with its own Session identity scope over the same database
        // and configs.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}

/*
 * Maps MainCardStatu objects to the four-column MAIN_CARD_STATU table: a row id key, a PAPER_ID
 * text and two REAL ratios. The column order in Properties, createTable, bindValues and both
 * readEntity methods must stay the same, and every field may be null in both directions.
 * createTable and dropTable are static and take a raw SQLiteDatabase; the instance methods are
 * AbstractDao overrides, and an insert writes the new row id back into the entity.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/**
 * DAO for table "MAIN_CARD_STATU".
 */
public class MainCardStatuDao extends AbstractDao<MainCardStatu, Long> {

    /**
     * createTable and dropTable spell this name out themselves, so renaming the table means
     * editing them too.
     */
    public static final String TABLENAME = "MAIN_CARD_STATU";

    /**
     * Properties of entity MainCardStatu. The ordinal is the column index in createTable, bindValues
     * (ordinal + 1) and readEntity (offset + ordinal).
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Paper_id = new Property(1, String.class, "paper_id", false, "PAPER_ID");
        /**
         * Both ratios are stored as REAL via bindDouble and read back with getFloat; nothing here
         * checks their range.
         */
        public final static Property Score_ratio = new Property(2, Float.class, "score_ratio", false, "SCORE_RATIO");
        public final static Property Subject_ratio = new Property(3, Float.class, "subject_ratio", false, "SUBJECT_RATIO");
    }

    public MainCardStatuDao(DaoConfig config) {
        super(config);
    }

    public MainCardStatuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false and the table present, execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases the SQLite row id, so a row inserted with a null id gets
        // a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'MAIN_CARD_STATU' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAPER_ID' TEXT," + // 1: paper_id
                "'SCORE_RATIO' REAL," + // 2: score_ratio
                "'SUBJECT_RATIO' REAL);"); // 3: subject_ratio
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the statement throws when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAIN_CARD_STATU'";
        db.execSQL(sql);
    }

    /** A null value is left unbound, so it goes in as NULL. */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainCardStatu entity) {
        // Null fields are skipped below, so this clearing keeps a reused statement from carrying
        // the previous entity's value into them.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String paper_id = entity.getPaper_id();
        if (paper_id != null) {
            stmt.bindString(2, paper_id);
        }

        Float score_ratio = entity.getScore_ratio();
        if (score_ratio != null) {
            // Position 3 is the Properties ordinal 2 plus one.
            stmt.bindDouble(3, score_ratio);
        }

        Float subject_ratio = entity.getSubject_ratio();
        if (subject_ratio != null) {
            stmt.bindDouble(4, subject_ratio);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MainCardStatu readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; with offset 2, subject_ratio would come from
        // cursor column 5.
        MainCardStatu entity = new MainCardStatu(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paper_id
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // score_ratio
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3) // subject_ratio
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MainCardStatu entity, int offset) {
        // Same mapping as the method above, written into an existing entity, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaper_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScore_ratio(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setSubject_ratio(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(MainCardStatu entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes can find this row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MainCardStatu entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

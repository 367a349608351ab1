/*
 * Maps SyncPraciticeScoreBean objects to rows of one SQLite table for the AbstractDao base.
 * createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and the two readEntity methods and readKey rebuild values from cursor columns. Column
 * position is shared across the class: Properties ordinal i, createTable column i, bind index i+1
 * and cursor offset+i must all name the same field. Adding or reordering a column therefore means
 * changing all four places together.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_PRACITICE_SCORE_BEAN".
*/
public class SyncPraciticeScoreBeanDao extends AbstractDao<SyncPraciticeScoreBean, Long> {

    /**
     * The same table name is written out as a literal inside createTable and dropTable, so
     * renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "SYNC_PRACITICE_SCORE_BEAN";

    /**
     * Properties of entity SyncPraciticeScoreBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it maps to the "_id" column, so it sits at
         * ordinal 0, bind index 1 and cursor offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Paper_id = new Property(1, String.class, "paper_id", false, "PAPER_ID");
        public final static Property Section_id = new Property(2, String.class, "section_id", false, "SECTION_ID");
        public final static Property Section_item_id = new Property(3, String.class, "section_item_id", false, "SECTION_ITEM_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Section_name = new Property(5, String.class, "section_name", false, "SECTION_NAME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Record_name = new Property(7, String.class, "record_name", false, "RECORD_NAME");
        /**
         * The five Float properties map to nullable REAL columns. IsLooked is a Boolean held in an
         * INTEGER column as 0 or 1.
         */
        public final static Property Curr_score = new Property(8, Float.class, "curr_score", false, "CURR_SCORE");
        public final static Property Max_score = new Property(9, Float.class, "max_score", false, "MAX_SCORE");
        public final static Property Accuracy = new Property(10, Float.class, "accuracy", false, "ACCURACY");
        public final static Property Fluency = new Property(11, Float.class, "fluency", false, "FLUENCY");
        public final static Property Full = new Property(12, Float.class, "full", false, "FULL");
        public final static Property IsLooked = new Property(13, Boolean.class, "isLooked", false, "IS_LOOKED");
    };


    public SyncPraciticeScoreBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SyncPraciticeScoreBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement can run against a database that already has the
        // table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The seven TEXT columns are NOT NULL, while the scores and IS_LOOKED may hold NULL;
        // bindValues and readEntity follow the same split.
        db.execSQL("CREATE TABLE " + constraint + "'SYNC_PRACITICE_SCORE_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAPER_ID' TEXT NOT NULL ," + // 1: paper_id
                "'SECTION_ID' TEXT NOT NULL ," + // 2: section_id
                "'SECTION_ITEM_ID' TEXT NOT NULL ," + // 3: section_item_id
                "'TYPE' TEXT NOT NULL ," + // 4: type
                "'SECTION_NAME' TEXT NOT NULL ," + // 5: section_name
                "'CONTENT' TEXT NOT NULL ," + // 6: content
                "'RECORD_NAME' TEXT NOT NULL ," + // 7: record_name
                "'CURR_SCORE' REAL," + // 8: curr_score
                "'MAX_SCORE' REAL," + // 9: max_score
                "'ACCURACY' REAL," + // 10: accuracy
                "'FLUENCY' REAL," + // 11: fluency
                "'FULL' REAL," + // 12: full
                "'IS_LOOKED' INTEGER);"); // 13: isLooked
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYNC_PRACITICE_SCORE_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SyncPraciticeScoreBean entity) {
        // The statement is reused across entities, so old bindings are cleared first. Without
        // this, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns a new rowid to the INTEGER PRIMARY KEY on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These seven string fields are bound without null checks; Android's bindString rejects
        // null with IllegalArgumentException, matching the NOT NULL columns.
        stmt.bindString(2, entity.getPaper_id());
        stmt.bindString(3, entity.getSection_id());
        stmt.bindString(4, entity.getSection_item_id());
        stmt.bindString(5, entity.getType());
        stmt.bindString(6, entity.getSection_name());
        stmt.bindString(7, entity.getContent());
        stmt.bindString(8, entity.getRecord_name());
 
        Float curr_score = entity.getCurr_score();
        if (curr_score != null) {
            // The float is widened to double for binding and narrowed back with getFloat on read,
            // so a stored value reads back as the same float.
            stmt.bindDouble(9, curr_score);
        }
 
        Float max_score = entity.getMax_score();
        if (max_score != null) {
            stmt.bindDouble(10, max_score);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(11, accuracy);
        }
 
        Float fluency = entity.getFluency();
        if (fluency != null) {
            stmt.bindDouble(12, fluency);
        }
 
        Float full = entity.getFull();
        if (full != null) {
            stmt.bindDouble(13, full);
        }
 
        Boolean isLooked = entity.getIsLooked();
        if (isLooked != null) {
            // This keeps three states: true is stored as 1, false as 0, and null stays unbound and
            // is stored as NULL.
            stmt.bindLong(14, isLooked ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which lets a query
        // place other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncPraciticeScoreBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order. For isLooked, any nonzero value reads
        // as true, so a stored 2 also becomes true.
        SyncPraciticeScoreBean entity = new SyncPraciticeScoreBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // paper_id
            cursor.getString(offset + 2), // section_id
            cursor.getString(offset + 3), // section_item_id
            cursor.getString(offset + 4), // type
            cursor.getString(offset + 5), // section_name
            cursor.getString(offset + 6), // content
            cursor.getString(offset + 7), // record_name
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // curr_score
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // max_score
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // accuracy
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // fluency
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // full
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // isLooked
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncPraciticeScoreBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor instead of creating a new
        // one, reusing the same column offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaper_id(cursor.getString(offset + 1));
        entity.setSection_id(cursor.getString(offset + 2));
        entity.setSection_item_id(cursor.getString(offset + 3));
        entity.setType(cursor.getString(offset + 4));
        entity.setSection_name(cursor.getString(offset + 5));
        entity.setContent(cursor.getString(offset + 6));
        entity.setRecord_name(cursor.getString(offset + 7));
        entity.setCurr_score(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setMax_score(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setAccuracy(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setFluency(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setFull(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setIsLooked(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SyncPraciticeScoreBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the insert's rowId is the _id value. Storing it on the
        // entity lets later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SyncPraciticeScoreBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows, which it matches by the
        // _id key.
        return true;
    }
    
}

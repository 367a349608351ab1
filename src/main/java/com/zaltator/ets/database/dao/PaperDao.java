/*
 * Maps Paper objects to the nine-column PAPER table and back. Properties, the CREATE TABLE column
 * list, the bind positions in bindValues and the offsets in both readEntity methods share one
 * column order, so a field added or moved must be changed in all of them. Each field is boxed and
 * nullable: null goes in as SQL NULL and comes back as null. createTable and dropTable are static
 * helpers for a raw SQLiteDatabase; the instance methods are the AbstractDao overrides, and an
 * insert writes the new row id back into the entity.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/**
 * DAO for table "PAPER".
 */
public class PaperDao extends AbstractDao<Paper, Long> {

    /**
     * The literal in createTable and dropTable repeats this name, so both must change together.
     */
    public static final String TABLENAME = "PAPER";

    /**
     * Properties of entity Paper. The ordinal is the column index in createTable, bindValues
     * (ordinal + 1) and readEntity (offset + ordinal).
     */
    public static class Properties {
        /**
         * The key property; its _id column holds the row id, which is written back to the entity
         * after insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pape_id = new Property(1, String.class, "pape_id", false, "PAPE_ID");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * SCORE is REAL: bound as double and narrowed back with getFloat, which is exact for any
         * Float value written here.
         */
        public final static Property Score = new Property(5, Float.class, "score", false, "SCORE");
        public final static Property Count = new Property(6, Integer.class, "count", false, "COUNT");
        /**
         * START_TIME and END_TIME are INTEGER columns, bound with bindLong and read with getLong,
         * so the full 64-bit value round-trips.
         */
        public final static Property Start_time = new Property(7, Long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(8, Long.class, "end_time", false, "END_TIME");
    }

    public PaperDao(DaoConfig config) {
        super(config);
    }

    public PaperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false and PAPER already present, execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY is SQLite's row id alias, so an insert with the id left NULL
        // is given the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'PAPER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAPE_ID' TEXT," + // 1: pape_id
                "'COMMENT' TEXT," + // 2: comment
                "'PATH' TEXT," + // 3: path
                "'TYPE' TEXT," + // 4: type
                "'SCORE' REAL," + // 5: score
                "'COUNT' INTEGER," + // 6: count
                "'START_TIME' INTEGER," + // 7: start_time
                "'END_TIME' INTEGER);"); // 8: end_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Throws through execSQL if the table is missing and ifExists is false.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAPER'";
        db.execSQL(sql);
    }

    /** A null value is left unbound, so it goes in as NULL. */
    @Override
    protected void bindValues(SQLiteStatement stmt, Paper entity) {
        // Since null fields are not bound below, this clearing keeps a reused statement from
        // writing the previous paper's value into them.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pape_id = entity.getPape_id();
        if (pape_id != null) {
            // Bind positions are ordinal plus one: pape_id, ordinal 1, goes to position 2.
            stmt.bindString(2, pape_id);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(6, score);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer widens to long for bindLong; getInt reads it back on load.
            stmt.bindLong(7, count);
        }

        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(8, start_time);
        }

        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(9, end_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column of this entity's block, which begins at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Paper readEntity(Cursor cursor, int offset) {
        // Reads each column at offset + ordinal; with offset 4, end_time would be read from cursor
        // column 12.
        Paper entity = new Paper(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pape_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // score
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // count
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // start_time
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // end_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Paper entity, int offset) {
        // Refills an existing Paper with the same mapping, overwriting every field including with
        // nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPape_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStart_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEnd_time(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Paper entity, long rowId) {
        // rowId is what SQLite assigned to _id; storing it makes the entity's key match the new
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Paper entity) {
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

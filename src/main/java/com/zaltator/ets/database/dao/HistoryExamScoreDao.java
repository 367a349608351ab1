/*
 * Maps HistoryExamScore objects to rows of a ten-column SQLite table and back. Four places follow
 * one column order: the Properties constants, the CREATE TABLE column list, the bind positions in
 * bindValues and the cursor offsets in both readEntity methods, so adding or moving a field means
 * changing all four together. createTable and dropTable are static and act on a raw
 * SQLiteDatabase, while the instance methods are the overrides the AbstractDao base class is built
 * around for inserts and loads. After an insert the new row id is written back into the entity as
 * its key.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_EXAM_SCORE".
 */
public class HistoryExamScoreDao extends AbstractDao<HistoryExamScore, Long> {

    /**
     * Matches the name quoted in the SQL of createTable and dropTable, but that SQL does not use
     * this constant, so a rename has to change both.
     */
    public static final String TABLENAME = "HISTORY_EXAM_SCORE";

    /**
     * Properties of entity HistoryExamScore. The ordinal is the column index in createTable, bindValues
     * (ordinal + 1) and readEntity (offset + ordinal).
     */
    public static class Properties {
        /**
         * The only property marked as key (fourth argument true); its column _id holds the SQLite
         * row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PaperId = new Property(1, String.class, "paperId", false, "PAPER_ID");
        public final static Property SectionId = new Property(2, String.class, "sectionId", false, "SECTION_ID");
        public final static Property Answer = new Property(3, String.class, "answer", false, "ANSWER");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * Stored in a REAL column: the Float widens exactly to double on bind and getFloat narrows
         * it back on read, so a value such as 0.1f round-trips unchanged.
         */
        public final static Property Score = new Property(5, Float.class, "score", false, "SCORE");
        public final static Property MaxScore = new Property(6, Float.class, "maxScore", false, "MAX_SCORE");
        public final static Property SectionName = new Property(7, String.class, "sectionName", false, "SECTION_NAME");
        public final static Property MXmlPath = new Property(8, String.class, "mXmlPath", false, "XML_PATH");
        /**
         * Declared Integer, but bindValues always binds it and both readEntity methods turn a NULL
         * column into 0, so unlike the other fields it never reads back as null.
         */
        public final static Property Expand = new Property(9, Integer.class, "expand", false, "EXPAND");
    }

    public HistoryExamScoreDao(DaoConfig config) {
        super(config);
    }

    public HistoryExamScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes execSQL throw;
        // with true that case does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's row id, so an insert
        // with the id left NULL gets the next row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY_EXAM_SCORE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAPER_ID' TEXT," + // 1: paperId
                "'SECTION_ID' TEXT," + // 2: sectionId
                "'ANSWER' TEXT," + // 3: answer
                "'TYPE' TEXT," + // 4: type
                "'SCORE' REAL," + // 5: score
                "'MAX_SCORE' REAL," + // 6: maxScore
                "'SECTION_NAME' TEXT," + // 7: sectionName
                "'XML_PATH' TEXT," + // 8: mXmlPath
                "'EXPAND' INTEGER);"); // 9: expand
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY_EXAM_SCORE'";
        db.execSQL(sql);
    }

    /** A null value is left unbound, so it goes in as NULL. */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryExamScore entity) {
        // Needed because null fields are skipped below: without clearing, a reused statement would
        // keep the previous entity's value at that position, so a null answer would be written
        // with the last row's answer.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindString(2, paperId);
        }

        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(3, sectionId);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(4, answer);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        Float score = entity.getScore();
        if (score != null) {
            // Bind positions are 1-based, one more than the Properties ordinal: score has ordinal
            // 5 and goes to position 6.
            stmt.bindDouble(6, score);
        }

        Float maxScore = entity.getMaxScore();
        if (maxScore != null) {
            stmt.bindDouble(7, maxScore);
        }

        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(8, sectionName);
        }

        String mXmlPath = entity.getmXmlPath();
        if (mXmlPath != null) {
            stmt.bindString(9, mXmlPath);
        }
        // Bound with no null check, so every row written here gets a value in EXPAND.
        stmt.bindLong(10, entity.getExpand());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of this entity's block is _id; offset is where the block starts in the cursor,
        // 0 for a plain query of this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryExamScore readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns in Properties order; with offset 3, for example,
        // score would be read from cursor column 8.
        HistoryExamScore entity = new HistoryExamScore(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paperId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sectionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // answer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // score
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // maxScore
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sectionName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mXmlPath
            cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9) // expand
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryExamScore entity, int offset) {
        // Same column mapping as the method above, but overwrites every field of an existing
        // entity in place instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaperId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSectionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setMaxScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setSectionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setmXmlPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExpand(cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(HistoryExamScore entity, long rowId) {
        // rowId is the value SQLite gave _id on insert, so the entity and the table agree on the
        // key from here on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryExamScore entity) {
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

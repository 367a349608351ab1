/*
 * Maps Item objects to rows of the ten-column ITEM table and back, using one column order that
 * Properties, createTable, bindValues and both readEntity methods must keep in step. Every field
 * is a nullable box: a null is written as SQL NULL and read back as null, so no default is
 * invented on either side. createTable and dropTable are static helpers for a raw SQLiteDatabase,
 * and the instance methods are the AbstractDao overrides; an insert writes the new row id back
 * into the entity's id.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/**
 * DAO for table "ITEM".
 */
public class ItemDao extends AbstractDao<Item, Long> {

    /**
     * The same name is written as a literal inside createTable and dropTable, so both places must
     * change with it.
     */
    public static final String TABLENAME = "ITEM";

    /**
     * Properties of entity Item. The ordinal is the column index in createTable, bindValues
     * (ordinal + 1) and readEntity (offset + ordinal).
     */
    public static class Properties {
        /**
         * Key property; after an insert, updateKeyAfterInsert stores the row id SQLite assigned
         * here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item_id = new Property(1, String.class, "item_id", false, "ITEM_ID");
        public final static Property Caption = new Property(2, String.class, "caption", false, "CAPTION");
        public final static Property Paper_id = new Property(3, String.class, "paper_id", false, "PAPER_ID");
        /**
         * QUESTION_SUM and COUNT are INTEGER columns, written with bindLong after the Integer
         * widens to long and read back with getInt.
         */
        public final static Property Question_sum = new Property(4, Integer.class, "question_sum", false, "QUESTION_SUM");
        /**
         * MAX_SCORE and SCORE are REAL: the Float widens exactly to double on bind and getFloat
         * narrows it back, so 7.5f is stored as 7.5 and read as 7.5f.
         */
        public final static Property Max_score = new Property(5, Float.class, "max_score", false, "MAX_SCORE");
        public final static Property Score = new Property(6, Float.class, "score", false, "SCORE");
        public final static Property Res_xml = new Property(7, String.class, "res_xml", false, "RES_XML");
        public final static Property Answer = new Property(8, String.class, "answer", false, "ANSWER");
        public final static Property Count = new Property(9, Integer.class, "count", false, "COUNT");
    }

    public ItemDao(DaoConfig config) {
        super(config);
    }

    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // If the table exists and ifNotExists is false, execSQL throws instead of skipping the
        // statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id declared INTEGER PRIMARY KEY is SQLite's row id, so inserting with a null id lets
        // SQLite pick the next one.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ITEM_ID' TEXT," + // 1: item_id
                "'CAPTION' TEXT," + // 2: caption
                "'PAPER_ID' TEXT," + // 3: paper_id
                "'QUESTION_SUM' INTEGER," + // 4: question_sum
                "'MAX_SCORE' REAL," + // 5: max_score
                "'SCORE' REAL," + // 6: score
                "'RES_XML' TEXT," + // 7: res_xml
                "'ANSWER' TEXT," + // 8: answer
                "'COUNT' INTEGER);"); // 9: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM'";
        db.execSQL(sql);
    }

    /** A null value is left unbound, so it goes in as NULL. */
    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        // Clearing first keeps a null field from inheriting the value bound for the previous
        // entity when the compiled statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String item_id = entity.getItem_id();
        if (item_id != null) {
            // Position is ordinal plus one: item_id has ordinal 1 and binds to position 2.
            stmt.bindString(2, item_id);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(3, caption);
        }

        String paper_id = entity.getPaper_id();
        if (paper_id != null) {
            stmt.bindString(4, paper_id);
        }

        Integer question_sum = entity.getQuestion_sum();
        if (question_sum != null) {
            stmt.bindLong(5, question_sum);
        }

        Float max_score = entity.getMax_score();
        if (max_score != null) {
            stmt.bindDouble(6, max_score);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(7, score);
        }

        String res_xml = entity.getRes_xml();
        if (res_xml != null) {
            stmt.bindString(8, res_xml);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(9, answer);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // COUNT is skipped when null, so it is stored as NULL and the read side turns it back
            // into null, not 0.
            stmt.bindLong(10, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // Reads each column at offset + ordinal and passes the values to the constructor in the
        // same order; with offset 2, answer would come from cursor column 10.
        Item entity = new Item(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // item_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // caption
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // paper_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // question_sum
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // max_score
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // score
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // res_xml
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // answer
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        // Refills an existing Item with the same mapping, setting every field, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItem_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCaption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaper_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuestion_sum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMax_score(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setRes_xml(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAnswer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // The row id from the insert becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Item entity) {
        // Null for a null entity and also for an entity whose id is still unset.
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

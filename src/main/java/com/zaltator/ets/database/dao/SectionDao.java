/*
 * Maps Section objects to rows of the SECTION table and back. Column order is fixed by the
 * Properties ordinals and has to stay in step across createTable, bindValues, which binds at
 * ordinal plus one because SQLite parameters start at 1, and readEntity, which reads at offset
 * plus ordinal. The base DAO calls these hooks on insert, update and query, and
 * updateKeyAfterInsert writes the new row id back into the entity, which PaperDBHelper reads right
 * after insert.
 */
package com.zaltator.ets.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.AbstractDao;
import com.zaltator.ets.third.greendao.Property;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

/** 
 * DAO for table "SECTION".
*/
public class SectionDao extends AbstractDao<Section, Long> {

    public static final String TABLENAME = "SECTION";

    /**
     * Properties of entity Section.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id maps to the primary key column _id, which getSection queries by.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Paper_id = new Property(1, String.class, "paper_id", false, "PAPER_ID");
        public final static Property Caption = new Property(2, String.class, "caption", false, "CAPTION");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Item_ids = new Property(4, String.class, "item_ids", false, "ITEM_IDS");
        public final static Property Question_sum = new Property(5, Integer.class, "question_sum", false, "QUESTION_SUM");
        public final static Property Score = new Property(6, Float.class, "score", false, "SCORE");
        public final static Property Count = new Property(7, Integer.class, "count", false, "COUNT");
        public final static Property Is_upload = new Property(8, Boolean.class, "is_upload", false, "IS_UPLOAD");
    }


    public SectionDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PAPER_ID, CAPTION, CATEGORY and ITEM_IDS are NOT NULL; the other columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAPER_ID' TEXT NOT NULL ," + // 1: paper_id
                "'CAPTION' TEXT NOT NULL ," + // 2: caption
                "'CATEGORY' TEXT NOT NULL ," + // 3: category
                "'ITEM_IDS' TEXT NOT NULL ," + // 4: item_ids
                "'QUESTION_SUM' INTEGER," + // 5: question_sum
                "'SCORE' REAL," + // 6: score
                "'COUNT' INTEGER," + // 7: count
                "'IS_UPLOAD' INTEGER);"); // 8: is_upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Section entity) {
        // clearBindings resets every slot to NULL, so a null field skipped below is stored as NULL
        // instead of keeping a value bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id the key slot stays NULL and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so these four fields must be set before any insert or update.
        stmt.bindString(2, entity.getPaper_id());
        stmt.bindString(3, entity.getCaption());
        stmt.bindString(4, entity.getCategory());
        stmt.bindString(5, entity.getItem_ids());
 
        Integer question_sum = entity.getQuestion_sum();
        if (question_sum != null) {
            stmt.bindLong(6, question_sum);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(7, score);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(8, count);
        }
 
        Boolean is_upload = entity.getIs_upload();
        if (is_upload != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(9, is_upload ? 1l: 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at this offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Section readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row at offset; nullable columns come back as null, and
        // is_upload reads true for any nonzero value.
        Section entity = new Section(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // paper_id
            cursor.getString(offset + 2), // caption
            cursor.getString(offset + 3), // category
            cursor.getString(offset + 4), // item_ids
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // question_sum
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // score
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // count
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // is_upload
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Section entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaper_id(cursor.getString(offset + 1));
        entity.setCaption(cursor.getString(offset + 2));
        entity.setCategory(cursor.getString(offset + 3));
        entity.setItem_ids(cursor.getString(offset + 4));
        entity.setQuestion_sum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIs_upload(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(Section entity, long rowId) {
        // The row id becomes the entity's id, so callers can read it right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Section entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update write changed entities back to their rows.
        return true;
    }
    
}

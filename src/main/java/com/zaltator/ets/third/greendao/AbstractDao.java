package com.zaltator.ets.third.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zaltator.ets.third.greendao.identityscope.IdentityScope;
import com.zaltator.ets.third.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the generated-style DAOs (database/dao): builds the INSERT/UPDATE/DELETE statements of
 * one table from its DaoConfig and maps rows to entities through the subclass's bindValues and
 * readEntity. Loaded entities go through the session's identity scope, keyed by primary key.
 * Every value reaches SQL as a bound parameter.
 *
 * @param <T> entity type
 * @param <K> primary key type
 */
public abstract class AbstractDao<T, K> {
    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    protected final AbstractDaoSession session;
    protected final IdentityScope<K, T> identityScope;

    private SQLiteStatement insertStatement;
    private SQLiteStatement updateStatement;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    @SuppressWarnings("unchecked")
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.session = daoSession;
        this.db = config.db;
        this.identityScope = (IdentityScope<K, T>) config.getIdentityScope();
    }

    /** Inserts the entity and writes the new row id back into it. Returns the row id. */
    public long insert(T entity) {
        long rowId;
        SQLiteStatement stmt = getInsertStatement();
        synchronized (stmt) {
            bindValues(stmt, entity);
            rowId = stmt.executeInsert();
        }
        K key = updateKeyAfterInsert(entity, rowId);
        attachEntity(key, entity);
        return rowId;
    }

    /** Updates the row of the entity's primary key with all its values. */
    public void update(T entity) {
        K key = getKey(entity);
        if (key == null) {
            throw new IllegalArgumentException("Cannot update entity without key in " + config.tablename);
        }
        SQLiteStatement stmt = getUpdateStatement();
        synchronized (stmt) {
            bindValues(stmt, entity);
            bindKey(stmt, config.allColumns.length + 1, key);
            stmt.execute();
        }
        attachEntity(key, entity);
    }

    /**
     * Rows matching the SQL that follows "SELECT ... FROM table", e.g. "WHERE PAPER_ID=? ORDER BY
     * _id"; the ? are bound to selectionArgs.
     */
    public List<T> queryRaw(String where, String... selectionArgs) {
        Cursor cursor = db.rawQuery(selectAll() + where, selectionArgs);
        try {
            List<T> list = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(loadCurrent(cursor, 0));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /** First row matching like queryRaw, or null. */
    public T queryRawFirst(String where, String... selectionArgs) {
        List<T> list = queryRaw(where, selectionArgs);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Drops every cached entity of this DAO, so the next reads come from the table. */
    public void detachAll() {
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    protected T loadCurrent(Cursor cursor, int offset) {
        if (identityScope == null) {
            return readEntity(cursor, offset);
        }
        K key = readKey(cursor, offset);
        if (key == null) {
            return readEntity(cursor, offset);
        }
        T entity = identityScope.get(key);
        if (entity != null) {
            if (isEntityUpdateable()) {
                // refresh the cached instance with the row as it is now
                readEntity(cursor, entity, offset);
            }
            return entity;
        }
        entity = readEntity(cursor, offset);
        identityScope.put(key, entity);
        return entity;
    }

    private void attachEntity(K key, T entity) {
        if (identityScope != null && key != null) {
            identityScope.put(key, entity);
        }
    }

    private String selectAll() {
        StringBuilder sb = new StringBuilder("SELECT ");
        appendColumns(sb, config.allColumns);
        sb.append(" FROM \"").append(config.tablename).append("\" ");
        return sb.toString();
    }

    private static void appendColumns(StringBuilder sb, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('"').append(columns[i]).append('"');
        }
    }

    private String pkColumn() {
        if (config.pkProperty == null) {
            throw new IllegalStateException(config.tablename + " has no primary key");
        }
        return config.pkProperty.columnName;
    }

    private void bindKey(SQLiteStatement stmt, int index, K key) {
        if (key instanceof Long) {
            stmt.bindLong(index, (Long) key);
        } else if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }

    private SQLiteStatement getInsertStatement() {
        if (insertStatement == null) {
            StringBuilder sb = new StringBuilder("INSERT INTO \"").append(config.tablename).append("\" (");
            appendColumns(sb, config.allColumns);
            sb.append(") VALUES (");
            for (int i = 0; i < config.allColumns.length; i++) {
                sb.append(i > 0 ? ",?" : "?");
            }
            sb.append(')');
            insertStatement = db.compileStatement(sb.toString());
        }
        return insertStatement;
    }

    private SQLiteStatement getUpdateStatement() {
        if (updateStatement == null) {
            StringBuilder sb = new StringBuilder("UPDATE \"").append(config.tablename).append("\" SET ");
            for (int i = 0; i < config.allColumns.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('"').append(config.allColumns[i]).append("\"=?");
            }
            sb.append(" WHERE \"").append(pkColumn()).append("\"=?");
            updateStatement = db.compileStatement(sb.toString());
        }
        return updateStatement;
    }

    /** Binds all values of the entity in column order (index = ordinal + 1). */
    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    /** Reads the key from the cursor's columns starting at offset. */
    public abstract K readKey(Cursor cursor, int offset);

    /** Reads a new entity from the cursor's columns starting at offset. */
    public abstract T readEntity(Cursor cursor, int offset);

    /** Reads the cursor's columns into an existing entity. */
    public abstract void readEntity(Cursor cursor, T entity, int offset);

    /** Sets the row id given by an insert as the entity's key. */
    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    /** The entity's key, or null. */
    public abstract K getKey(T entity);

    /** Whether a cached entity may be refreshed from a row. */
    protected abstract boolean isEntityUpdateable();
}

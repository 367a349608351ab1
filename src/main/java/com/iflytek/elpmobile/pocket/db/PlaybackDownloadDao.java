/*
 * Stores playback download records in PlaybackDownloadTable, scoped to the user id that
 * UserManager reports. Every query, update and delete filters on that current id. Rows come back
 * through SELECT * and are mapped by column position in cursorToInfo, so the create statement's
 * column order must match. A record is found by its vod id or, when it has none, by the domain,
 * join password and room number triple; save uses that triple to choose between update and insert.
 * Lookups turn errors into null or false, and failed writes are ignored.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.db.TableManager;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.db.DatabaseSchema.Columns.PlaybackDownloadColumns;
import com.iflytek.elpmobile.pocket.manager.DBManager;
import com.iflytek.elpmobile.pocket.ui.gensee.download.PlaybackDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class PlaybackDownloadDao implements TableManager, DatabaseSchema.Columns.PlaybackDownloadColumns,
        DatabaseSchema.Statements.PlaybackDownloadSql {

    private static final String TAG = "devuser";

    /**
     * Performs every SQL call in this class; supplied by the caller and never replaced.
     */
    private DBManager dbManager;

    public PlaybackDownloadDao(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * Runs the CREATE in a transaction. Any failure, such as the table already existing, is
     * swallowed, and endTransaction without the success mark rolls it back.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        Logger.d("BaseDBManager", "devuser createTable");
        try {
            db.beginTransaction();
            db.execSQL(CREATE_PLAYBACK_DOWNLOAD_TABLE_SQL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void recreateTable(SQLiteDatabase db) {

    }

    /**
     * Drops the table, losing every user's records, then recreates it empty. createTable runs in
     * finally after endTransaction, so it runs even when the drop failed. The result is false on
     * every path.
     */
    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("BaseDBManager", "devuser upgradeTable");
        try {
            db.beginTransaction();
            db.execSQL(DROP_PLAYBACK_DOWNLOAD_TABLE_SQL);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            createTable(db);
        }
        return false;
    }

    /**
     * Lists the current user's rows in no set order. An empty list means there are none, while
     * null means the query or a row read threw.
     */
    public List<PlaybackDownloadInfo> getAllDownloads() {
        String queryString = "SELECT * FROM " + TABLE_NAME + " where " + USER_ID_COLUMN + " = ?";
        List<PlaybackDownloadInfo> playbacks = null;
        Cursor cursor = null;
        try {
            cursor = dbManager.rawQuery(queryString, new String[]{UserManager.getInstance().getUserId()});
            playbacks = new ArrayList<PlaybackDownloadInfo>();
            while (cursor.moveToNext()) {
                playbacks.add(cursorToInfo(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return playbacks;
    }

    public void save(PlaybackDownloadInfo info) {
        if (info == null)
            return;

        // This lookup catches its own errors; a null from it leads to an insert.
        PlaybackDownloadInfo findInfo = findByRoom(info.getDomain(), info.getJoinPwd(), info.getRoomNumber());

        try {
            if (findInfo != null) {
                ContentValues values = new ContentValues();
                // An update writes only progress and status; the stored domain, password, room,
                // description and user id stay as they are.
                values.put(PlaybackDownloadColumns.PROGRESS_COLUMN, info.getProgress());
                values.put(PlaybackDownloadColumns.DOWN_STATUS_COLUMN, info.getDownStatus());

                // When the stored row has a vod id, the update matches on vod_id and the current
                // user id.
                String whereClause = String.format("%s = ? and %s = ?", VOD_ID_COLUMN, USER_ID_COLUMN);
                String vodId = findInfo.getVodId();
                String[] whereArgs = new String[]{vodId, UserManager.getInstance().getUserId()};
                // A stored row without a vod id is matched by its room triple instead, and the
                // incoming vod id is written into it. For example, if the stored vod id is empty
                // and info carries v1, this save sets vod_id to v1, and the next save matches on
                // v1.
                if (TextUtils.isEmpty(vodId)) {
                    whereClause = String.format("%s = ? and %s = ? and %s = ? and %s = ?", DOMAIN_COLUMN, JOIN_PWD_COLUMN,
                            ROOM_NUMBER_COLUMN, USER_ID_COLUMN);
                    whereArgs = new String[]{findInfo.getDomain(), findInfo.getJoinPwd(), findInfo.getRoomNumber(),
                            UserManager.getInstance().getUserId()};

                    values.put(VOD_ID_COLUMN, info.getVodId());
                }

                dbManager.update(TABLE_NAME, values, whereClause, whereArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put(PlaybackDownloadColumns.DOMAIN_COLUMN, info.getDomain());
                values.put(PlaybackDownloadColumns.JOIN_PWD_COLUMN, info.getJoinPwd());
                values.put(PlaybackDownloadColumns.ROOM_NUMBER_COLUMN, info.getRoomNumber());
                values.put(PlaybackDownloadColumns.PROGRESS_COLUMN, info.getProgress());
                values.put(PlaybackDownloadColumns.DOWN_STATUS_COLUMN, info.getDownStatus());
                values.put(PlaybackDownloadColumns.DESCRIPTION_COLUMN, info.getDescription());
                // The user id comes from info, yet every lookup filters on UserManager's current
                // id, so this row is found again only when the two match.
                values.put(PlaybackDownloadColumns.USER_ID_COLUMN, info.getUserId());
                values.put(PlaybackDownloadColumns.VOD_ID_COLUMN, info.getVodId());
                dbManager.insert(TABLE_NAME, values);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rows are deleted only by vod id, so a row that still lacks one is removed by neither method.
     */
    public void deleteByInfo(PlaybackDownloadInfo info) {
        if (info != null) {
            deleteByVodId(info.getVodId());
        }
    }

    public void deleteByVodId(String vodId) {
        if (TextUtils.isEmpty(vodId))
            return;

        try {
            dbManager.execSQL("delete from " + TABLE_NAME + " where " + VOD_ID_COLUMN + " = ? and " + USER_ID_COLUMN + " = ? ", new String[]{vodId,
                    UserManager.getInstance().getUserId()});
        } catch (Exception e) {

        }
    }

    /**
     * Returns null unless info has a vod id, but the lookup itself goes by the room triple, not by
     * that id.
     */
    public PlaybackDownloadInfo findByInfo(PlaybackDownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getVodId())) {
            return findByRoom(info.getDomain(), info.getJoinPwd(), info.getRoomNumber());
        }
        return null;
    }

    public PlaybackDownloadInfo findByRoom(String domain, String joinPwd, String roomNumber) {
        PlaybackDownloadInfo info = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is returned; null means no match or a logged error.
            String sql = "select * from " + TABLE_NAME + " where " + DOMAIN_COLUMN + " = ? and " + JOIN_PWD_COLUMN + " = ? and " + ROOM_NUMBER_COLUMN + " = ?  and " + USER_ID_COLUMN + " = ?";
            cursor = dbManager.rawQuery(sql, new String[]{domain, joinPwd, roomNumber, UserManager.getInstance().getUserId()});
            if (cursor != null && cursor.moveToNext()) {
                info = cursorToInfo(cursor);
            }
        } catch (Exception e) {
            Logger.d("BaseDBManager", e.getMessage());
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return info;
    }

    public PlaybackDownloadInfo findByVodId(String vodId) {
        PlaybackDownloadInfo info = null;
        if (TextUtils.isEmpty(vodId))
            return info;

        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + VOD_ID_COLUMN + " = ? and " + USER_ID_COLUMN + " = ?";
            cursor = dbManager.rawQuery(sql, new String[]{vodId, UserManager.getInstance().getUserId()});
            if (cursor != null && cursor.moveToNext()) {
                info = cursorToInfo(cursor);
            }
        } catch (Exception e) {
            Logger.d("BaseDBManager", e.getMessage());
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * Same query as findByRoom, but it only reports whether a row exists; an error counts as
     * absent.
     */
    public boolean existsByRoom(String domain, String joinPwd, String roomNumber) {
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + DOMAIN_COLUMN + " = ? and " + JOIN_PWD_COLUMN + " = ? and " + ROOM_NUMBER_COLUMN + " = ? and " + USER_ID_COLUMN + " = ?";
            cursor = dbManager.rawQuery(sql, new String[]{domain, joinPwd, roomNumber, UserManager.getInstance().getUserId()});
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Maps columns by position, not by name, so it depends on SELECT * returning the create
     * statement's column order; for example, index 3 is vod_id and index 4 is down_status.
     */
    private PlaybackDownloadInfo cursorToInfo(Cursor cursor) {
        PlaybackDownloadInfo info = null;
        if (cursor != null) {
            info = new PlaybackDownloadInfo();
            info.setDomain(cursor.getString(0));
            info.setJoinPwd(cursor.getString(1));
            info.setRoomNumber(cursor.getString(2));
            info.setVodId(cursor.getString(3));
            info.setDownStatus(cursor.getInt(4));
            info.setProgress(cursor.getInt(5));
            info.setDescription(cursor.getString(6));
            info.setUserId(cursor.getString(7));
        }

        return info;
    }
}

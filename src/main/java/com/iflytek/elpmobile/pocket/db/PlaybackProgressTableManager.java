/*
 * Stores each user's playback position for recorded lessons in a SQLite table, where rows are
 * looked up by domain, join password and room number plus the current user's id. The framework
 * calls createTable when the database is created and upgradeTable when its version changes;
 * upgradeTable drops and rebuilds the table, so all saved progress is lost. saveProgress first
 * calls findByRoom to choose between an update and an insert. Updates and deletes then match on
 * vod_id and user id. Every query reads the user id from UserManager at call time, and database
 * errors are swallowed, surfacing only as null, false or no change.
 */
package com.iflytek.elpmobile.pocket.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.db.TableManager;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.manager.DBManager;
import com.iflytek.elpmobile.pocket.ui.model.PlaybackProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放进度表
 */
public class PlaybackProgressTableManager implements TableManager, PlaybackProgressTableContract, PlaybackProgressRepository {
    /**
     * Used only as a prefix in log messages; the actual log tag passed to Logger is
     * "BaseDBManager".
     */
    private static final String TAG = "playbackdev";

    private DBManager dbManager;

    public PlaybackProgressTableManager(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Logger.d("BaseDBManager", TAG + " createTable");
        try {
            db.beginTransaction();
            // The column order here fixes the indexes that readProgress reads by position, so
            // adding or reordering columns means changing readProgress too.
            String sql = "CREATE TABLE PlaybackProgressTable ( "
                    + "domain VARCHAR(200), "
                    + "join_pwd VARCHAR(50), "
                    + "room_number VARCHAR(50), "
                    + "vod_id VARCHAR(50), "
                    + "duration INTEGER, "
                    + "position INTEGER, "
                    + "description TEXT, "
                    + "user_id VARCHAR(100)" + ");";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("BaseDBManager", TAG + " upgradeTable");
        try {
            db.beginTransaction();
            String sql = " DROP TABLE IF EXISTS PlaybackProgressTable;";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            // createTable runs from finally, so the table is rebuilt even when the drop threw.
            createTable(db);
        }
        // Returns false whatever happened above.
        return false;
    }

    @Override
    public void recreateTable(SQLiteDatabase db) {
    }

    /**
     * Returns an empty list when the user has no rows and null when the query fails, so callers
     * must handle both.
     */
    public List<PlaybackProgress> getAllProgress() {
        String sql = "SELECT * FROM PlaybackProgressTable where user_id = ?";
        String[] args = {UserManager.getInstance().getUserId()};
        Cursor c = null;
        List<PlaybackProgress> list = null;
        try {
            c = dbManager.rawQuery(sql, args);
            list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(readProgress(c));
            }
            c.close();
        } catch (Exception e) {
            list = null;
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return list;
    }

    public void saveProgress(PlaybackProgress progress) {
        if (progress == null) {
            return;
        }
        // The lookup runs outside the try. If findByRoom fails it returns null, and the save falls
        // through to an insert.
        PlaybackProgress DBProgress = findByRoom(progress.getDomain(), progress.getJoinPwd(), progress.getRoomNumber());
        try {
            if (DBProgress != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("duration", progress.getDuration());
                contentValues.put("position", progress.getPosition());
                // An existing row has only duration and position changed, matched by the stored
                // row's vod_id and the current user's id, not by room.
                String whereClause = String.format("%s = ? and %s = ?", "vod_id", "user_id");
                String[] whereArgs = {DBProgress.getVodId(), UserManager.getInstance().getUserId()};
                dbManager.update("PlaybackProgressTable", contentValues, whereClause, whereArgs);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("domain", progress.getDomain());
                contentValues.put("join_pwd", progress.getJoinPwd());
                contentValues.put("room_number", progress.getRoomNumber());
                contentValues.put("duration", progress.getDuration());
                contentValues.put("position", progress.getPosition());
                // The insert takes the user id from the progress object, while every lookup
                // filters on the current UserManager id. A row saved under a different id is
                // therefore never found by findByRoom.
                contentValues.put("user_id", progress.getUserId());
                contentValues.put("vod_id", progress.getVodId());
                dbManager.insert("PlaybackProgressTable", contentValues);
            }
        } catch (Exception e) {
        }
    }

    public void deleteProgress(PlaybackProgress progress) {
        if (progress != null) {
            deleteByVodId(progress.getVodId());
        }
    }

    /**
     * A null or empty id deletes nothing, and the delete only touches the current user's rows.
     */
    public void deleteByVodId(String vodId){
        if(!TextUtils.isEmpty(vodId)) {
            try {
                String sql = "delete from PlaybackProgressTable where vod_id = ? and user_id = ? ";
                String[] args = {vodId, UserManager.getInstance().getUserId()};
                dbManager.execSQL(sql, args);
            } catch (Exception e) {
            }
        }
    }

    public PlaybackProgress findProgress(PlaybackProgress progress) {
        if (progress == null) {
            return null;
        }
        return findByRoom(progress.getDomain(), progress.getJoinPwd(), progress.getRoomNumber());
    }

    /**
     * Returns the first matching row, or null when nothing matches or the query throws; the
     * exception message is logged.
     */
    public PlaybackProgress findByRoom(String domain, String joinPwd, String roomNo) {
        PlaybackProgress ret = null;
        Cursor c = null;
        try {
            String sql = "select * from PlaybackProgressTable where domain = ? and join_pwd = ? and room_number = ?  and user_id = ?";
            String[] args = {domain, joinPwd, roomNo, UserManager.getInstance().getUserId()};
            c = dbManager.rawQuery(sql, args);
            if (c != null && c.moveToNext()) {
                ret = readProgress(c);
            }
        } catch (Exception e) {
            Logger.d("BaseDBManager", e.getMessage());
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return ret;
    }

    /**
     * Uses the same filter as findByRoom but only reports whether any row exists, giving false on
     * error.
     */
    public boolean existsInRoom(String domain, String joinPwd, String roomNo) {
        Cursor c = null;
        boolean exists = false;
        try {
            String sql = "select * from PlaybackProgressTable where domain = ? and join_pwd = ? and room_number = ? and user_id = ?";
            String[] array = {domain, joinPwd, roomNo, UserManager.getInstance().getUserId()};
            c = dbManager.rawQuery(sql, array);
            exists = c != null && c.moveToNext();
        } catch (Exception e) {
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return exists;
    }

    /**
     * Reads by column index: 0 domain, 1 join_pwd, 2 room_number, 3 vod_id, 4 duration, 5
     * position, 7 user_id. Index 6, description, is not copied into the result.
     */
    private PlaybackProgress readProgress(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        PlaybackProgress progress = new PlaybackProgress();
        progress.setDomain(cursor.getString(0));
        progress.setJoinPwd(cursor.getString(1));
        progress.setRoomNumber(cursor.getString(2));
        progress.setVodId(cursor.getString(3));
        progress.setDuration(cursor.getInt(4));
        progress.setPosition(cursor.getInt(5));
        progress.setUserId(cursor.getString(7));
        return progress;
    }
}

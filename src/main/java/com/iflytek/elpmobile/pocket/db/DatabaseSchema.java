/*
 * Defines the table names, column names and CREATE and DROP statements for three SQLite tables:
 * search history, playback progress and playback downloads. Statements builds its SQL from the
 * Columns constants. DAOs such as PlaybackDownloadDao implement both nested interfaces so the
 * names read unqualified. Interface fields are implicitly public static final, and the nested
 * classes are protected, so they reach only this package and subclasses.
 */
package com.iflytek.elpmobile.pocket.db;

public class DatabaseSchema {

    /**
     * 所有表的表名、建表语句、删除表语句
     */
    protected static class Statements {

        protected interface SearchHistorySql {

            String TABLE_NAME = "SearchHistoryTable";

            /**
             * All three columns, time included, are VARCHAR(50); SQLite gives them text affinity
             * and does not enforce the length.
             */
            String CREATE_SEARCH_HISTORY_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
                    + Columns.SearchHistoryColumns.ID_COLUMN + " VARCHAR(50), "
                    + Columns.SearchHistoryColumns.USER_ID_COLUMN + " VARCHAR(50), "
                    + Columns.SearchHistoryColumns.TIME_COLUMN + " VARCHAR(50));";

            /**
             * IF EXISTS lets the drop run on a database where the table was never created.
             */
            String DROP_SEARCH_HISTORY_TABLE_SQL = " DROP TABLE IF EXISTS " + TABLE_NAME + ";";

        }

        /**
         * 播放记录表
         */
        protected interface PlaybackProgressSql {

            String TABLE_NAME = "PlaybackProgressTable";

            /**
             * No table here declares a primary key or a unique constraint, so the database accepts
             * duplicate rows. For downloads, PlaybackDownloadDao.save keeps one row per room by
             * looking it up first.
             */
            String CREATE_PLAYBACK_PROGRESS_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
                    + Columns.PlaybackProgressColumns.DOMAIN_COLUMN + " VARCHAR(200), "
                    + Columns.PlaybackProgressColumns.JOIN_PWD_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackProgressColumns.ROOM_NUMBER_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackProgressColumns.VOD_ID_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackProgressColumns.DURATION_COLUMN + " INTEGER, "
                    + Columns.PlaybackProgressColumns.POSITION_COLUMN + " INTEGER, "
                    + Columns.PlaybackProgressColumns.DESCRIPTION_COLUMN + " TEXT, "
                    + Columns.PlaybackProgressColumns.USER_ID_COLUMN + " VARCHAR(100));";

            String DROP_PLAYBACK_PROGRESS_TABLE_SQL = " DROP TABLE IF EXISTS " + TABLE_NAME + ";";

        }

        /**
         * 播放缓存表
         */
        protected interface PlaybackDownloadSql {

            String TABLE_NAME = "PlaybackDownloadTable";

            /**
             * This column order is part of the contract, because PlaybackDownloadDao reads rows
             * from SELECT * by position: domain 0, join_pwd 1, room_number 2, vod_id 3,
             * down_status 4, progress 5, description 6, user_id 7. Reordering or inserting a
             * column shifts every field after it.
             */
            String CREATE_PLAYBACK_DOWNLOAD_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
                    + Columns.PlaybackDownloadColumns.DOMAIN_COLUMN + " VARCHAR(200), "
                    + Columns.PlaybackDownloadColumns.JOIN_PWD_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackDownloadColumns.ROOM_NUMBER_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackDownloadColumns.VOD_ID_COLUMN + " VARCHAR(50), "
                    + Columns.PlaybackDownloadColumns.DOWN_STATUS_COLUMN + " INTEGER, "
                    + Columns.PlaybackDownloadColumns.PROGRESS_COLUMN + " INTEGER, "
                    + Columns.PlaybackDownloadColumns.DESCRIPTION_COLUMN + " TEXT, "
                    + Columns.PlaybackDownloadColumns.USER_ID_COLUMN + " VARCHAR(100));";

            String DROP_PLAYBACK_DOWNLOAD_TABLE_SQL = " DROP TABLE IF EXISTS " + TABLE_NAME + ";";

        }

    }

    /**
     * 所有表的列名
     */
    protected static class Columns {

        /**
         * 回放视频缓存列
         */
        protected interface PlaybackDownloadColumns {

            String DOMAIN_COLUMN = "domain";

            String JOIN_PWD_COLUMN = "join_pwd";

            String ROOM_NUMBER_COLUMN = "room_number";

            String VOD_ID_COLUMN = "vod_id";

            String DOWN_STATUS_COLUMN = "down_status";

            String PROGRESS_COLUMN = "progress";

            String DESCRIPTION_COLUMN = "description";

            String USER_ID_COLUMN = "user_id";

        }

        /**
         * 回放视频播放记录列
         */
        protected interface PlaybackProgressColumns {

            String DOMAIN_COLUMN = "domain";

            String JOIN_PWD_COLUMN = "join_pwd";

            String ROOM_NUMBER_COLUMN = "room_number";

            String VOD_ID_COLUMN = "vod_id";

            String DURATION_COLUMN = "duration";

            String POSITION_COLUMN = "position";

            String DESCRIPTION_COLUMN = "description";

            String USER_ID_COLUMN = "user_id";

        }

        /**
         * 搜索历史列
         */
        protected interface SearchHistoryColumns {

            String ID_COLUMN = "id";

            /**
             * Search history uses the camel-case userId, while both playback tables use user_id.
             */
            String USER_ID_COLUMN = "userId";

            String TIME_COLUMN = "time";

        }

    }
}

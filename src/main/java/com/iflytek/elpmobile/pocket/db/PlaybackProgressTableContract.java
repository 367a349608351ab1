package com.iflytek.elpmobile.pocket.db;

/**
 * Names and statements of the playback progress table.
 */
public interface PlaybackProgressTableContract extends DatabaseSchema.Columns.PlaybackProgressColumns,
        DatabaseSchema.Statements.PlaybackProgressSql {
}

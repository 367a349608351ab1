package com.iflytek.elpmobile.pocket.db;

/**
 * Names and statements of the search history table.
 */
public interface SearchHistoryTableContract extends DatabaseSchema.Columns.SearchHistoryColumns,
        DatabaseSchema.Statements.SearchHistorySql {
}

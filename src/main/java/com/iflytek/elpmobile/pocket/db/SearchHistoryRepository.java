/*
 * Saves, checks, deletes and clears search entries keyed by id with a time, and lists recent ones
 * for a column, limited by maxCount.
 */
package com.iflytek.elpmobile.pocket.db;

import java.util.List;

/**
 * Recent searches of the current user.
 */
public interface SearchHistoryRepository {

    void saveSearch(String id, String time);

    void deleteSearch(String id);

    boolean existsSearch(String id);

    List<String> loadRecent(int maxCount, String columnId);

    void clearAll();
}

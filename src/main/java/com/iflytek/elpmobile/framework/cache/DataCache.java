package com.iflytek.elpmobile.framework.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Framework memory cache of objects by key, cleared when the app's screens are gone.
 */
public class DataCache {

    private static DataCache instance;

    private final Map<String, Object> mData = new HashMap<>();

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        mData.put(key, value);
    }

    public synchronized Object get(String key) {
        return mData.get(key);
    }

    public synchronized void clear() {
        mData.clear();
    }
}

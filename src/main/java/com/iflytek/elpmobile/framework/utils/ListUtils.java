package com.iflytek.elpmobile.framework.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * @return true for a null or empty list
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

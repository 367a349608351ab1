/*
 * Treats null and empty collections alike as empty.
 */
package com.iflytek.elpmobile.pocket.ui.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe emptiness checks for lists.
 */
public final class ListUtils2 {

    private ListUtils2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        // A list is a Collection, so this defers to isEmpty.
        return isEmpty(list);
    }
}

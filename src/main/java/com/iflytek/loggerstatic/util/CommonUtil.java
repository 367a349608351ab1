package com.iflytek.loggerstatic.util;

public class CommonUtil {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}

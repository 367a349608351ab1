package com.iflytek.fsp.shield.android.sdk.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers of the gateway SDK. (Part of the API gateway SDK com.iflytek.fsp.shield, written
 * here for the missing classes.)
 */
public class Util {

    public static boolean isNotEmptyString(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNotEmptyArray(byte[] array) {
        return array != null && array.length > 0;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

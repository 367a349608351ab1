package com.iflytek.elpmobile.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class CryptoUtils {

    /**
     * @return the MD5 digest of the UTF-8 bytes of text
     */
    public static byte[] getMd5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the bytes as lowercase hex
     */
    public static String toHex(byte[] bytes) {
        return MD5Utils.toHex(bytes);
    }
}

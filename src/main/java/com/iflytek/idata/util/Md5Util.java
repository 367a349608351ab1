/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string, using MessageDigest and a
 * 2048-byte read loop. An empty file or any error gives null, and errors are logged at debug level
 * only.
 */
package com.iflytek.idata.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Maps a 4-bit value to its lowercase hex character.
     */
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取文件MD5
     *
     * @return 文件MD5
     */
    public static String md5(File file) {
        String md5 = null;
        RandomAccessFile input = null;
        try {
            int len = -1;
            byte[] bytes = new byte[2048];
            MessageDigest md = MessageDigest.getInstance("MD5");

            input = new RandomAccessFile(file, "r");
            // An empty file skips hashing and returns null rather than the digest of empty input.
            if (input.length() > 0) {
                input.seek(0);
                while ((len = input.read(bytes)) > 0) {
                    md.update(bytes, 0, len);
                }

                input.close();
                // Nulling the reference after the explicit close makes the finally block skip it.
                input = null;

                bytes = md.digest();

                char chr[] = new char[bytes.length * 2];
                int tmpCnt = 0;
                byte tmpByte;
                for (int i = 0; i < bytes.length; i++) {
                    tmpByte = bytes[i];
                    // The byte is widened with sign extension before the shift, so the mask keeps
                    // only the high nibble; e.g. byte -1 (0xff) writes "ff".
                    chr[tmpCnt++] = HEX_DIGITS[(tmpByte >>> 4) & 0xf];
                    chr[tmpCnt++] = HEX_DIGITS[tmpByte & 0xf];
                }

                return new String(chr);
            } else {
                input.close();
                input = null;
            }
        } catch (NoSuchAlgorithmException e) {
            IDataLog.debug("MD5Helper", "md5EncodeFile NoSuchAlgorithmException",
                    e);
        } catch (FileNotFoundException e) {
            IDataLog.debug("MD5Helper", "md5EncodeFile FileNotFoundException", e);
        } catch (Exception e) {
            IDataLog.debug("MD5Helper", "md5EncodeFile IOException", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        return md5;
    }
}

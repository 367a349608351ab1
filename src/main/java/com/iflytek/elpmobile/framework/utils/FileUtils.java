package com.iflytek.elpmobile.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Framework file helpers.
 */
public class FileUtils {

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean fileIsExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileIsExist(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteAllFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
            }
        }
        file.delete();
    }

    /**
     * @return the bytes of the file, null when it cannot be read
     */
    public static byte[] getBuffer(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCloseable(in);
        }
    }

    /**
     * @return the text of the file, null when it cannot be read
     */
    public static StringBuffer readText(String path, String charset) {
        byte[] bytes = getBuffer(path);
        if (bytes == null) {
            return null;
        }
        try {
            return new StringBuffer(new String(bytes, charset));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes text to the file (UTF-8), replacing what it held.
     */
    public static boolean writeString(String path, String text) {
        try {
            return writeBytes(path, (text == null ? "" : text).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     */
    public static boolean writeBytes(String path, byte[] bytes) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCloseable(out);
        }
    }

    /**
     * @return true when the file was copied
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(srcPath);
            return copyFile(in, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCloseable(in);
        }
    }

    /**
     * Writes what the stream holds to the file (the stream stays open).
     *
     * @return true when the file was written
     */
    public static boolean copyFile(InputStream in, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            copy(in, out);
            return true;
        } finally {
            closeCloseable(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}

/*
 * A file cache keyed by text: each key's md5 names one file in the cache's folder. There are three
 * lazily made singletons, over the data, temp and image folders given by FileConstantUtils. Text
 * is written through the framework's FileUtils, numbers are kept as their decimal text, and
 * bitmaps are kept as PNG files. Putting null text deletes the entry.
 */
package com.zaltator.ets.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltator.ets.utils.EncryptionUtils;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File cache (ACache-like): each key is a file, named by the key's md5, in the cache's folder.
 * Three caches: data (FileConstantUtils data dir), temp (temp dir) and images (img dir).
 */
public class ETSCache {

    /**
     * Each instance is made on its first request; the static getters share the class lock, so only
     * one is ever made.
     */
    private static ETSCache sDataCache;
    private static ETSCache sTempCache;
    private static ETSCache sImgCache;

    private final File mDir;

    private ETSCache(File dir) {
        mDir = dir;
    }

    /**
     * The instance is made whether or not the folder could be created, unlike the image cache.
     */
    public static synchronized ETSCache getDataCache() {
        if (sDataCache == null) {
            sDataCache = new ETSCache(makeDir(FileConstantUtils.getCacheDataDir()));
        }
        return sDataCache;
    }

    public static synchronized ETSCache getTempCache() {
        if (sTempCache == null) {
            sTempCache = new ETSCache(makeDir(FileConstantUtils.getCacheTempDir()));
        }
        return sTempCache;
    }

    /**
     * @return the image cache, null when its folder cannot be made
     */
    public static synchronized ETSCache getImgCache() {
        // When the path is not a directory, the instance stays null and the next call tries again.
        if (sImgCache == null) {
            File dir = makeDir(FileConstantUtils.getCacheImgDir());
            if (dir.isDirectory()) {
                sImgCache = new ETSCache(dir);
            }
        }
        return sImgCache;
    }

    /**
     * The result of mkdirs is not checked; getImgCache checks the folder itself with isDirectory.
     */
    private static File makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The same key always gives the same file name, so a second put with that key overwrites the
     * first.
     */
    private File getFile(String key) {
        return new File(mDir, EncryptionUtils.md5(key));
    }

    public synchronized void put(String key, String value) {
        // Null deletes the file, so a later read finds no entry.
        if (value == null) {
            remove(key);
        } else {
            com.iflytek.elpmobile.framework.utils.FileUtils.writeString(getFile(key).getAbsolutePath(), value);
        }
    }

    public void put(String key, int value) {
        // Kept as decimal text: 42 becomes "42", which getAsInt parses back.
        put(key, String.valueOf(value));
    }

    public synchronized void put(String key, Bitmap bitmap) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(key));
            // PNG is lossless, so the quality of 100 is ignored. If opening the file throws, the
            // exception is printed, and the stream is closed in finally either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(out);
        }
    }

    /**
     * @return the stored text, null when none
     */
    public synchronized String getAsString(String key) {
        return FileUtils.file2Str(getFile(key));
    }

    /**
     * @return the stored number, -1 when none
     */
    public int getAsInt(String key) {
        String value = getAsString(key);
        try {
            // Trimmed first, so "42\n" gives 42. A missing entry or text such as "abc" gives -1,
            // which cannot be told apart from a stored -1.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the stored picture, null when none
     */
    public synchronized Bitmap getAsBitmap(String key) {
        File file = getFile(key);
        // A missing file gives null without decoding; decodeFile also gives null for a file it
        // cannot decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public synchronized void remove(String key) {
        // The delete result is ignored, so removing a key that is absent does nothing.
        getFile(key).delete();
    }
}

/*
 * Builds the app's storage folder paths under SystemConstant.APP_BASE_USER_DIR, one method per
 * folder; the unzip folder is also the parent of the common folder.
 */
package com.zaltator.ets.utils;

/**
 *    file constant
 */

public class FileConstantUtils {
    /**
     *  下载资源包数据 -- 压缩包路径
     */
    public static String getCacheDownloadZipDir() {
        // The zip, unzip and record paths end with a slash but the img, log, data and temp paths
        // do not, so a caller adding a file name must add the separator only for the latter group.
        return SystemConstant.APP_BASE_USER_DIR + "/download/zip/";
    }

    /**
     *  下载资源包数据 -- 资源数据解压路径
     */
    public static String getCacheUnZipDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/resource/";
    }

    public static String getCacheRecordDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/record/";
    }

    /**
     * 图片缓存目录
     */
    public static String getCacheImgDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/img";
    }

    /**
     *  日志缓存目录
     */
    public static String getCacheLogDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/log";
    }

    /**
     * 数据缓存目录
     */
    public static String getCacheDataDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/data";
    }

    public static String getCacheTempDir() {
        return SystemConstant.APP_BASE_USER_DIR + "/temp";
    }

    /**
     * Common 目录
     */
    public static String getCommonDir() {
        // Relies on the trailing slash of getCacheUnZipDir to give <base>/resource/common, inside
        // the same resource folder that ExamFileUtils checks.
        return getCacheUnZipDir() + "common";
    }
}

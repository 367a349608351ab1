/*
 * Maps a handout url to its file path and checks whether that file is on disk. Every step returns
 * null for an empty input, so an empty url gives a null file name and a null path. isHandoutExist
 * then returns false.
 */
package com.iflytek.elpmobile.pocket.ui.handout.download;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.utils.CryptoUtils;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * Where handouts are stored. A handout lives in the handouts directory under the name
 * "<md5 of url>_<last url segment>", the same name PocketUiUtils.openCourseChapterFile opens.
 */
public class HandoutInfoHelper {

    /** 讲义下载目录 */
    public static String getHandoutPath() {
        return PocketAppEnvironment.getInstance().getHandoutsDir();
    }

    /** 讲义的本地文件名 */
    public static String getFileName(String handoutUrl) {
        if (TextUtils.isEmpty(handoutUrl)) {
            return null;
        }
        // The md5 of the full url keeps names apart for urls that share a last segment. For
        // example, a/notes.pdf and b/notes.pdf both end in notes.pdf but get different prefixes.
        String urlMd5 = CryptoUtils.toHex(CryptoUtils.getMd5(handoutUrl));
        return String.format("%s_%s", urlMd5, PocketUiUtils.getFileNameFromUrl(handoutUrl));
    }

    /** 文件名对应的完整存储路径 */
    public static String getStoragePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The directory and the name are joined with no separator, so the handouts directory is
        // expected to end with one.
        return String.format("%s%s", getHandoutPath(), fileName);
    }

    public static String getStoragePathByUrl(String handoutUrl) {
        return getStoragePath(getFileName(handoutUrl));
    }

    /** 讲义是否已下载到本地 */
    public static boolean isHandoutExist(String handoutUrl) {
        String path = getStoragePathByUrl(handoutUrl);
        // The empty-path test covers the null that an empty url produces.
        return !TextUtils.isEmpty(path) && FileUtils.fileIsExist(path);
    }
}

/*
 * Answers handout queries from the files on disk, as a lazily created singleton. getLocalInfo
 * builds a completed HandoutDownloadInfo when HandoutInfoHelper reports that the file exists.
 * deleteLocal removes the file, found either by the given path or by the URL.
 */
package com.iflytek.elpmobile.pocket.ui.handout.download.source;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadInfo;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutInfoHelper;

import java.io.File;

/**
 * 本地讲义文件数据源
 */
public class LocalHandoutSource implements HandoutSource {

    private static LocalHandoutSource sInstance;

    public static LocalHandoutSource getInstance() {
        if (sInstance == null) {
            synchronized (LocalHandoutSource.class) {
                if (sInstance == null) {
                    sInstance = new LocalHandoutSource();
                }
            }
        }
        return sInstance;
    }

    @Override
    public HandoutDownloadInfo getLocalInfo(String handoutUrl) {
        HandoutDownloadInfo info = null;
        // Returns a fresh object on each call, with progress 100 and status 5 (the status
        // handleMessage sets on finish), and no Id. It returns null when the file is absent.
        boolean isExist = HandoutInfoHelper.isHandoutExist(handoutUrl);
        if (isExist) {
            info = new HandoutDownloadInfo();
            info.setProgress(100);
            info.setDownloadUrl(handoutUrl);
            info.setStoragePath(HandoutInfoHelper.getStoragePathByUrl(handoutUrl));
            info.setDownStatus(5);
        }
        return info;
    }

    //删除本地文件，未给出存储路径时按讲义url查找
    @Override
    public void deleteLocal(String handoutUrl, String storagePath) {

        // Example: a non-empty storagePath wins over the URL; an empty storagePath with a URL
        // resolves the path from the URL; if both are empty, nothing is deleted.
        if ((!TextUtils.isEmpty(handoutUrl)) || !TextUtils.isEmpty(storagePath)) {
            String filePath = storagePath;
            if (TextUtils.isEmpty(storagePath)) {
                if (!TextUtils.isEmpty(handoutUrl)) {
                    filePath = HandoutInfoHelper.getStoragePathByUrl(handoutUrl);
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = null;
                    }
                } else {
                    filePath = null;
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                FileUtils.deleteAllFiles(new File(filePath));
            }
        }
    }

    @Override
    public void onInfoChanged(HandoutDownloadInfo origin) {
    }

}

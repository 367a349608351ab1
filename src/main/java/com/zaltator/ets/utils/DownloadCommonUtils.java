package com.zaltator.ets.utils;

import android.content.Context;

import com.zaltator.ets.listener.OnCommonDownloadListener;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用资源文件（答题页面模板等，FileConstantUtils.getCommonDir()）：缺失时下载通用资源包并解压。
 * The package is a zip of the common folder's files, served at COMMON_ZIP_URL. One download runs
 * at a time; callers that ask meanwhile are told when it ends.
 */
public class DownloadCommonUtils {

    private static final String LOG_TAG = "DownloadCommonUtils";
    public static final String COMMON_ZIP_URL = "http://static.example/common/common.zip";

    private static DownloadCommonUtils instance;

    private final List<OnCommonDownloadListener> mWaitingListeners = new ArrayList<>();
    private boolean isDownloading = false;

    public static synchronized DownloadCommonUtils getInstance() {
        if (instance == null) {
            instance = new DownloadCommonUtils();
        }
        return instance;
    }

    /**
     * @return true when the common files are present
     */
    public boolean checkFileList() {
        String[] files = new File(FileConstantUtils.getCommonDir()).list();
        return files != null && files.length > 0;
    }

    /**
     * Makes sure the common files are present, downloading them when missing. The listener (may
     * be null) gets onExists or onDownloadStart, then onSuccess or onFailure, and always onFinish;
     * the calls after onDownloadStart come from a background thread.
     */
    public void checkCommonFile(Context context, OnCommonDownloadListener listener) {
        if (checkFileList()) {
            if (listener != null) {
                listener.onExists();
                listener.onFinish();
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            FileLogUtils.i(LOG_TAG, "checkCommonFile: no network");
            if (listener != null) {
                listener.onFailure();
                listener.onFinish();
            }
            return;
        }
        boolean start;
        synchronized (this) {
            if (listener != null) {
                mWaitingListeners.add(listener);
            }
            start = !isDownloading;
            isDownloading = true;
        }
        if (listener != null) {
            listener.onDownloadStart();
        }
        if (start) {
            ThreadUtils.executeTask(new Runnable() {
                @Override
                public void run() {
                    downloadCommonFile();
                }
            });
        }
    }

    /**
     * The same check when the user opens a module: the module opens at onFinish.
     */
    public void clickCheckCommonFile(Context context, OnCommonDownloadListener listener) {
        checkCommonFile(context, listener);
    }

    private void downloadCommonFile() {
        File zip = new File(FileConstantUtils.getCacheDownloadZipDir(), "common.zip");
        boolean success = NetworkUtils.downloadFile(COMMON_ZIP_URL, zip);
        if (success) {
            try {
                new ZipFile(zip).extractAll(FileConstantUtils.getCommonDir());
            } catch (ZipException e) {
                FileLogUtils.i(LOG_TAG, "unzip common failed: " + e);
                FileUtils.deleteFolder(FileConstantUtils.getCommonDir(), true);
                success = false;
            }
            zip.delete();
        }
        FileLogUtils.i(LOG_TAG, "downloadCommonFile success = " + success);
        List<OnCommonDownloadListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mWaitingListeners);
            mWaitingListeners.clear();
            isDownloading = false;
        }
        for (OnCommonDownloadListener listener : listeners) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
            listener.onFinish();
        }
    }
}

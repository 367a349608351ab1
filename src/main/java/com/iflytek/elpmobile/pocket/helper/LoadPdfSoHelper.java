/*
 * Makes two PDF native libraries available by downloading a zip, unpacking it into a cache folder,
 * copying both .so files into an app-private directory and loading them with System.load. Whether
 * both files exist in that private directory decides if a download is needed. preload only fetches
 * the files, while loadWithCallback either loads at once or downloads first and reports through
 * the callback. After a download, extraction and loading run on a new thread under a class-wide
 * lock, so those callbacks arrive off the caller's thread.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.content.Context;

import com.iflytek.elpmobile.framework.download.services.DownloadManager;
import com.iflytek.elpmobile.framework.download.services.IDownloadCallback;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.ZipUtils;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;

import java.io.File;
import java.io.IOException;

/**
 * so单独下载的实现
 * 此类在处理文件的时候，存放so文件的路径和压缩文件路径，都是带"/"
 */
public class LoadPdfSoHelper {

    /**
     * 库解析后的私有目录
     */
    private String privateLibDir;

    /**
     * 下载目录
     */
    private String downloadDir;

    /**
     * Holding the application context means a helper that outlives an Activity keeps no reference
     * to it.
     */
    private Context appContext;

    private LoadPdfSoCallback callback;

    private static final String zipFileName = "pdfSo.zip";

    private static final String jniPdfiumLibName = "libjniPdfium.so";

    private static final String modPdfiumLibName = "libmodpdfium.so";

    /**
     * 预下载so，处理从服务器下载
     *
     * @param context 推荐使用 ApplicationContext
     */
    public static void preload(Context context) {
        // No callback is set, so the download's outcome is not reported to anyone.
        LoadPdfSoHelper helper = new LoadPdfSoHelper(context);
        if (!helper.isLibsExtracted()) {
            helper.startDownload();
        }
    }

    /**
     * 加载so，处理从服务器下载
     *
     * @param context  推荐使用 ApplicationContext
     * @param callback 加载回调
     */
    public static void loadWithCallback(Context context, LoadPdfSoCallback callback) {
        LoadPdfSoHelper helper = new LoadPdfSoHelper(context);
        // When the files are already present, loading happens on the caller's thread and the
        // callbacks fire before this returns. With a null callback, this path loads nothing.
        if (!helper.isLibsExtracted()) {
            helper.setCallback(callback);
            helper.startDownload();
        } else {
            if (callback != null) {
                callback.onLoadStart();
                if (helper.loadNativeLibs()) {
                    callback.onLoadSuccess();
                } else {// loadLibrary失败
                    callback.onLoadFailure();
                }
            }
        }
    }

    /**
     * so 加载下载回调
     */
    public interface LoadPdfSoCallback {
        /**
         * 开始加载
         *
         * @see #setCallback(LoadPdfSoCallback)
         */
        void onLoadStart();

        /**
         * 加载成功
         */
        void onLoadSuccess();

        /**
         * 加载失败
         */
        void onLoadFailure();
    }

    /**
     * 构造函数
     *
     * @param context 推荐使用 ApplicationContext
     */
    public LoadPdfSoHelper(Context context) {
        appContext = context.getApplicationContext();
        // Both directory strings end with "/" so the path helpers can append a file name directly,
        // as in privateLibDir followed by libjniPdfium.so.
        privateLibDir = appContext.getDir("jniLibs", Context.MODE_PRIVATE).getAbsolutePath() + "/";
        downloadDir = ManagerRegistry.getInstance().getCachePath() + "jniLibs/";
        File dir = new File(downloadDir);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     * @see #startDownload()
     * @see #loadWithCallback(Context, LoadPdfSoCallback)
     */
    public void setCallback(LoadPdfSoCallback callback) {
        this.callback = callback;
    }

    /**
     * 检查so是否已经解压缩，并复制到私有目录
     *
     * @return true-已经解压位到私有目录，false-未解压
     */
    public boolean isLibsExtracted() {
        String path1 = getPrivateJniPdfiumPath();
        String path2 = getPrivateModPdfiumPath();
        // Both files must exist. If only one is present the libraries count as not extracted and a
        // new download starts.
        return FileUtils.fileIsExist(path1) && FileUtils.fileIsExist(path2);
    }

    /**
     * 执行系统调用System.load(...)加载so
     *
     * @return true-加成功，false-加载失败
     */
    public boolean loadNativeLibs() {
        try {
            // modpdfium is loaded first, then jniPdfium. Catching Error covers
            // UnsatisfiedLinkError, so a missing or bad file yields false instead of a crash.
            System.load(getPrivateModPdfiumPath());
            System.load(getPrivateJniPdfiumPath());
            return true;
        } catch (Error e) {
            return false;
        }
    }

    /**
     * 开始下载处理
     */
    public void startDownload() {
        String downloadUrl = "http://203.0.113.15:8080/download/pdfSo.zip";
        // onLoadStart fires before the download is queued, so callers see it even if the download
        // later errors.
        if (callback != null) {
            callback.onLoadStart();
        }
        DownloadManager.getInstance(appContext).add(downloadUrl, downloadDir, zipFileName, false, downloadCallback);

    }

    private String getPrivateJniPdfiumPath() {
        return String.format("%s%s", privateLibDir, jniPdfiumLibName);
    }

    private String getPrivateModPdfiumPath() {
        return String.format("%s%s", privateLibDir, modPdfiumLibName);
    }

    private IDownloadCallback downloadCallback = new IDownloadCallback() {
        @Override
        public void onDownloadStart(String taskId) {
        }

        @Override
        public void onDownloadProcess(String taskId, int process) {
        }

        @Override
        public void onDownloadError(String taskId, int errorCode) {
            // Code 3003 is ignored without any callback, code 4001 goes on to extraction just like
            // a finished download, and every other code reports failure.
            switch (errorCode) {
                case 3003:
                    break;

                case 4001:
                    extractAndLoad();
                    break;

                default:
                    if (callback != null) {
                        callback.onLoadFailure();
                    }
                    break;
            }
        }

        @Override
        public void onDownloadFinish(String taskId) {
            extractAndLoad();
        }
    };

    private String getZipPath() {
        return String.format("%s%s", downloadDir, zipFileName);
    }

    private String getExtractedJniPdfiumPath() {
        return String.format("%s%s%s", downloadDir, "pdfSo/", jniPdfiumLibName);
    }

    private String getExtractedModPdfiumPath() {
        return String.format("%s%s%s", downloadDir, "pdfSo/", modPdfiumLibName);
    }

    /**
     * Runs on a new thread each time. The lock on the class makes concurrent helpers extract one
     * at a time, and a later one finds the files already copied and only loads them.
     */
    private void extractAndLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LoadPdfSoHelper.class) {
                    try {
                        if (isLibsExtracted()) {
                            boolean success = loadNativeLibs();
                            if (callback != null) {
                                if (success) {
                                    callback.onLoadSuccess();
                                } else {
                                    callback.onLoadFailure();
                                }
                            }
                            return;
                        }
                        // A result of 0 means the unzip succeeded. The same variable then records
                        // the copy step, so 0 afterwards means unzip and both copies worked; if
                        // only the second copy fails, result becomes 1.
                        int result = ZipUtils.upZipFile(new File(getZipPath()), downloadDir);
                        if (result == 0) {// 解压成功
                            boolean copyResult1 = FileUtils.copyFile(getExtractedJniPdfiumPath(), getPrivateJniPdfiumPath());
                            boolean copyResult2 = FileUtils.copyFile(getExtractedModPdfiumPath(), getPrivateModPdfiumPath());
                            result = (copyResult1 && copyResult2) ? 0 : 1;
                        }
                        if (result == 0) {
                            boolean success = loadNativeLibs();
                            if (callback != null) {
                                if (success) {
                                    callback.onLoadSuccess();
                                } else {
                                    callback.onLoadFailure();
                                }
                            }
                        } else {
                            // On failure the whole download folder, zip included, is deleted so
                            // the next attempt downloads again.
                            FileUtils.deleteAllFiles(new File(downloadDir));
                            if (callback != null) {
                                callback.onLoadFailure();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from unzipping or copying is printed and reported as
                        // failure, and the downloaded files are left in place.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onLoadFailure();
                        }
                    }
                }
            }
        }).start();
    }
}

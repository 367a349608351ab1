/*
 * Makes two PDF native libraries available and loads them with System.load, fetching them when
 * needed. loadPdfSo tries in order: the copies in the app-private jniLibs directory, a zip
 * downloaded earlier into the cache directory, and finally a new download of that zip. Extraction,
 * copying into the private directory and loading run on a worker thread in extractAndLoad.
 * Download callbacks and load results pass through PdfSoHandler to its Looper thread and reach the
 * registered PdfSoListener observers there.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.framework.download.services.DownloadManager;
import com.iflytek.elpmobile.framework.download.services.IDownloadCallback;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.ZipUtils;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.io.File;
import java.io.IOException;

public class PdfSoLoader extends Observable<PdfSoLoader.PdfSoListener> {
    private static volatile PdfSoLoader instance;
    private PdfSoHandler handler;
    private static final String PDF_LIB_NAME = "libjniPdfium.so";
    private static final String MOD_PDF_LIB_NAME = "libmodpdfium.so";
    private static final String ZIP_NAME = "pdfSo.zip";
    //放so的目录
    private String privateLibDir;
    //存放下载下来的zip包的目录
    private String externalLibDir;

    private static final int MSG_RETRY = 199;
    private static final int MSG_DOWNLOAD_START = 200;
    private static final int MSG_DOWNLOAD_PROGRESS = 201;
    private static final int MSG_DOWNLOAD_FINISH = 202;
    private static final int MSG_DOWNLOAD_ERROR = 400;

    private PdfSoLoader() {
        // getDir creates the directory if it is missing. The trailing slash lets the path helpers
        // join names by plain concatenation.
        privateLibDir = ManagerRegistry.getInstance().getApplication().getDir("jniLibs", Context.MODE_PRIVATE).getAbsolutePath() + "/";
        externalLibDir = ManagerRegistry.getInstance().getCachePath() + "jniLibs/";
        File libDir = new File(externalLibDir);
        if (libDir != null && !libDir.exists()) {
            // Creates the download target directory before any download is queued.
            libDir.mkdirs();
        }
        // The Handler binds to the Looper of the thread that first calls getInstance, so that
        // first call must happen on a thread with a Looper, and every handler callback runs on
        // that thread.
        handler = new PdfSoHandler(this);
    }

    public static PdfSoLoader getInstance() {
        if (instance == null) {
            synchronized(PaperDownloadManager.class) {
                if (instance == null) {
                    instance = new PdfSoLoader();
                }
            }
        }
        return instance;
    }

    //检测两个so文件
    public boolean isPdfSoReady() {
        // Checks only that both files exist; whether they load is checked by loadPdfSo.
        return FileUtils.fileIsExist(getPdfLibPath()) && FileUtils.fileIsExist(getModPdfLibPath());
    }

    //加载so:先检测下so文件是否存在，如果存在，直接加载，如果不存在，看下zip包是否存在，如果存在，说明已经下载完zip包，解压后加载，如果不存在则下载zip包
    public void loadPdfSo() {
        if (isPdfSoReady()) {
            // On success, only a finish message is sent; handleMessage turns it into
            // extractAndLoad, which finds both files ready, loads again and posts onLoadSuccess.
            // If no observer is registered, no message is sent.
            if (loadNativeLibraries()) {
                handler.dispatchDownloadFinish();
                return;
            }
            // When loading fails, both private copies and both extracted copies are deleted so the
            // next step extracts afresh from the zip. The zip itself is kept.
            new File(getPdfLibPath()).delete();
            new File(getModPdfLibPath()).delete();
            new File(getExtractedPdfPath()).delete();
            new File(getExtractedModPdfPath()).delete();
        }
        if (FileUtils.fileIsExist(getZipPath())) {
            extractAndLoad();
        } else {
            // The zip is saved as externalLibDir plus ZIP_NAME, the same path getZipPath checks.
            // Its progress comes back through PdfSoDownloadCallback.
            DownloadManager.getInstance(
                    ManagerRegistry.getInstance().getApplication()).add(
                    "http://www.edu-portal.example/apppocket/pdf/getPdfToolUrl"
                    ,externalLibDir
                    ,ZIP_NAME
                    ,false
                    ,new PdfSoDownloadCallback(handler)
            );
        }
    }

    //加载so
    private boolean loadNativeLibraries() {
        // Catches Error, such as UnsatisfiedLinkError, and returns false. If the first load
        // succeeds and the second fails, the first library stays loaded.
        try {
            System.load(getModPdfLibPath());
            System.load(getPdfLibPath());
        } catch (Error e) {
            return false;
        }
        return true;
    }

    private String getPdfLibPath() {
        return String.format("%s%s", privateLibDir, PDF_LIB_NAME);
    }

    private String getModPdfLibPath() {
        return String.format("%s%s", privateLibDir, MOD_PDF_LIB_NAME);
    }

    private String getZipPath() {
        return String.format("%s%s", externalLibDir, ZIP_NAME);
    }

    /**
     * The zip is expected to unpack into a pdfSo folder under externalLibDir.
     */
    private String getExtractedPdfPath() {
        return String.format("%s%s%s", externalLibDir, "pdfSo/", PDF_LIB_NAME);
    }

    private String getExtractedModPdfPath() {
        return String.format("%s%s%s", externalLibDir, "pdfSo/", MOD_PDF_LIB_NAME);
    }

    private void extractAndLoad() {
        // Each call starts a new thread. The class lock below makes concurrent runs take turns,
        // and the isPdfSoReady check lets a later run reuse the copies of an earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PdfSoLoader.class) {
                    try {
                        if (isPdfSoReady()) {
                            boolean result = loadNativeLibraries();
                            handler.dispatchLoadResult(result);
                            return;
                        }
                        int extractResult;
                        // Unzipping is skipped when both extracted files are already present; 0 is
                        // treated as success, like upZipFile's result.
                        if (FileUtils.fileIsExist(getExtractedPdfPath())
                                && FileUtils.fileIsExist(getExtractedModPdfPath())) {
                            extractResult = 0;
                        } else {
                            extractResult = ZipUtils.upZipFile(new File(getZipPath()), externalLibDir);
                        }
                        int result;
                        if (extractResult == 0) {
                            boolean copied = FileUtils.copyFile(getExtractedPdfPath(), getPdfLibPath());
                            boolean modCopied = FileUtils.copyFile(getExtractedModPdfPath(), getModPdfLibPath());
                            //两个so都拷贝成功才算成功
                            if (copied && modCopied) {
                                result = 0;
                            } else {
                                // 1 marks a copy failure, so that it takes the same failure branch
                                // as a nonzero unzip result.
                                result = 1;
                            }
                        } else {
                            result = extractResult;
                        }
                        if (result == 0) {
                            boolean loadResult = loadNativeLibraries();
                            handler.dispatchLoadResult(loadResult);
                        } else {
                            //出了异常（解压失败，拷贝失败）
                            FileUtils.deleteAllFiles(new File(externalLibDir));
                            handler.dispatchLoadResult(false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException deletes only the zip; already extracted files are kept
                        // and reused if both are present.
                        new File(getZipPath()).delete();
                        handler.dispatchLoadResult(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Removes all listeners and drops queued messages and posts, including pending retry or finish
     * messages, so queued extraction never starts. The singleton remains.
     */
    public void release() {
        unregisterAll();
        handler.removeCallbacksAndMessages(null);
    }

    public interface PdfSoListener {
        void onDownloadStart2();
        void onLoadSuccess();
        void onDownloadProgress(int progress);
        void onLoadFailed();
    }

    private static class PdfSoHandler extends Handler {
        private PdfSoLoader owner;

        PdfSoHandler(PdfSoLoader owner) {
            this.owner = owner;
        }

        /**
         * Unlike the other dispatch methods, this posts whether or not observers exist, and it
         * reads the observer list only when the post runs. Posting moves the callbacks off the
         * worker thread.
         */
        void dispatchLoadResult(boolean result) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (PdfSoListener observer : PdfSoLoader.getInstance().mObservers){
                        if (result) {
                            observer.onLoadSuccess();
                        } else {
                            observer.onLoadFailed();
                        }
                    }
                }
            });
        }

        void dispatchRetry() {
            // With no observers the event is dropped. For example, a download that finishes with
            // no listener triggers no extraction; a later loadPdfSo finds the zip and extracts it.
            if (!ListUtils2.isEmpty(owner.mObservers)) {
                Message message = obtainMessage();
                message.what = MSG_RETRY;
                sendMessage(message);
            }
        }

        void dispatchDownloadStart() {
            if (!ListUtils2.isEmpty(owner.mObservers)) {
                Message message = obtainMessage();
                message.what = MSG_DOWNLOAD_START;
                sendMessage(message);
            }
        }

        void dispatchProgress(int process) {
            if (!ListUtils2.isEmpty(owner.mObservers)) {
                Message message = obtainMessage();
                message.what = MSG_DOWNLOAD_PROGRESS;
                message.arg1 = process;
                sendMessage(message);
            }
        }

        void dispatchError(int error) {
            if (!ListUtils2.isEmpty(owner.mObservers)) {
                Message message = obtainMessage();
                message.what = MSG_DOWNLOAD_ERROR;
                message.arg1 = error;
                sendMessage(message);
            }
        }

        void dispatchDownloadFinish() {
            if (!ListUtils2.isEmpty(owner.mObservers)) {
                Message message = obtainMessage();
                message.what = MSG_DOWNLOAD_FINISH;
                sendMessage(message);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Retry and finish both start extractAndLoad. A retry works from whatever zip or
                // extracted files exist.
                case MSG_RETRY: {
                    owner.extractAndLoad();
                    break;
                }
                case MSG_DOWNLOAD_START: {
                    for(PdfSoListener observer : owner.mObservers){
                        observer.onDownloadStart2();
                    }
                    break;
                }
                case MSG_DOWNLOAD_PROGRESS: {
                    for(PdfSoListener observer : owner.mObservers){
                        observer.onDownloadProgress(msg.arg1);
                    }
                    break;
                }
                case MSG_DOWNLOAD_FINISH: {
                    owner.extractAndLoad();
                    break;
                }
                // The error code in arg1 is not passed on: listeners only get onLoadFailed.
                case MSG_DOWNLOAD_ERROR: {
                    for(PdfSoListener observer : owner.mObservers){
                        observer.onLoadFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static class PdfSoDownloadCallback implements IDownloadCallback {
        private PdfSoHandler handler;

        PdfSoDownloadCallback(PdfSoHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onDownloadStart(String url) {
            handler.dispatchDownloadStart();
        }

        @Override
        public void onDownloadProcess(String url, int process) {
            handler.dispatchProgress(process);
        }

        @Override
        public void onDownloadError(String url, int code) {
            // Code 3003 is ignored with no notification, 4001 leads to a retry of extraction, and
            // any other code is reported as a failure.
            switch (code) {
                case 3003:
                    break;
                case 4001:
                    handler.dispatchRetry();
                    break;
                default:
                    handler.dispatchError(code);
                    break;
            }
        }

        @Override
        public void onDownloadFinish(String url) {
            handler.dispatchDownloadFinish();
        }
    }

}

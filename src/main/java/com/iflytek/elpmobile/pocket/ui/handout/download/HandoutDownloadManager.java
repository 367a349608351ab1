/*
 * Tracks handout downloads by handout URL and passes their state to registered DownloadObserver
 * instances. startDownload records a HandoutDownloadInfo and hands the URL to the framework
 * IDownloadManager, with this object as the callback. The onDownload* callbacks turn each event
 * into a Message on mHandler. handleMessage then updates the shared mDownloadInfos entry and
 * notifies observers on the handler's thread. getDownloadInfo falls back to the local source when
 * there is no entry or the entry has finished, and saveLocalInBackground deletes a file on a
 * worker thread before posting a reset through the same handler.
 */
package com.iflytek.elpmobile.pocket.ui.handout.download;

import android.database.Observable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.download.services.DownloadManager;
import com.iflytek.elpmobile.framework.download.services.IDownloadCallback;
import com.iflytek.elpmobile.framework.download.services.IDownloadManager;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.handout.download.source.HandoutSource;
import com.iflytek.elpmobile.pocket.ui.handout.download.source.LocalHandoutSource;
import com.iflytek.elpmobile.pocket.ui.utils.LooperThread;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class HandoutDownloadManager extends Observable<HandoutDownloadManager.DownloadObserver> implements Handler.Callback, IDownloadCallback {

    private static final String TAG = "HandoutDownloadManager";

    /* 消息执行动作部分 */
    private final static int MSG_START = 0;
    private final static int MSG_PROGRESS = 1;
    private final static int MSG_ERROR = 2;
    private final static int MSG_FINISH = 3;
    /**
     * MSG_RESET is posted only from saveLocalInBackground, after the worker thread has finished
     * deleting the local file.
     */
    private final static int MSG_RESET = 4;


    /**
     * Lazily created singleton; release() sets it back to null, so the next getInstance builds a
     * new manager with an empty map.
     */
    private static HandoutDownloadManager sInstance;

    private IDownloadManager mDownloadManager;
    // 下载信息管理，以讲义url为键
    private Map<String, HandoutDownloadInfo> mDownloadInfos = new HashMap<String, HandoutDownloadInfo>();

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the singleton.
     * handleMessage and every observer callback therefore run there, whatever thread the download
     * callbacks arrive on.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Created and started on the first saveLocalInBackground call, and quit in release().
     */
    private LooperThread mWorker;

    private HandoutSource mLocalSource;

    /**
     * 注册观察者
     *
     * @param observer
     */
    @Override
    public void registerObserver(DownloadObserver observer) {
        // Delegates to addObserver, which swallows the exception Observable throws for a null or
        // already registered observer.
        this.addObserver(observer);
    }

    /**
     * 注销观察者
     *
     * @param observer
     */
    @Override
    public void unregisterObserver(DownloadObserver observer) {
        // Delegates to removeObserver, which swallows the exception Observable throws for a null
        // or unregistered observer.
        this.removeObserver(observer);
    }

    private HandoutDownloadManager() {
        if (mLocalSource == null) {
            mLocalSource = LocalHandoutSource.getInstance();
        }
        mDownloadManager = DownloadManager.getInstance(ManagerRegistry.getInstance().getApplication());
    }

    public static HandoutDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (HandoutDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new HandoutDownloadManager();
                }
            }
        }
        return sInstance;
    }

    // 获取给定讲义url的下载信息，未在下载或已完成时取本地信息
    public HandoutDownloadInfo getDownloadInfo(String Id, String handoutUrl) {
        HandoutDownloadInfo info = null;
        if (mDownloadInfos != null) {
            info = mDownloadInfos.get(handoutUrl);
        }
        // Status 5 is what handleMessage sets on finish. A finished entry is therefore replaced by
        // what the local source reports, which is null when the file is no longer on disk.
        if (info == null || info.getDownStatus() == 5) {
            if (mLocalSource != null) {
                info = mLocalSource.getLocalInfo(handoutUrl);
            }
        }
        return info;
    }

    // 开始下载讲义
    public void startDownload(String Id, String handoutUrl) {
        // A null or empty URL is ignored entirely: no entry, no download and no tracking event.
        if (!TextUtils.isEmpty(handoutUrl)) {
            String fileName = HandoutInfoHelper.getFileName(handoutUrl);
            String storagePath = HandoutInfoHelper.getStoragePath(fileName);
            HandoutDownloadInfo info = new HandoutDownloadInfo();
            info.setId(Id);
            info.setDownloadUrl(handoutUrl);
            info.setDownStatus(1);
            info.setProgress(0);
            info.setStoragePath(storagePath);
            // Any earlier entry for the same URL is dropped, so restarting replaces the info
            // object and its progress starts again at 0.
            mDownloadInfos.remove(handoutUrl);
            if (mDownloadManager != null) {
                // The entry is stored only while a download manager exists. After release() has
                // nulled it, a call records nothing but still sends the tracking event below.
                mDownloadInfos.put(handoutUrl, info);
                mDownloadManager.add(handoutUrl, /* 讲义url */
                        HandoutInfoHelper.getHandoutPath(), /* 讲义下载目录 */
                        fileName, /* 文件名 */
                        false, this);
            }
            PocketTrackUtils.trackHandoutDownload();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each branch looks up the entry by the URL in msg.obj, and events for URLs with no entry
        // are dropped silently. Returning false lets Handler also run its own empty handleMessage.
        int progress = 0;
        HandoutDownloadInfo downloadInfo;
        String handoutUrl = null;
        switch (msg.what) {
            case MSG_PROGRESS: // 进度反馈显示逻辑
                progress = msg.arg1;
                handoutUrl = (String) msg.obj;
                downloadInfo = mDownloadInfos.get(handoutUrl);
                if (downloadInfo != null) {
                    // Progress also sets status 2, so a progress event that is handled before the
                    // start event still marks the download as running.
                    downloadInfo.setDownStatus(2);
                    downloadInfo.setProgress(progress);
                    for (DownloadObserver observer : mObservers) {
                        observer.onProgress(downloadInfo);
                    }
                }
                break;
            case MSG_START: // 开始下载显示逻辑
                handoutUrl = (String) msg.obj;
                downloadInfo = mDownloadInfos.get(handoutUrl);
                if (downloadInfo != null) {
                    downloadInfo.setDownStatus(2);
                    for (DownloadObserver observer : mObservers) {
                        observer.onStart(downloadInfo);
                    }
                }
                break;
            case MSG_ERROR: // 下载失败显示逻辑
                int error = msg.arg1;
                handoutUrl = (String) msg.obj;
                downloadInfo = mDownloadInfos.get(handoutUrl);
                if (downloadInfo != null) {
                    // Status 4 keeps the last stored progress, and observers receive the raw error
                    // code from onDownloadError.
                    downloadInfo.setDownStatus(4);
                    for (DownloadObserver observer : mObservers) {
                        observer.onError(downloadInfo, error);
                    }
                }
                break;
            // Value 3 is MSG_FINISH, which onDownloadFinish posts. The status 5 set here makes
            // getDownloadInfo defer to local storage from then on.
            case 3:
                handoutUrl = (String) msg.obj;
                downloadInfo = mDownloadInfos.get(handoutUrl);
                if (downloadInfo != null) {
                    downloadInfo.setDownStatus(5);
                    for (DownloadObserver observer : mObservers) {
                        observer.onFinish(downloadInfo);
                    }
                }
                break;
            case MSG_RESET:
                handoutUrl = (String) msg.obj;
                downloadInfo = mDownloadInfos.get(handoutUrl);
                if (downloadInfo != null) {
                    // The entry stays in the map with status 0 and progress 0, so getDownloadInfo
                    // returns it rather than the local view.
                    downloadInfo.setDownStatus(0);
                    downloadInfo.setProgress(0);
                    for (DownloadObserver observer : mObservers) {
                        observer.onReset(downloadInfo);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    // 在后台线程删除本地讲义文件，然后重置下载状态
    public void saveLocalInBackground(final String handoutUrl, final String storagePath) {
        if (mLocalSource != null) {
            if (mWorker == null) {
                mWorker = new LooperThread(HandoutDownloadManager.class.getSimpleName());
                mWorker.start();
            }
            // Deletion runs off the handler thread, and the reset is posted only after deleteLocal
            // returns, so observers never see the reset before the file is gone.
            mWorker.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again because release() can null mLocalSource between posting this
                    // task and running it.
                    if (mLocalSource != null) {
                        mLocalSource.deleteLocal(handoutUrl, storagePath);
                    }
                    postMessage(MSG_RESET, handoutUrl);
                }
            });
        }
    }

    private void postMessage(int what, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 保存讲义的下载信息
     *
     * @param downloadInfo
     */
    private void saveLocal(HandoutDownloadInfo downloadInfo) {
        // Forwards to the source's onInfoChanged, whose body in LocalHandoutSource is empty.
        if (mLocalSource != null) {
            mLocalSource.onInfoChanged(downloadInfo);
        }
    }

    // 释放资源并清空单例
    public void release() {
        // Observers are dropped first and queued messages are discarded, so no callback reaches an
        // observer after release.
        unregisterAll();
        if (mWorker != null) {
            mWorker.quit();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mDownloadInfos.clear();
        // The handler is kept, so late download callbacks still post messages. handleMessage
        // ignores them because the map is now empty.
        mDownloadManager = null;
        mLocalSource = null;
        sInstance = null;
    }

    /**
     * 下载开始
     *
     * @param handoutUrl
     */
    @Override
    public void onDownloadStart(String handoutUrl) {
        // Only forwards the event to the handler thread; the status change happens in
        // handleMessage.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_START;
            msg.obj = handoutUrl;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 下载进度
     *
     * @param handoutUrl
     * @param progress
     */
    @Override
    public void onDownloadProcess(String handoutUrl, int progress) {
        HandoutDownloadInfo downloadInfo = null;
        if (mDownloadInfos != null) {
            downloadInfo = mDownloadInfos.get(handoutUrl);
            if (downloadInfo != null) {
                /* 进度比上次记录的进度高出10以上时才通知界面更新 */
                if (progress > downloadInfo.getProgress() + 10) {
                    // Example: with stored progress 20, a callback of 30 is skipped and 31 is
                    // posted. The stored value changes only in handleMessage, so several callbacks
                    // above 30 can be posted before the first one is handled. A jump from 95 to
                    // 100 posts nothing, and only the finish event moves the entry on.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_PROGRESS;
                        msg.arg1 = progress;
                        msg.obj = handoutUrl;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

    }
    /**
     * 下载错误
     *
     * @param handoutUrl
     * @param errorCode
     */
    @Override
    public void onDownloadError(String handoutUrl, int errorCode) {
        switch (errorCode) {
            case 3003:
            case 4001:
                /* 这两个错误码不通知界面 */
                return;
            // Every other code reaches handleMessage, which sets status 4. The two early-return
            // codes leave the entry's status unchanged.
            default:
                if(mHandler == null)
                    return;
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ERROR;
                msg.arg1 = errorCode;
                msg.obj = handoutUrl;
                mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * 下载完成
     *
     * @param handoutUrl
     */
    @Override
    public void onDownloadFinish(String handoutUrl) {
        // Posts MSG_FINISH, which handleMessage matches as case 3.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_FINISH;
            msg.obj = handoutUrl;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Swallowing the exception makes registering the same observer twice harmless.
     */
    public void addObserver(DownloadObserver observer) {
        try {
            super.registerObserver(observer);
        } catch (Exception e) {

        }
    }

    public void removeObserver(DownloadObserver observer) {
        try {
            super.unregisterObserver(observer);
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks run on the handler's thread and receive the live map entry, so an observer holding
     * it sees later changes to the same object.
     */
    public interface DownloadObserver {
        public void onStart(HandoutDownloadInfo info);

        public void onError(HandoutDownloadInfo info, int errorCode);

        public void onProgress(HandoutDownloadInfo info);

        public void onFinish(HandoutDownloadInfo info);

        public void onReset(HandoutDownloadInfo info);
    }
}

/*
 * Runs URL downloads in a background service, driven by start intents that add, cancel or pause a
 * download. Each intent, and each start, progress, finish or error report from a DownloadTask,
 * becomes a message for one HandlerThread. As a result, the running map, the waiting queue and
 * every DownloadItem state change are handled on that single thread. At most MAX_DOWNLOAD_NUM
 * tasks run at once, and extra ones wait in a queue that is drained as running ones end. Progress
 * is mirrored into NotificationService through a bound binder, and the service stops itself once
 * nothing runs or waits.
 */
package com.iflytek.elpmobile.framework.download.services;

import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.framework.download.error.FileAlreadyExistException;
import com.iflytek.elpmobile.framework.download.error.NoMemoryException;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.NetworkUtils;
import com.iflytek.elpmobile.framework.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadService extends Service {
    private final static String TAG = "DownloadService";
    private static final boolean DEBUG = true;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Limit on concurrently running tasks; with 4 processors it is 4 * 2 + 1 = 9.
     */
    public static final int MAX_DOWNLOAD_NUM = CPU_COUNT * 2 + 1;
    private static final int MSG_ADD_DOWNLOAD = 1;
    private static final int MSG_CANCEL_DOWNLOAD = 2;
    private static final int MSG_PRE_DOWNLOAD = 3;
    private static final int MSG_UPDATE_DOWNLOAD_PROCESS = 4;
    private static final int MSG_ERROR_DOWNLOAD = 5;
    private static final int MSG_FINISH_DOWNLOAD = 6;
    private static final int MSG_PAUSE_DOWNLOAD = 7;

    /**
     * Items keyed by url whose task has been started and has not yet finished or failed; only the
     * handler thread adds or removes entries.
     */
    private Map<String, DownloadItem> runningTasks;
    /**
     * Items refused only because the running limit was reached; they are added at the tail and
     * runWaitingTask takes them from the head one at a time.
     */
    private Queue<DownloadItem> waitingTasks;
    /**
     * Written by the binder connection on the main thread and read by the handler thread; while it
     * is null, every notification call is skipped.
     */
    private IDownloadNotification mNotificationBinder;
    private DownloadHandler mDownloadHandler;
    private NotificationServiceConnection connection;
    private DownloadReceiver mReceiver;
    /**
     * Monitor on which the handler thread waits for the notification binder and which the
     * connection notifies once the binder arrives.
     */
    private Object binderLock = new Object();
    /**
     * True only while a bindService call has returned true and has not been unbound, so
     * unBindNotification never unbinds a connection that was not bound.
     */
    private boolean hasBinderNotificationService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding is asynchronous; handleMessage waits on binderLock for the binder before each
        // message it handles while the binder is still null.
        bindNotification();
        runningTasks = new ConcurrentHashMap<String, DownloadItem>();
        waitingTasks = new LinkedBlockingDeque<DownloadItem>();
        // The handler must exist before onStartCommand runs, because parserIntent posts to it
        // without a null check.
        startDownloadThread();
        registerHandlerReceviers();
    }

    /**
     * 注册广播接受者
     */
    private void registerHandlerReceviers() {
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_DOWNLOAD_CANCEL");
        // From Android 13 a dynamic receiver must declare whether it is exported; not exported
        // means only broadcasts from this app, such as the notification's cancel button intent,
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 注销广播接收者
     */
    private void unRegisterHandlerReceivers() {
        unregisterReceiver(mReceiver);
    }

    /**
     * 绑定Notification通知service
     */
    private void bindNotification() {
        // A second bind is skipped while one is active; a false return or an exception from
        // bindService leaves the flag false.
        if (!hasBinderNotificationService) {
            try {
                if (connection == null) {
                    connection = new NotificationServiceConnection();
                }
                Intent intent = new Intent("com.iflytek.elpmobile.framework.download.services.notification_service");
                // The explicit package keeps this implicit action intent inside the app, which
                // bindService requires from Android 5 onward.
                intent.setPackage(getPackageName());
                hasBinderNotificationService = bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                hasBinderNotificationService = false;
            }
        }
    }

    /**
     * 解除绑定Notification通知Service
     */
    private void unBindNotification() {
        try {
            if (hasBinderNotificationService) {
                // The flag is cleared before unbinding, so an exception from unbindService still
                // leaves the service marked as unbound.
                hasBinderNotificationService = false;
                unbindService(connection);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy called");
        // quit drops every queued message and stops the looper; nulling the handler makes the task
        // callbacks below post nothing, so reports from tasks still running afterwards are
        // dropped.
        mDownloadHandler.quit();
        mDownloadHandler = null;
        unBindNotification();
        unRegisterHandlerReceivers();
    }

    /**
     * 开启线程
     */
    private void startDownloadThread() {
        if (mDownloadHandler == null) {
            HandlerThread hThread = new HandlerThread("download handler thread");
            hThread.start();
            mDownloadHandler = new DownloadHandler(hThread.getLooper(), this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands are only queued here on the main thread, while the work happens on the handler
        // thread; the default Service return value is kept.
        parserIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 解析intent命令
     *
     * @param intent
     */
    private void parserIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Other actions, and a missing or unknown EXTRA_ACTION_TYPE (default -1), are ignored.
            if (!TextUtils.isEmpty(action) && action.equals("com.iflytek.elpmobile.framework.download.services.download_service")) {
                int type = intent.getIntExtra("EXTRA_ACTION_TYPE", -1);
                switch (type) {
                    case DownloadConstants.DService.EXTRA_TYPE_ADD: {// 添加下载
                        String url = intent.getStringExtra("EXTRA_URL");
                        String filePath = intent.getStringExtra("EXTRA_FILE_PATH");
                        String fileName = intent.getStringExtra("EXTRA_FILE_NAME");
                        // A missing notification extra means the notification is shown.
                        boolean showNotification = intent.getBooleanExtra("EXTRA_SHOW_NOTIFICATION", true);
                        // The callback travels as a Serializable extra; a missing extra gives
                        // null, and every handler below checks for null before calling it.
                        IDownloadCallbackInner callback = (IDownloadCallbackInner) intent.getSerializableExtra("EXTRA_CALL_BACK");
                        DownloadItem item = new DownloadItem();
                        item.url = url;
                        item.path = filePath;
                        item.fileName = fileName;
                        item.isShowNotification = showNotification;
                        item.callback = callback;
                        Message msg = new Message();
                        msg.what = MSG_ADD_DOWNLOAD;
                        msg.obj = item;
                        mDownloadHandler.sendMessage(msg);
                    }
                    break;
                    case DownloadConstants.DService.EXTRA_TYPE_CANCEL: {// 取消下载
                        String url = intent.getStringExtra("EXTRA_URL");
                        // Cancel and pause carry only the url; the handler looks the item up in
                        // runningTasks or, for cancel, also in waitingTasks.
                        Message msg = mDownloadHandler.obtainMessage(MSG_CANCEL_DOWNLOAD);
                        msg.obj = url;
                        mDownloadHandler.sendMessage(msg);
                    }
                    break;
                    case DownloadConstants.DService.EXTRA_TYPE_PAUSE: {// 暂停下载
                        String url = intent.getStringExtra("EXTRA_URL");
                        Message msg = mDownloadHandler.obtainMessage(MSG_PAUSE_DOWNLOAD);
                        msg.obj = url;
                        mDownloadHandler.sendMessage(msg);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Validates and starts one download, reporting each refusal through the item's callback. The
     * checks run in order: empty url, a running task with the same url, network and storage, a url
     * the task cannot parse, then the running limit. Items reposted by runWaitingTask go through
     * the same checks.
     */
    private void onMsgAddDownload(Message msg) {
        DownloadItem item = (DownloadItem) msg.obj;
        String url = item.url;
        IDownloadCallbackInner callback = item.callback;
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onDownloadError(url, DownloadConstants.ErrorCode.DOWNLOAD_PARAM_ERROR);// 参数错误
            }
            return;
        }

        // Duplicates are detected only against running items, not against queued ones.
        DownloadItem oldItem = runningTasks.get(url);
        if (oldItem != null) {
            if (callback != null) {
                callback.onDownloadError(url, DownloadConstants.ErrorCode.HAS_ONE_TASK_NOT_COMPLETED);// 已在下载中
            }
            return;
        }

        int errCode = checkCanStartDownload();
        if (errCode != DownloadConstants.ErrorCode.OK) {
            if (callback != null) {
                callback.onDownloadError(url, errCode);
            }
            // With nothing running, runWaitingTask either stops the service when the queue is
            // empty or posts the next waiting item, which then meets the same network and storage
            // checks.
            if (checkCanStopService()) {
                runWaitingTask();
            }
            return;
        }
        DownloadTask task = null;
        // A MalformedURLException from the constructor leaves task null, which is reported as
        // TASK_URL_ERROR.
        try {
            task = new DownloadTask(DownloadService.this, item.url, item.path, item.fileName, new DownloadTaskCallbackImpl(DownloadService.this));
        } catch (MalformedURLException e) {
            // task stays null and is reported as a wrong url below
        }
        if (task == null) {
            errCode = DownloadConstants.ErrorCode.TASK_URL_ERROR;// 文件地址错误
            if (callback != null) {
                callback.onDownloadError(item.url, errCode);
            }
        } else {
            item.downloadTask = task;
            // The limit is checked after the task is built, so a queued item keeps an unstarted
            // task that is replaced by a new one when the item is reposted.
            errCode = checkDownLoadTaskAvailable();
            if (errCode == DownloadConstants.ErrorCode.OK) {
                // The item is registered before the task starts, so the first start or progress
                // message finds it in runningTasks.
                runningTasks.put(item.url, item);
                if (item.isShowNotification && mNotificationBinder != null) {
                    mNotificationBinder.showNotification(url, item.fileName);
                }
                task.executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR);
            } else {
                // Example: with a limit of 9 and 9 running, a tenth add is queued here and its
                // callback gets OVER_MAX_LOAD_SIZE; when a running item finishes or fails,
                // runWaitingTask reposts it.
                waitingTasks.add(item);
                if (callback != null) {
                    callback.onDownloadError(item.url, errCode);
                }
            }
        }
    }

    /**
     * Drops updates for unknown urls and for paused or canceled items. A paused item stays in runningTasks
     * until its error message arrives. Callback and notification fire only when the percent
     * changes. Because percent starts at 0, a first update of 0 is not reported.
     */
    private void onMsgUpdateDownloadProcess(Message msg) {
        String url = (String) msg.obj;
        int percent = msg.arg1;
        if (TextUtils.isEmpty(url) || percent < 0) {
            return;
        }
        DownloadItem item = runningTasks.get(url);
        if (item == null || item.downloadState == DownloadState.pause
                || item.downloadState == DownloadState.canceled) {
            return;
        }
        // Any accepted update moves the item from start to downloading.
        item.downloadState = DownloadState.downloading;
        IDownloadCallbackInner callback = item.callback;
        int oldPercent = item.percent;
        item.percent = percent;
        // Example: reports of 0, 0, 5, 5 and 12 give callbacks for 5 and 12 only.
        if (callback != null && percent != oldPercent) {
            callback.onDownloadProcess(url, percent);
        }

        if (item.isShowNotification && mNotificationBinder != null) {
            if (percent != oldPercent) {
                mNotificationBinder.updateNotification(url, percent);
            }
        }
    }

    private void onMsgPreDownload(Message msg) {
        String url = (String) msg.obj;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onMsgPreDownload : " + url);
        }
        DownloadItem item = runningTasks.get(url);
        if (item != null) {
            // Reports for a url no longer in runningTasks are dropped.
            item.downloadState = DownloadState.start;
            IDownloadCallbackInner callback = item.callback;
            if (callback != null) {
                callback.onDownloadStart(url);
            }
        }
    }

    private void onMsgFinishDownload(Message msg) {
        String url = (String) msg.obj;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onMsgFinishDownload : " + url);
        }

        DownloadItem item = runningTasks.get(url);
        if (item != null) {
            // The notification is cleared and the slot freed before the next waiting item is
            // posted; runWaitingTask may also stop the service if this was the last item.
            item.downloadState = DownloadState.finish;
            IDownloadCallbackInner callback = item.callback;
            if (callback != null) {
                callback.onDownloadFinish(url);
            }
            if (item.isShowNotification && mNotificationBinder != null) {
                mNotificationBinder.cancelNotification(url);
            }
            runningTasks.remove(url);
            runWaitingTask();
        }
    }

    /**
     * Counts only running items; callers check the waiting queue separately, as runWaitingTask
     * does.
     */
    private boolean checkCanStopService() {
        return runningTasks.size() == 0;
    }

    private void onMsgErrorDownload(Message msg) {
        String url = (String) msg.obj;
        int errcode = msg.arg1;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onMsgErrorDownload : " + url);
        }

        DownloadItem item = runningTasks.get(url);
        if (item != null) {
            // A cancel or pause ends the task through this error path. The state set by those
            // handlers turns the code into CANCEL_BY_USER or PAUSE_BY_USER. Either way the item
            // leaves runningTasks, so a paused download is no longer tracked here.
            if (item.downloadState == DownloadState.canceled) {//区分下载出错和取消
                errcode = DownloadConstants.ErrorCode.CANCEL_BY_USER;
            }
            if (item.downloadState == DownloadState.pause) {
                errcode = DownloadConstants.ErrorCode.PAUSE_BY_USER;
            }
            // The final state is error whatever the cause, though the item is removed right after.
            item.downloadState = DownloadState.error;
            IDownloadCallbackInner callback = item.callback;
            if (callback != null) {
                callback.onDownloadError(url, errcode);
            }
            if (item.isShowNotification && mNotificationBinder != null) {
                mNotificationBinder.cancelNotification(url);
            }
            runningTasks.remove(url);
            runWaitingTask();
        }
    }

    /**
     * A running item is marked canceled before its task is stopped, and its temporary file is
     * deleted at once. A waiting item is only dropped from the queue, with no callback.
     */
    private void onMsgCancelDownload(Message msg) {
        String url = (String) msg.obj;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadItem item = runningTasks.get(url);
        if (DEBUG) {
            Log.d(TAG, "onMsgCancelDownload : " + url);
        }

        if (item != null) {
            DownloadTask task = item.downloadTask;
            item.downloadState = DownloadState.canceled;
            task.onCancelled();// errorDownload回调里删除列表
            // When there is no temporary file, nothing is deleted.
            File tmpFile = task.getDownloadTmpFile();
            if (tmpFile != null) {
                FileUtils.deleteAllFiles(tmpFile);
            }
            return;
        }
        // Only the first queued item with this url is removed, and the loop stops right after
        // changing the queue.
        if (waitingTasks != null) {
            for (DownloadItem waitingItem : waitingTasks) {
                if (url.equals(waitingItem.url)) {
                    waitingTasks.remove(waitingItem);
                    break;
                }
            }
        }
    }

    /**
     * Unlike cancel, pause keeps the temporary file, and the state it sets becomes PAUSE_BY_USER
     * in the error handler; a url that is only waiting is not affected.
     */
    private void onMsgPauseDownload(Message msg) {
        String url = (String) msg.obj;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadItem item = runningTasks.get(url);
        if (DEBUG) {
            Log.d(TAG, "onMsgPauseDownload : " + url);
        }

        if (item != null) {
            DownloadTask task = item.downloadTask;
            item.downloadState = DownloadState.pause;
            task.onCancelled();
        }
    }

    /**
     * Posts at most one waiting item per call instead of starting it directly, so it passes all of
     * onMsgAddDownload's checks again; with an empty queue and no running item the service stops.
     */
    private void runWaitingTask() {
        if (waitingTasks.isEmpty()) {
            boolean isStopService = checkCanStopService();
            if (isStopService) {
                stopSelf();
            }
        } else {
            DownloadItem item = waitingTasks.poll();
            Message msg = new Message();
            msg.what = MSG_ADD_DOWNLOAD;
            msg.obj = item;
            mDownloadHandler.sendMessage(msg);
        }
    }

    /**
     * Network is checked before storage, so with no network the storage state is not examined.
     * Mounted storage fails only when low on space, removed storage gives NO_SD_CARD, and any
     * other state, such as read-only, gives CAN_NOT_READ_OR_WRITE_SD_CARD.
     */
    private int checkCanStartDownload() {
        int errcode = DownloadConstants.ErrorCode.OK;

        boolean isAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!isAvailable) {
            errcode = DownloadConstants.ErrorCode.CAN_NOT_CONNECT_NETWORK;// 网络不可用
        } else {
            String sdState = StorageUtils.getSDState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                boolean lowSDStorage = StorageUtils.isLowSDStorage();
                if (lowSDStorage) {
                    errcode = DownloadConstants.ErrorCode.NO_ENOUGH_SPACE_IN_SD_CARD;// 存储空间不足
                }
            } else if (sdState.equals(Environment.MEDIA_REMOVED)) {
                errcode = DownloadConstants.ErrorCode.NO_SD_CARD;// SD卡已移除
            } else {
                errcode = DownloadConstants.ErrorCode.CAN_NOT_READ_OR_WRITE_SD_CARD;// SD卡不可用
            }
        }
        return errcode;
    }

    private int checkDownLoadTaskAvailable() {
        // At exactly MAX_DOWNLOAD_NUM running items a new one is refused.
        if (runningTasks.size() >= MAX_DOWNLOAD_NUM) {
            return DownloadConstants.ErrorCode.OVER_MAX_LOAD_SIZE;// 下载任务数已达上限
        }
        return DownloadConstants.ErrorCode.OK;
    }

    /**
     * Runs on whatever thread the task reports from and only posts a message; the percent is
     * truncated, so 42.9 becomes 42.
     */
    private void updateDownloadProcess(DownloadTask task) {
        if (mDownloadHandler != null) {
            String url = task.getUrl();
            int percent = (int) task.getDownloadPercent();
            Message msg = mDownloadHandler.obtainMessage(MSG_UPDATE_DOWNLOAD_PROCESS);
            msg.obj = url;
            msg.arg1 = percent;
            mDownloadHandler.sendMessage(msg);
        }
    }

    /**
     * The throwable is mapped by the first matching type, and anything else, including null, stays
     * UNKOWN; the download exceptions are tested before IOException, so they keep their own codes
     * even if they extend it.
     */
    private void errorDownload(DownloadTask task, Throwable error) {
        if (DEBUG) {
            Log.w(TAG, "errorDownload", error);
        }
        if (mDownloadHandler != null) {
            int errCode = DownloadConstants.ErrorCode.UNKOWN;// unknown error
            String url = task.getUrl();
            if (error instanceof FileAlreadyExistException) {
                errCode = DownloadConstants.ErrorCode.FILE_ALREADY_EXIST;
            } else if (error instanceof NoMemoryException) {
                errCode = DownloadConstants.ErrorCode.NO_ENOUGH_SPACE_IN_SD_CARD;
            } else if (error instanceof NetworkErrorException) {
                errCode = DownloadConstants.ErrorCode.NETWORK_ERROR;
            } else if (error instanceof IOException) {
                errCode = DownloadConstants.ErrorCode.IO_ERROR;
            }
            Message msg = mDownloadHandler.obtainMessage(MSG_ERROR_DOWNLOAD);
            msg.obj = url;
            msg.arg1 = errCode;
            mDownloadHandler.sendMessage(msg);
        }
    }

    private void preDownload(DownloadTask task) {
        if (mDownloadHandler != null) {
            String url = task.getUrl();
            Message msg = new Message();
            msg.what = MSG_PRE_DOWNLOAD;
            msg.obj = url;
            mDownloadHandler.sendMessage(msg);
        }
    }

    private void finishDownload(DownloadTask task) {
        String url = task.getUrl();
        if (DEBUG) {
            Log.d(TAG, "finishDownload | url : " + url);
        }
        if (mDownloadHandler != null) {
            Message msg = mDownloadHandler.obtainMessage();
            msg.what = MSG_FINISH_DOWNLOAD;
            msg.obj = url;
            mDownloadHandler.sendMessage(msg);
        }
    }

    /**
     * An item starts as init, becomes start on the pre-download report and downloading on
     * progress, then ends as finish or error; pause and canceled come from user requests and turn
     * into error when the task's error report arrives.
     */
    enum DownloadState {
        init,// 初始状态
        start,// 开始下载
        downloading,// 正在下载
        finish,// 下载完成
        pause,// 暂停下载
        canceled,// 下载取消
        error,// 下载错误
    }

    /**
     * Per-url record of the request, its task once built, the last reported percent and the state;
     * it is created on the main thread and afterwards touched only on the handler thread.
     */
    static class DownloadItem {
        public String url;
        public String path;
        public String fileName;
        public boolean isShowNotification;
        public IDownloadCallbackInner callback;
        public DownloadTask downloadTask;
        public int percent;
        public DownloadState downloadState = DownloadState.init;
    }

    /**
     * Listener given to each DownloadTask; the weak reference lets the service be collected while
     * tasks still hold the listener, and reports that arrive after that are dropped.
     */
    static class DownloadTaskCallbackImpl implements DownloadTaskListener {
        private WeakReference<DownloadService> outter;

        public DownloadTaskCallbackImpl(DownloadService service) {
            outter = new WeakReference<DownloadService>(service);
        }

        @Override
        public void updateProcess(DownloadTask task) {
            DownloadService service = outter.get();
            if (service != null) {
                service.updateDownloadProcess(task);
            }
        }

        @Override
        public void finishDownload(DownloadTask task) {
            DownloadService service = outter.get();
            if (service != null) {
                service.finishDownload(task);
            }
        }

        @Override
        public void preDownload(DownloadTask task) {
            DownloadService service = outter.get();
            if (service != null) {
                service.preDownload(task);
            }
        }

        @Override
        public void errorDownload(DownloadTask task, Throwable error) {
            DownloadService service = outter.get();
            if (service != null) {
                service.errorDownload(task, error);
            }
        }
    }

    /**
     * Serializes all download bookkeeping on the download HandlerThread and holds the service
     * weakly, so queued messages do not keep it alive.
     */
    static class DownloadHandler extends Handler {

        private WeakReference<DownloadService> outter;

        public DownloadHandler(Looper looper, DownloadService service) {
            super(looper);
            outter = new WeakReference<DownloadService>(service);
        }

        /**
         * Removes all pending messages and quits the looper.
         */
        public void quit() {
            this.removeCallbacksAndMessages(null);
            Looper commitLooper = this.getLooper();
            if (commitLooper != null) {
                commitLooper.quit();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService service = outter.get();
            if (service == null) {
                return;
            }
            // While the binder is null, each message first waits up to one second for
            // onServiceConnected to notify binderLock; after the timeout it is handled anyway,
            // with notifications skipped.
            synchronized (service.binderLock) {
                if (service.mNotificationBinder == null) {
                    try {
                        service.binderLock.wait(1000);
                    } catch (InterruptedException e) {
                        Log.w(TAG, "", e);
                    }
                }
            }

            switch (msg.what) {
                case MSG_ADD_DOWNLOAD:
                    service.onMsgAddDownload(msg);
                    break;
                case MSG_CANCEL_DOWNLOAD:
                    service.onMsgCancelDownload(msg);
                    break;
                case MSG_PRE_DOWNLOAD:
                    service.onMsgPreDownload(msg);
                    break;
                case MSG_UPDATE_DOWNLOAD_PROCESS:
                    service.onMsgUpdateDownloadProcess(msg);
                    break;
                case MSG_ERROR_DOWNLOAD:
                    service.onMsgErrorDownload(msg);
                    break;
                case MSG_FINISH_DOWNLOAD:
                    service.onMsgFinishDownload(msg);
                    break;
                case MSG_PAUSE_DOWNLOAD:
                    service.onMsgPauseDownload(msg);
                    break;
            }
        }
    }

    /**
     * Hands the binder to the handler thread under binderLock and wakes its wait; the cast works
     * because NotificationService returns its Binder object directly, which holds within one
     * process.
     */
    class NotificationServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (binderLock) {
                mNotificationBinder = (IDownloadNotification) service;
                binderLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, notifications are skipped and every handled message again waits
            // up to one second in handleMessage.
            mNotificationBinder = null;
        }
    }

    /**
     * Receives the cancel button broadcast from a download notification and passes its url to
     * DownloadManager's cancel.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("UPDATE_DOWNLOAD_CANCEL")) {
                    String url = intent.getStringExtra("NOTIFICATION_CANCEL_EXTRA_URL");
                    if (url != null) {
                        if (DEBUG) {
                            Log.d(TAG, "cancel download url : " + url);
                        }
                        DownloadManager.getInstance(context).cancel(url);
                    }
                }
            }
        }
    }
}

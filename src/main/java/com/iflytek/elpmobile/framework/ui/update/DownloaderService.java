/*
 * Android Service that downloads an update APK and shows its progress in an ongoing notification
 * built from a custom RemoteViews layout. onCreate builds the notification and registers
 * onClickReceiver for the "UPDATE_DOWNLOAD_CANCEL" broadcast. onStartCommand then reads url,
 * filePath and UpdateInfo from the intent extras and starts HTTPUtils.download with the listener
 * nsl. Each progress report goes through mNotificationHandler to update the notification and the
 * optional IProgressCallback, and the task status leads to onSuccess, onCancel or onFailed. On
 * success the downloaded file's MD5 is checked against UpdateInfo before the package installer is
 * opened, and each finishing path ends in stopSelf.
 */
package com.iflytek.elpmobile.framework.ui.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.MD5Utils;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.network.HTTPUtils;
import com.iflytek.elpmobile.framework.utils.network.TaskInfo;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.TaskHandle;

import java.io.File;

public class DownloaderService extends Service {
    private UpdateInfo mUpdateInfo;
    private TaskHandle mTaskHandle;

    /**
     * what codes for mNotificationHandler: progress carries the percentage in arg1, error carries
     * the toast text in obj, and parse error carries nothing.
     */
    private final int MSG_UPADTE_PROGRESS = 0;
    private final int MSG_ERROR = 1002;
    private final int MSG_PARSE_ERROR = 1003;

    public void setProgressCallback(
            IProgressCallback mProgressCallback) {
        this.mProgressCallback = mProgressCallback;
    }

    /**
     * Set by a bound client through DownloadBinder; while it is null, progress and cancellation
     * appear only in the notification and toasts.
     */
    private IProgressCallback mProgressCallback;

    /**
     * Created on the thread that constructs the service, so notification updates and toasts posted
     * from the download listener run there.
     */
    private Handler mNotificationHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPADTE_PROGRESS:
                    // Progress that arrives after a cancel or onDestroy has nulled mNotification
                    // is dropped, and the callback is not told either.
                    if (mNotification != null) {
                        mNotification.contentView.setProgressBar(R.id.update_download_profress, 100, msg.arg1, false);
                        mNotification.contentView.setTextViewText(R.id.update_progress_txt, msg.arg1 + "%");
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        if (mProgressCallback != null) {
                            mProgressCallback.updateProgress(msg.arg1);
                        }
                        ;
                        // At 100 the notification is removed and a "download finished" toast is
                        // shown; installing happens separately through onSuccess.
                        if (msg.arg1 == 100) {
                            mNotificationManager.cancel(NOTIFICATION_ID);
                            CustomToast.showToast(DownloaderService.this,
                                    "下载完毕", 3000);
                        }
                    }
                    break;
                case MSG_ERROR:
                    stopAndToast(msg.obj.toString());
                    break;
                case MSG_PARSE_ERROR:
                    showParseError();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 保存在手机的下载文件夹
     */
    private String dirPath = AppInfo.APP_PATH + File.separator + "download" + File.separator;

    /**
     * Fetched in onCreate after showNotification, which does not use it.
     */
    private NotificationManager mNotificationManager = null;
    /**
     * Built in showNotification; set back to null when the download is cancelled or the service is
     * destroyed, so the rest of the class treats null as "notification already gone".
     */
    private Notification mNotification = null;
    /**
     * The same id is used to post, update and cancel the single download notification.
     */
    private final int NOTIFICATION_ID = 0x1001;

    /**
     * Download listener passed to HTTPUtils.download; each report first sends the progress
     * percentage and then acts on the task status.
     */
    private NetworkStatusListener nsl = new NetworkStatusListener() {

        @Override
        public void onProcess(TaskInfo info) {
            System.out.println(info.getProcess());
            if (mNotificationHandler != null) {
                Message msg = new Message();
                msg.what = MSG_UPADTE_PROGRESS;
                msg.arg1 = info.getProcess();
                mNotificationHandler.sendMessage(msg);
            }
            // Statuses other than Success, Cancel and Fail only produce the progress message.
            switch (info.getStatus()) {
                case Success:
                    onSuccess();
                    break;
                case Cancel:
                    onCancel();
                    break;
                case Fail:
                    onFailed(info);
                    break;
            }
        }

    };

    /**
     * Handles the cancel broadcast from both the notification button and onFailed.
     */
    private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The task is cancelled and the notification removed only when a task handle exists.
            if (intent.getAction().equals("UPDATE_DOWNLOAD_CANCEL")) {
                if (mTaskHandle != null) {
                    mTaskHandle.cancelTask();
                    if (mNotificationManager != null && mNotification != null) {
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        mNotification = null;
                        // The extra defaults to true, so the notification button, which sets no
                        // extra, shows the cancel toast and calls onUpdateCancel; onFailed passes
                        // false to suppress both.
                        if (intent.getBooleanExtra("fail", true)) {
                            CustomToast.showToast(getApplicationContext(), "取消下载更新", 3000);
                            if (mProgressCallback != null) {
                                mProgressCallback.onUpdateCancel();
                            }
                        }
                    }
                }
            }
            // Runs for any intent this receiver gets, even when no download was started.
            stopSelf();
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is only built here; onStartCommand posts it once a download starts.
        showNotification();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_DOWNLOAD_CANCEL");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(onClickReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Removes a still-visible notification so it does not outlive the service.
        if (mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotification = null;
        }
        unregisterReceiver(onClickReceiver);
        System.out.println("Service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing.
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            // Without extras no download is started.
            if (mBundle == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            String url = mBundle.getString("url");
            String filePath = mBundle.getString("filePath");
            mUpdateInfo = (UpdateInfo) mBundle.getSerializable("UpdateInfo");
            // Each start that carries extras begins a new download and replaces mTaskHandle, so
            // the cancel receiver can reach only the latest task.
            mTaskHandle = HTTPUtils.download(url, filePath, nsl);
            // Posts the notification that was built in onCreate.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a bound client get the service instance, for example to call setProgressCallback.
     */
    public class DownloadBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on every bind; each one points at the same service.
        return new DownloadBinder();
    }

    /**
     * 获取下载后保存好的文件名
     */
    private String getDlFileName() {
        // Depends on mUpdateInfo, which is set in onStartCommand; for example, version "5.2.0"
        // gives "ZhiXueApp_Android_5.2.0.apk".
        return "ZhiXueApp_Android_" + mUpdateInfo.getAppVersion() + ".apk";
    }

    private String getDirPath() {
        // mkdir creates only the last directory level; any failure is swallowed and the path is
        // returned anyway.
        try {
            File file = new File(dirPath);
            if (!file.exists())
                file.mkdir();
        } catch (Exception e) {

        }
        return dirPath;
    }

    /**
     * If the hash matches, the installer is opened and the service stops; if not, cleanup goes
     * through the handler so that the toast runs on the handler's thread.
     */
    public void onSuccess() {
        if (checkMd5()) {
            installAPK(new File(getDirPath() + getDlFileName()), this);
            stopSelf();
        } else {
            mNotificationHandler.sendEmptyMessage(MSG_PARSE_ERROR);
        }
    }

    private void showParseError() {
        CustomToast.showToast(this, "文件解析错误", 3000);
        // Deletes the file that failed the MD5 check before stopping.
        File file = new File(getDirPath() + getDlFileName());
        if (file.exists()) {
            file.delete();
        }
        stopSelf();
    }

    /**
     * The broadcast goes to onClickReceiver, which cancels the task and removes the notification
     * without the cancel toast; the error text then arrives through MSG_ERROR.
     */
    public void onFailed(TaskInfo info) {
        //通知接收器取消任务，不弹出取消提示
        Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_CANCEL");
        buttonIntent.putExtra("fail", false);
        sendBroadcast(buttonIntent);
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        // IOError maps to the "SD card not present" message, and every other reason maps to the
        // "download failed, check the network" message.
        switch (info.getReason()) {
            case IOError:
                msg.obj = "SD卡不存在";
                break;
            default:
                msg.obj = "下载失败，请检查网络";
                break;
        }
        mNotificationHandler.sendMessage(msg);
    }

    private void stopAndToast(String msg) {
        CustomToast.showToast(this, msg, 3000);
        stopSelf();
    }

    public void onCancel() {
        // Cleanup runs only while mNotification is non-null; after the receiver has already
        // cleared it, this method only stops the service.
        if (mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotification = null;
            File file = new File(getDirPath() + getDlFileName());
            if (file.exists()) {
                file.delete();
            }
        }
        stopSelf();
    }

    private boolean checkMd5() {
        // Hashes the file at the download directory path with MD5Utils and compares the result
        // with the MD5 carried in UpdateInfo through StringUtils.isLettersEqual.
        String serverMd5 = mUpdateInfo.getMD5();
        String nativeMd5 = MD5Utils.MD5(new File(getDirPath() + getDlFileName()));
        return StringUtils.isLettersEqual(serverMd5, nativeMd5);
    }

    /**
     * updateProgress receives the 0 to 100 percentage from mNotificationHandler; onUpdateCancel is
     * called only for a cancel that shows the toast, that is, not for one started by onFailed.
     */
    public interface IProgressCallback {
        /**
         * 更新进度
         */
        void updateProgress(int process);

        /**
         * 取消更新
         */
        void onUpdateCancel();
    }

    /**
     * 安装apk文件
     */
    public void installAPK(File apkFile, Context context) {
        // A missing file means nothing is launched.
        if (apkFile.exists()) {
            try {
                Thread.currentThread();
                // Blocks the calling thread for 2000 ms before the installer is opened.
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required because the context here is the Service, not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

    }

    /**
     * Builds the notification without posting it; onCreate calls this method before the manager is
     * fetched.
     */
    @SuppressLint("HandlerLeak")
    public void showNotification() {
        mNotification = new Notification(
                R.drawable.icon_logo,
                "开始下载更新",
                System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the download
        // runs.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.update_notification_layout);
        rv.setProgressBar(R.id.update_download_profress, 100, 0, false);
        rv.setTextViewText(R.id.update_progress_txt, "0%");
        //设置取消按钮默认不可见
        rv.setViewVisibility(R.id.update_download_bt, View.GONE);
        // On API 11 and above, the cancel button is shown and fires the broadcast that
        // onClickReceiver handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //Android 3.0及以上显示取消按钮
            rv.setViewVisibility(R.id.update_download_bt, View.VISIBLE);
            Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_CANCEL");
            PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
            rv.setOnClickPendingIntent(R.id.update_download_bt, pendButtonIntent);
        } else {
            // On older versions the button stays hidden, and tapping the notification broadcasts
            // an action that onClickReceiver does not listen for.
            Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_NULL");
            PendingIntent outPi = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
            mNotification.contentIntent = outPi;
        }
        mNotification.contentView = rv;
    }

}

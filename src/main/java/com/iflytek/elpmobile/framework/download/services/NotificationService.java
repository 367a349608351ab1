/*
 * Shows one progress notification per download url for DownloadService, which binds to this
 * service and calls the IDownloadNotification binder. Binder calls forward through a weak
 * reference to the private methods here. There, showingTasks maps each url to its Notification, so
 * repeated shows are ignored and later updates and cancels find the same object. Each
 * notification's id and cancel-button request code come from the url's hash code, and its button
 * broadcasts UPDATE_DOWNLOAD_CANCEL with the url back to DownloadService.
 */
package com.iflytek.elpmobile.framework.download.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.elpmobile.framework.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationService extends Service {
    private static final String TAG = "NotificationService";
    /**
     * Channel used for every notification on Android 8 and later; low importance keeps progress
     * updates silent.
     */
    private static final String CHANNEL_ID = "download";
    private static final boolean DEBUG = true;
    private DownloadNotifactionImpl binderImpl;
    private NotificationManager noticeManager;
    /**
     * Maps url to the shown notification; showNotification adds entries and only
     * cancelNotification removes them.
     */
    private Map<String, NotificationItem> showingTasks;

    @Override
    public void onCreate() {
        super.onCreate();
        binderImpl = new DownloadNotifactionImpl(this);
        noticeManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noticeManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        showingTasks = new ConcurrentHashMap<String, NotificationItem>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The Binder object itself is returned, so callers in the same process cast it straight to
        // IDownloadNotification.
        return binderImpl;
    }

    private void showNotification(String url, String filename) {
        // An empty file name also skips the notification, and a second show for a url already
        // present does nothing, keeping its current progress.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename)) {
            return;
        }
        NotificationItem item = showingTasks.get(url);
        if (item == null) {
            item = new NotificationItem();
            Notification notice = createNotification(url, filename);
            item.notice = notice;
            showingTasks.put(url, item);
            noticeManager.notify(generateIdFromUrl(url), notice);
        }
    }

    private int generateIdFromUrl(String url) {
        // An empty url maps to 0, and urls with equal hash codes share one notification id and
        // PendingIntent request code.
        return TextUtils.isEmpty(url) ? 0 : url.hashCode();
    }

    private Notification createNotification(String url, String taskName) {
        // From Android 8 a notification shows only in a channel.
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.icon_logo).setTicker("开始下载更新").build()
                : new Notification(R.drawable.icon_logo, "开始下载更新", System.currentTimeMillis());
        // Plain assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR so the
        // user cannot swipe the download away.
        notification.flags = Notification.FLAG_NO_CLEAR;// 通知不可清除
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.update_notification_layout);
        // The bar runs from 0 to 100 and starts empty, matching the range updateNotification
        // accepts.
        rv.setProgressBar(R.id.update_download_profress, 100, 0, false);
        rv.setTextViewText(R.id.update_progress_txt, "0%");
        // The button starts hidden and is shown only where RemoteViews click intents are
        // supported; older releases make the whole notification the cancel target instead.
        rv.setViewVisibility(R.id.update_download_bt, View.GONE);
        rv.setTextViewText(R.id.notification_task_name, taskName);
        Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_CANCEL");
        // Limiting the broadcast to this package lets it reach the receiver that DownloadService
        // registers as not exported.
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra("NOTIFICATION_CANCEL_EXTRA_URL", url);
        // A request code per url keeps each notification's PendingIntent separate; with a shared
        // code the system would reuse the first intent along with its url extra.
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, generateIdFromUrl(url), buttonIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rv.setViewVisibility(R.id.update_download_bt, View.VISIBLE);
            rv.setOnClickPendingIntent(R.id.update_download_bt, pendButtonIntent);
        } else {
            notification.contentIntent = pendButtonIntent;
        }
        notification.contentView = rv;
        return notification;
    }

    /**
     * Rejects a percent outside 0..100; the stored notification's views are changed in place and
     * posted again under the same id, replacing the shown one.
     */
    private void updateNotification(String url, int percent) {
        if (TextUtils.isEmpty(url) || percent < 0 || percent > 100) {
            return;
        }
        NotificationItem notificationItem = showingTasks.get(url);
        if (notificationItem != null) {
            Notification notice = notificationItem.notice;
            if (notice != null) {
                notice.contentView.setProgressBar(R.id.update_download_profress, 100, percent, false);
                notice.contentView.setTextViewText(R.id.update_progress_txt, percent + "%");
                noticeManager.notify(generateIdFromUrl(url), notice);
            }
        }
    }

    /**
     * Only urls shown through showNotification are canceled, and removing the entry lets a later
     * show create a new notification.
     */
    private void cancelNotification(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NotificationItem item = showingTasks.get(url);
        if (item != null) {
            noticeManager.cancel(generateIdFromUrl(url));
            showingTasks.remove(url);
        }
    }

    static class NotificationItem {
        Notification notice;
    }

    /**
     * Binder handed to clients; each call logs, then forwards to the service while it is still
     * alive and is dropped otherwise.
     */
    static class DownloadNotifactionImpl extends Binder implements IDownloadNotification {

        private WeakReference<NotificationService> outter;

        public DownloadNotifactionImpl(NotificationService service) {
            outter = new WeakReference<NotificationService>(service);
        }

        @Override
        public void showNotification(String url, String filename) {
            if (DEBUG) {
                Log.d(TAG, "showNotification : " + url);
            }
            NotificationService service = outter.get();
            if (service != null) {
                service.showNotification(url, filename);
            }
        }

        @Override
        public void cancelNotification(String url) {
            if (DEBUG) {
                Log.d(TAG, "cancelNotification : " + url);
            }
            NotificationService service = outter.get();
            if (service != null) {
                service.cancelNotification(url);
            }
        }

        @Override
        public void updateNotification(String url, int percent) {
            if (DEBUG) {
                Log.d(TAG, "updateNotification : url " + url + " percent : " + percent);
            }
            NotificationService service = outter.get();
            if (service != null) {
                service.updateNotification(url, percent);
            }

        }
    }
}

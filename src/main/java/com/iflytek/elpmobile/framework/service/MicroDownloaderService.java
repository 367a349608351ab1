/*
 * Downloads one file from the URL given in the start intent into the app's download folder and
 * shows progress in a notification that cannot be cleared and has a cancel button. If the check
 * passes, it then opens the Android package installer on the file. onCreate builds the
 * notification and registers a receiver for the cancel action; onStartCommand starts the download
 * through HTTPUtils. Listener callbacks hand progress and error work to mNotificationHandler,
 * which updates the notification or shows a toast. Cancel, failure, parse error and install each
 * end in stopSelf, and onDestroy removes the notification and unregisters the receiver.
 */
package com.iflytek.elpmobile.framework.service;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.network.HTTPUtils;
import com.iflytek.elpmobile.framework.utils.network.TaskInfo;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.TaskHandle;

import java.io.File;

/**
 * @类描述：微课视频服务，用于下载视频
 */
public class MicroDownloaderService extends Service {
	
	private static final String TAG = "MicroDownloaderService";
	
	/**
	 * For example, if APP_PATH is "/x", files go to "/x/download/".
	 */
	private static final String DIR_PATH = AppInfo.APP_PATH + File.separator + "download" + File.separator;
	
	/**
	 * Message codes for mNotificationHandler: progress carries the percent in arg1, MSG_ERROR
	 * carries the toast text in obj, and MSG_PARSE_ERROR carries nothing.
	 */
	private final int MSG_UPADTE_PROGRESS = 0;
	private final int MSG_ERROR = 1002;
	private final int MSG_PARSE_ERROR = 1003;
	private TaskHandle mTaskHandle;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * One id is used for every notify and cancel, so the service owns a single notification.
	 */
	private final int NOTIFICATION_ID = 8465;

	
	@Override
    public void onCreate() {
        super.onCreate();
        // showNotification only builds the Notification object; it is first posted in
        // onStartCommand.
        showNotification();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_DOWNLOAD_CANCEL");
        // The receiver must stay registered for the service's whole life because onDestroy
        // unregisters it unconditionally.
        registerReceiver(onClickReceiver, filter);
    }
	
    @Override
    public void onDestroy() {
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
        if (intent != null) {

            Bundle mBundle = intent.getExtras();
            // Without extras there is no URL, so no download starts and no notification is posted.
            if(mBundle ==null){
                return super.onStartCommand(intent, flags, startId);
            }

            String  mUrl   =           mBundle.getString("url");   //升级包地址
            // The name depends only on the version string, so every start writes to the same path
            // and replaces mTaskHandle.
            String  filePath =         DIR_PATH + getDlFileName();//下载文件名
            mTaskHandle = HTTPUtils.download(mUrl, filePath, nsl);

            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

            Log.d(TAG, "onStartCommand");

        }

        return super.onStartCommand(intent, flags, startId);
    }

    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 获取正在下载的文件名称
	 * @return
	 */
	private String getDlFileName(){
		String appVersion = getString(R.string.app_micro_version_code);
	    // For example, version string "12" gives "MicroClassVideo_Android_12.apk".
	    return String.format("MicroClassVideo_Android_%s.apk", appVersion);
	}
	
	/**
	 * 下载进度监听
	 */
	private NetworkStatusListener nsl = new NetworkStatusListener() {
		@Override
		public void onProcess(TaskInfo info) {
		    System.out.println(info.getProcess());
		    Log.d(TAG, "onProcess");
		    if(mNotificationHandler != null){
		        Message msg = new Message();
				 msg.what = MSG_UPADTE_PROGRESS;
				 msg.arg1 = info.getProcess();//保存下载进度
				 mNotificationHandler.sendMessage(msg);
		    }
		    switch (info.getStatus()) {
			case Success:
			    Log.d(TAG, "onProcess>>Success");
			    onSuccess();
				break;
			case Cancel:
			    Log.d(TAG, "onProcess>>Cancel");
			    onCancel();
				break;
			case Fail:
			    Log.d(TAG, "onProcess>>Fail");
			    onFailed(info);
				break;
			default:
			    Log.d(TAG, "onProcess>>default");
				break;
			}
		}
	};
	
	public void onSuccess(){
	    Log.d(TAG, "onSuccess");
	    // On success it installs and stops here; on a failed check, deletion and stopping are left
	    // to the handler's MSG_PARSE_ERROR case.
	    if(checkMd5()){ //判断文件是否有效
            Log.d(TAG, "onSuccess>>installAPK");
            installAPK(new File(DIR_PATH + getDlFileName()), this);
            stopSelf();
        } else {
            Log.d(TAG, "onSuccess>>check error");
            mNotificationHandler.sendEmptyMessage(MSG_PARSE_ERROR);
        }
	}

	private void showParseError() {
	    CustomToast.showToast(this, "\u6587\u4ef6\u89e3\u6790\u9519\u8bef", 3000);
	    //删除错误文件
	    File file = new File(DIR_PATH + getDlFileName());
	    if (file.exists()) {
	        file.delete();
	    }
	    stopSelf();
	}
	
	public void onFailed(TaskInfo info){
	    //通知下载失败，取消下载
	    Intent intent = new Intent("UPDATE_DOWNLOAD_CANCEL");
	    intent.putExtra("fail", false);
	    // A 'fail' value of false makes onClickReceiver skip its cancel toast if it receives this
	    // broadcast, because the error toast below replaces it.
	    sendBroadcast(intent,"com.iflytek.permission.UPDATE_DOWNLOAD");
	    
	    Message msg = Message.obtain();
        msg.what = MSG_ERROR;
	    // IOError selects one message text, and every other reason selects the second.
	    switch (info.getReason()) {
            case IOError:
                msg.obj = "SD\u5361\u4e0d\u5b58\u5728";
                break;
            default:
                msg.obj = "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
                break;
        }
        mNotificationHandler.sendMessage(msg);
	}
	
	private void stopAndToast(String info){
	    CustomToast.showToast(this, info, 3000);
        stopSelf();
	}
	
	public void onCancel(){
	    // The file is deleted only while the notification still exists; stopSelf runs either way.
	    if(mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotification = null;
            //删除文件
            File file = new File(DIR_PATH + getDlFileName());
            if(file.exists()){
                file.delete();
            }
        }
        stopSelf();
	}
	
	/**
	 * ！！！need to complement
	 * 检验下载文件md5
	 * @return
	 */
	private boolean checkMd5(){
	    return true;
	}
	
    public void installAPK(File file,Context context) {
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A Service is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; nothing happens if the file is missing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
    
    @SuppressLint("HandlerLeak")
    public void showNotification(){
        mNotification = new Notification(R.drawable.icon_logo,
                "\u5f00\u59cb\u4e0b\u8f7d\u66f4\u65b0", System.currentTimeMillis());
        // FLAG_NO_CLEAR keeps the user from swiping the notification away, so cancelling goes
        // through the button.
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        
        RemoteViews rv = new RemoteViews(getPackageName(),R.layout.update_notification_layout);
        rv.setTextViewText(R.id.notification_task_name, "\u5fae\u8bfe\u89c6\u9891");
        rv.setProgressBar(R.id.update_download_profress, 100, 0, false);
        rv.setTextViewText(R.id.update_progress_txt, 0 + "%");
        
        rv.setViewVisibility(R.id.update_download_bt, View.GONE);
        // The cancel button is shown only from HONEYCOMB on; older versions hide it and make a tap
        // on the notification send "UPDATE_DOWNLOAD_NULL", which the receiver does not filter for.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            rv.setViewVisibility(R.id.update_download_bt, View.VISIBLE);
            Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_CANCEL");
            PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
            rv.setOnClickPendingIntent(R.id.update_download_bt, pendButtonIntent);
        } else {
            Intent buttonIntent = new Intent("UPDATE_DOWNLOAD_NULL");
            PendingIntent outPi = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
            mNotification.contentIntent = outPi;
        }
        
        mNotification.contentView = rv;
    }
    
    /**
     * Created in a field initializer on the thread that builds the service, so its messages run
     * there rather than on the download callback's thread.
     */
    private Handler mNotificationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPADTE_PROGRESS:
                if(mNotification != null){
                    mNotification.contentView.setProgressBar(R.id.update_download_profress, 100, msg.arg1, false);
                    mNotification.contentView.setTextViewText(R.id.update_progress_txt, msg.arg1 + "%");
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    // At 100 the notification that was just re-posted is removed and a completion
                    // toast is shown.
                    if(msg.arg1 == 100){
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        CustomToast.showToast(MicroDownloaderService.this, "\u4e0b\u8f7d\u5b8c\u6bd5", 3000);
                    }
                }
                break;
            case MSG_ERROR:
                stopAndToast(msg.obj.toString());
                break;
            case MSG_PARSE_ERROR:
                showParseError();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if (intent.getAction().equals("UPDATE_DOWNLOAD_CANCEL")) {
                if(mTaskHandle != null){
                    mTaskHandle.cancelTask();
                    if(mNotificationManager != null && mNotification != null){
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        mNotification = null;
                        // The extra defaults to true, so a tap on the notification button, which
                        // sends no extra, shows the cancel toast.
                        if(intent.getBooleanExtra("fail", true)){
                            CustomToast.showToast(getApplicationContext(), "\u53d6\u6d88\u4e0b\u8f7d\u66f4\u65b0", 3000);
                        }
                    }
                }
            }
            // Runs for every received intent, even when no download was started.
            stopSelf();
        }  
    };  
}

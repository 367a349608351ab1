/*
 * Base activity that adds itself to the app's activity stack on create and removes itself on
 * destroy. It owns a loading dialog whose back or timeout dismissal cancels pending network
 * requests, and it plays a closing transition on finish. With mBackToExit set, back presses go
 * through a double-press timer that quits the whole app. onStop records whether the app's process
 * is still in the foreground, and when it was not, the next onStart reports an event for a
 * logged-in user, marking a return from background.
 */
package com.iflytek.elpmobile.framework.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.cache.DataCache;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.message.IMessageHandler;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.List;

/**
 * Activity基类
 *  
 */
public abstract class BaseActivity extends Activity implements IMessageHandler,
    LoadingDialog.DialogDismissListener {
  
    private boolean mAddToMessageCenter = false;

    //关闭页面动画
    protected boolean mNeedFinishFinishAnim = true;

    protected boolean mBackToExit = false; // 双击退出

    //Loading Dialog
    protected LoadingDialog mLoadingDialog;

    /* 第一次点击时间戳 */
    private long firstClickTime;

    /* 第二次点击时间戳 */
    private long secondClickTime;

    /* 最大点击时间间隔 */
    private final long MAX_CLICK_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Plug rules, when present, initialise the application before super.onCreate, so this
        // happens ahead of each subclass's own onCreate body.
        if (PlugManager.getInstance().getIMasterPlugRules() != null) {
            PlugManager.getInstance().getIMasterPlugRules().initApplication();
        }
        super.onCreate(savedInstance);
        AppManager.getInstance().getActivityManager().pushActivity(this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the activity leaves the stack only after super.onDestroy
        // returns.
        mLoadingDialog.dismissDialog();
        AppManager.getInstance().getActivityManager().removeActivity(this);
    }

    /**
     * 接收来电时触发
     */
    public void onPhoneCall() {}

    /**
     * 挂断时触发
     */
    public void onHangUp() {}

    @Override
    public boolean onMessage(Message inMsgObj) {
        return false;
    }

    /**
     * Applies the closing transition even when mNeedFinishFinishAnim is false; finish() alone
     * applies it only when that flag is true.
     */
    protected void finishByAnim() {
        this.finish();
        this.overridePendingTransition(R.anim.window_back_in_anim,
                R.anim.window_back_out_anim);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
        if (mNeedFinishFinishAnim) {
            this.overridePendingTransition(R.anim.window_back_in_anim,
                    R.anim.window_back_out_anim);
        }
    }

    @Override
    public void onBackPressed() {
        // Subclasses turn on mBackToExit to replace normal back handling with the double-press
        // exit.
        if (mBackToExit) {
            doubleClick();
        } else {
            super.onBackPressed();
        }
    }

    /* 双击退出 */
    private void doubleClick() {
        // firstClickTime starts at 0, so the first press only records the time. Example: presses
        // at t and t + 2500 ms quit, since 2500 is not over 3000. Presses at t and t + 4000 ms
        // instead restart the window at the second press and show the toast again.
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
            CustomToast.showToast(this, "再次点击退出", 3000);
        } else {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime > MAX_CLICK_TIME) {
                firstClickTime = secondClickTime;
                CustomToast.showToast(this, "再次点击退出", 3000);
            } else {
                AppManager.getInstance().quitApplication();
                finish();
            }
        }
    }

    @Override
    public void onDismiss(int type) {
        // Only a timeout or back dismissal cancels network requests, and the type is passed through.
        if (type == LoadingDialog.REASON_BACK || type == LoadingDialog.REASON_TIMEOUT) {
            AppManager.getInstance().getNetWorkManager().cancelAllRequests(type);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoadUtil.clearMemoryCache();
        DataCache.getInstance().clear();
    }

    /**
     * Starts true, so the first onStart after creation reports nothing.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground) {
            Logger.i("test", "Backround to Foreground");
            if (UserManager.getInstance().isLogin()) {
                LogInfoClient.getInstance().report(LogModule.Module.OTHERS.name,
                        "1001", null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop: if the app no longer holds the foreground, the next onStart
        // sees false and reports.
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * 程序是否在前台运行
     * 
     * @return
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // 枚举进程
        for (RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

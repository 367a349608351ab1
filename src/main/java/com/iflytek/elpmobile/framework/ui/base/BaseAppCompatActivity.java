/*
 * AppCompat counterpart of BaseActivity: it joins the app's activity stack, owns a loading dialog
 * whose back or timeout dismissal cancels network requests, plays a closing transition, clears
 * caches on low memory, supports a double-press exit and reports a return from background. It also
 * passes lifecycle steps to hooks for subclasses: onCreateActivity after its own setup,
 * onResumeActivity and onPauseActivity after the framework calls, and onDestroyActivity before
 * super.onDestroy.
 */
package com.iflytek.elpmobile.framework.ui.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.cache.DataCache;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.message.IMessageHandler;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseActivity;
import com.iflytek.elpmobile.framework.ui.interfaces.IFragmentMsgListener;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.List;

public abstract class BaseAppCompatActivity extends AppCompatActivity
        implements IBaseActivity, IMessageHandler, IFragmentMsgListener,
        LoadingDialog.DialogDismissListener {
    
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
        // Plug rules run before super.onCreate. onCreateActivity runs last, once the dialog exists
        // and the activity is on the stack, so subclasses can use both.
        if (PlugManager.getInstance().getIMasterPlugRules() != null) {
            PlugManager.getInstance().getIMasterPlugRules().initApplication();
        }
        super.onCreate(savedInstance);
        AppManager.getInstance().getActivityManager().pushActivity(this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setListener(this);
        onCreateActivity(savedInstance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseActivity();
    }
    
    @Override
    protected void onDestroy() {
        // The activity leaves the stack before onDestroyActivity runs, and all of this runs before
        // super.onDestroy, so the subclass hook sees the activity unregistered but not yet torn
        // down by the framework.
        mLoadingDialog.dismissDialog();
        AppManager.getInstance().getActivityManager().removeActivity(this);
        onDestroyActivity();
        super.onDestroy();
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
        if (mBackToExit) {
            doubleClick();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onDismiss(int type) {
        // Requests are cancelled only for a back or timeout dismissal, and the network manager
        // receives that same type.
        if (type == LoadingDialog.REASON_BACK || type == LoadingDialog.REASON_TIMEOUT) {
            AppManager.getInstance().getNetWorkManager().cancelAllRequests(type);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory drops the image loader's memory cache and the shared data cache.
        ImageLoadUtil.clearMemoryCache();
        DataCache.getInstance().clear();
    }
    
    /* 双击退出 */
    private void doubleClick() {
        // The first press records its time even if the toast fails, since a NoClassDefFoundError
        // from it is caught and ignored. A later press more than 3000 ms after the stored time
        // restarts the window; within 3000 ms it quits the app and finishes this activity.
        // Example: presses at t and t + 1000 ms quit.
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
            try {
                CustomToast.showToast(this, "再次点击退出", 3000);
            } catch (NoClassDefFoundError e) {
                
            }
        } else {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime > MAX_CLICK_TIME) {
                firstClickTime = secondClickTime;
                CustomToast.showToast(BaseAppCompatActivity.this, "再次点击退出", 3000);
            } else {
                AppManager.getInstance().quitApplication();
                finish();
            }
        }
    }

    /**
     * Starts true, so nothing is reported until an onStop has seen the app leave the foreground.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground) {
            Logger.i("test", "Backround to Foreground");
            if (UserManager.getInstance().isLogin()) {
                LogInfoClient.getInstance().report(LogModule.Module.OTHERS.name, "1001", null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * 程序是否在前台运行
     * 
     * @return
     */
    public boolean isRunningForeground () {
        // Scans the running processes for one with foreground importance and this app's process
        // name; any match returns true.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // 枚举进程
        for (RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return  false;
    }
}

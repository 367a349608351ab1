/*
 * A base FragmentActivity that routes the Android lifecycle into the IBaseActivity hooks. onCreate
 * first runs plugin setup when plugin rules exist, then registers the activity with the app's
 * activity stack, creates a loading dialog that reports its dismissals back here, and finally
 * calls onCreateActivity. Resume, pause and destroy each forward to their own hook. The class also
 * offers an optional press-back-twice-to-exit mode, clears caches on low memory, cancels network
 * requests when the loading dialog is dismissed by back or timeout, and reports a return from
 * background in onStart using a flag recorded in onStop.
 */
package com.iflytek.elpmobile.framework.ui.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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

public abstract class BaseFragmentActivity extends FragmentActivity implements
        IBaseActivity, IMessageHandler, IFragmentMsgListener, LoadingDialog.DialogDismissListener {

    protected LoadingDialog mLoadingDialog;

    /**
     * When true (the default), every finish() applies the back transition animations.
     */
    protected boolean mNeedFinishFinishAnim = true;

    /**
     * Subclasses set this to route back presses through doubleClick instead of the default back
     * handling.
     */
    protected boolean mBackToExit = false;

    /**
     * Zero means no back press has been recorded yet; otherwise it holds the start of the current
     * exit window in milliseconds.
     */
    private long firstClickTime;

    private long secondClickTime;

    /**
     * A window in milliseconds within which a second back press quits the app.
     */
    private final long MAX_CLICK_TIME = 3000;

    /**
     * Starts true, so onStart reports nothing until an onStop has found the process out of the
     * foreground.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plugin application setup runs before super.onCreate, and only when plugin rules are
        // present.
        if (PlugManager.getInstance().getIMasterPlugRules() != null)
            PlugManager.getInstance().getIMasterPlugRules().initApplication();
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the app-level stack tracks each live
        // instance.
        AppManager.getInstance().getActivityManager().pushActivity(this);
        mLoadingDialog = new LoadingDialog(this);
        // Registering this activity as listener routes dismiss reasons to onDismiss.
        mLoadingDialog.setListener(this);
        // The subclass hook runs last, so the dialog and the stack registration already exist when
        // it runs.
        onCreateActivity(savedInstanceState);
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
        // The dialog is dismissed and the activity unregistered before the subclass hook runs, and
        // super.onDestroy comes last.
        mLoadingDialog.dismissDialog();
        AppManager.getInstance().getActivityManager().removeActivity(this);
        onDestroyActivity();
        super.onDestroy();
    }

    protected void finishByAnim() {
        finish();
        overridePendingTransition(R.anim.window_back_in_anim, R.anim.window_back_out_anim);
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the flag to false leaves the system's default exit transition in place.
        if (mNeedFinishFinishAnim)
            overridePendingTransition(R.anim.window_back_in_anim, R.anim.window_back_out_anim);
    }


    @Override
    public void onBackPressed() {
        if (mBackToExit)
            doubleClick();
        else
            super.onBackPressed();
    }


    @Override
    public void onDismiss(int reason) {
        // Only a timeout or back dismissal cancels pending network requests. Any other reason leaves
        // them running.
        if (LoadingDialog.REASON_BACK == reason || LoadingDialog.REASON_TIMEOUT == reason) {
            AppManager.getInstance().getNetWorkManager()
                    .cancelAllRequests(reason);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        /* Clear Cache Information */
        ImageLoadUtil.clearMemoryCache();
        DataCache.getInstance().clear();
    }

    private void doubleClick() {
        // Trace with a 3000 ms window: a press at t=1000 stores 1000 and shows the prompt. A press
        // at t=3500 gives 2500 ≤ 3000 and quits. A second press at t=5000 would instead give 4000
        // > 3000, which restarts the window at 5000 and prompts again.
        if (0 == firstClickTime) {
            firstClickTime = System.currentTimeMillis();
            try {
                // NoClassDefFoundError from the toast is swallowed, so the first back press still
                // records its time.
                CustomToast.showToast(this, "再次点击退出", 3000);
            } catch (NoClassDefFoundError ex) {
            }
        } else {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime > MAX_CLICK_TIME) {
                firstClickTime = secondClickTime;
                CustomToast.showToast(this, "再次点击退出", 3000);
            } else {
                // quitApplication runs first, then this activity finishes itself.
                AppManager.getInstance().quitApplication();
                finish();
            }
        }
    }

    /**
     * 应用从后台回到前台时上报
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The flag was set by the last onStop. A report goes out only when that onStop found the
        // app's process out of the foreground.
        if (!isCurrentRunningForeground) {
            Logger.i("test", "Backround to Foreground");
            // The report is sent only for a logged-in user, under module OTHERS with code "1001".
            if(UserManager.getInstance().isLogin()) {
                /* Report Fronted Operation */
                LogInfoClient.getInstance().report(LogModule.Module.OTHERS.name, "1001", null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //判断当前应用程序处于后台
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * Scans the running processes for one whose importance is IMPORTANCE_FOREGROUND and whose name
     * equals this app's process name. A null or empty list returns false.
     */
    public boolean isRunningForeground() {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null && !appProcessInfos.isEmpty()){
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos){
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.processName.equals(getApplicationInfo().processName)){
                    isForeground = true;
                    break;
                }
            }

        }

        return isForeground;
    }
}

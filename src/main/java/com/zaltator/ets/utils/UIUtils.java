package com.zaltator.ets.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.EtsApplication;

import java.util.List;

/**
 * UI工具类：Toast、主线程执行、布局加载
 */
public class UIUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return EtsApplication.getContext();
    }

    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return DisplayUtils.dp2Px(dip);
    }

    public static View getViewByLayoutId(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    /**
     * Inflates a layout with parent's layout parameters; the caller adds the view (or hands it to
     * a list) itself.
     */
    public static View getViewByLayoutId(int layoutId, android.view.ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    public static View getView(int layoutId) {
        return getViewByLayoutId(layoutId);
    }

    /**
     * Runs r on the main thread: at once when called there, else posted.
     */
    public static void runUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    /**
     * Shows msg as a short toast, from any thread; an empty msg shows nothing.
     */
    public static void showShortToast(final String msg) {
        if (StringUtils.strEmpty(msg)) {
            return;
        }
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the network-error toast when there is no network.
     *
     * @return true when the toast was shown (no network)
     */
    public static boolean showNetErrorToast() {
        if (NetworkUtils.isNetworkConnected()) {
            return false;
        }
        showShortToast(getContext().getString(R.string.str_net_error));
        return true;
    }

    /**
     * Shows the message of a server error code.
     */
    public static void showErrorMsg(String errorCode) {
        showShortToast(getErrorMsg(errorCode));
    }

    private static String getErrorMsg(String code) {
        Context context = getContext();
        if ("-1".equals(code)) {
            return context.getString(R.string.str_net_error);
        } else if (ErrorUtils.EC_170001.equals(code)) {
            return context.getString(R.string.str_err_no_account);
        } else if (ErrorUtils.EC_170002.equals(code)) {
            return context.getString(R.string.str_err_password);
        } else if (ErrorUtils.EC_170005.equals(code)) {
            return context.getString(R.string.str_err_phone_not_register);
        } else if (ErrorUtils.EC_80004.equals(code)) {
            return context.getString(R.string.str_err_login_elsewhere);
        } else if (ErrorUtils.EC_30001.equals(code)) {
            return context.getString(R.string.str_err_no_ecard);
        }
        return context.getString(R.string.str_err_common, code);
    }

    /**
     * @return true when act is the top activity of the app's foreground task
     */
    public static boolean isActForeground(Activity act) {
        if (act == null || act.isFinishing()) {
            return false;
        }
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && act.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    public static void textViewAddUnderLine(TextView textView) {
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }
}

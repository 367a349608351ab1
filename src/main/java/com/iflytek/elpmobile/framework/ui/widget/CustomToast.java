/*
 * Shows toasts from any thread while keeping at most one text toast and one view toast visible.
 * Text toasts are sent as messages to a main-looper handler, which cancels the previous toast and
 * shows a new long one. A delayed runnable cancels it after the requested milliseconds, and each
 * new call removes the pending cancel first. View toasts reuse one Toast with the same
 * delayed-cancel scheme, while showNativeToast bypasses all of this.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

public class CustomToast {

    private static final String TAG = "CustomToast";

    /**
     * Milliseconds, used as delays for the cancel runnables, unlike Toast's own LENGTH constants.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG  = 3000;

    private static final int MSG_SHOW             = 1;

    private static Toast mToast;
	private static Toast mViewToast;
	/**
	 * Holds the application context, so the static field keeps no Activity alive.
	 */
	private static Context mContext;

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW: {
                    Logger.d(TAG, "handleMessage | show msg");

                    String text = (String) msg.obj;
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    // Always created long; the delayed toastCel cancels it after the caller's
                    // duration.
                    mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
                    mToast.show();
                    break;
                }

            }
        }
    };

	/**
	 * A single shared instance, so removeCallbacks with it removes only the pending hide of the
	 * earlier text toast.
	 */
	private static Runnable toastCel = new Runnable() {
		
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	private static Runnable viewToastCel = new Runnable() {

		@Override
		public void run() {
			if (mViewToast != null) {
				mViewToast.cancel();
			}
		}
	};

    public static void showToast(Context context, String sInfo, int duration) {
        if (context == null) return;
        mContext = context.getApplicationContext();
        if (mContext == null) return;
        // Any duration of 1 or less, including 0 and negative values, becomes 2000 ms.
        if (duration <= 1)
            duration = CustomToast.LENGTH_SHORT;
        mHandler.removeCallbacks(toastCel);
        Message msg = Message.obtain();
        msg.what = MSG_SHOW;
        msg.obj = sInfo;
        mHandler.sendMessage(msg);
        // Both the show message and the delayed cancel go through the same main-thread handler, so
        // the cancel always follows the show.
        mHandler.postDelayed(toastCel, duration);
    }

	public static void showToast(Context mContext,int resId,int duration){
		showToast(mContext,mContext.getResources().getString(resId),duration);
	}

    public static void showErrorToast(Context mContext, int errorCode, String errorInfo, int duration) {

        // Three specific codes get fixed messages. Other codes show the caller's text, falling
        // back to the network failure message when that text is empty.
        if (errorCode == 7340034) {
            showToast(mContext, "操作已取消", duration);
        } else if (errorCode == 7340033) {
            showToast(mContext, "服务器繁忙，请稍后再试。", duration);
        } else if (errorCode == 7340035) {
            showToast(mContext, "联网失败，请检查网络连接!", duration);
        } else if (!TextUtils.isEmpty(errorInfo)) {
            showToast(mContext, errorInfo, duration);
        } else {
            showToast(mContext, "联网失败，请检查网络连接!", duration);
        }
    }


	/**
	 * 显示View类型的Toast
	 * @param resId
	 * @param duration
	 */
	public static void showViewToast(Context mContext, int resId, int duration){
		mHandler.removeCallbacks(viewToastCel);
		// Created once with the first caller's context and reused after that; only its view
		// changes.
		if (mViewToast == null) {
			mViewToast = new Toast(mContext);
		}
		View view = View.inflate(mContext, resId, null);
		mViewToast.setView(view);
		mViewToast.setGravity(Gravity.CENTER, 0, 0);
		mViewToast.setDuration(Toast.LENGTH_LONG);
		mViewToast.show();
		mHandler.postDelayed(viewToastCel, duration);
	}

	public static void showViewToast(Context mContext, View view, int duration){
		mHandler.removeCallbacks(viewToastCel);
		if (mViewToast == null) {
			mViewToast = new Toast(mContext);
		}
		mViewToast.setView(view);
		mViewToast.setGravity(Gravity.CENTER, 0, 0);
		mViewToast.setDuration(Toast.LENGTH_LONG);
		mViewToast.show();
		mHandler.postDelayed(viewToastCel, duration);
	}

	public static void showNativeToast(final Context context, final String txt, final int duration) {
		// The duration goes straight to Toast, so it is Toast.LENGTH_SHORT or LENGTH_LONG rather
		// than milliseconds, and these toasts are not tracked or cancelled here.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast.makeText(context, txt, duration).show();
		}
		else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, txt, duration).show();
				}
			});
		}
	}
}

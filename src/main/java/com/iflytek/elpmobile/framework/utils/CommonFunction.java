/*
 * Throttles clicks with a shared, synchronized last-click time, and disables a view for a set
 * delay.
 */
package com.iflytek.elpmobile.framework.utils;

import android.os.Handler;
import android.view.View;

public class CommonFunction {

	private static long lastClickTime;

	public synchronized static boolean isFastClick(int limitTime) {
		boolean flag = false;
		long currentClickTime = System.currentTimeMillis();
		// For example, with limitTime 500 and the last accepted click at 1000, a click at 1400 is
		// fast and leaves the time unchanged.
		if (currentClickTime - lastClickTime < limitTime) {
			flag = true;
		} else {
			lastClickTime = currentClickTime;
		}
		return flag;
	}

	public static void disableViewForSeconds(final View view, final int delayMillis) {
		view.setClickable(false);
		// Handler() binds to the calling thread's Looper, so this must be called on such a thread.
		// delayMillis is in milliseconds, as postDelayed expects.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		}, delayMillis);
	}
}

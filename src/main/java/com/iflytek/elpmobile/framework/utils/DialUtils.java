/*
 * Opens the phone dialer with a number filled in, or shows a toast asking the user to call that
 * number when it cannot start.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class DialUtils {
	public static void dialCustomerSurvice(Context context,
			String customerSurvicePhoneNum) {
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + customerSurvicePhoneNum));
		// Needed when context is not an Activity, where starting an activity requires a new task.
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(phoneIntent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(context, "请拨打客服电话"
					+ customerSurvicePhoneNum, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}

/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk), which can't be had here. No payment
 * happens: every order answers resultStatus 4000 (payment failed), never 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    /** Returns the result in Alipay's form: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i(TAG, "pay: Alipay not available");
        return "resultStatus={4000};memo={支付宝支付不可用};result={}";
    }
}

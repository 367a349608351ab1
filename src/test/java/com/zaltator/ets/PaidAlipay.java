package com.zaltator.ets;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** For a test alone: the Alipay stand-in set to paid, answering every order as paid (9000). */
@Implements(PayTask.class)
public class PaidAlipay {

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={9000};memo={};result={}";
    }
}

/*
 * Stand-in for the Huawei Mobile Services (HMS) SDK, which is not on Maven Central or Google's
 * repository. It behaves as on a phone without HMS: the client never connects (its
 * connection-failed listener gets SERVICE_MISSING, an error the user cannot resolve), and a
 * payment request fails.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {

    /** Status code of a payment request HMS could not take. */
    private static final int STATUS_FAILURE = 907135000;

    public static final Api<Object> PAY_API = new Api<>("HuaweiPay.API");

    public static final HuaweiPayApi HuaweiPayApi = new HuaweiPayApi();

    public static class HuaweiPayApi {

        public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq payReq) {
            return new PendingResult<>(new PayResult(new Status(STATUS_FAILURE)));
        }

        /** No HMS pay screen ran, so there is no result in the intent. */
        public PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return null;
        }
    }
}

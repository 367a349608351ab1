package com.zaltator.ets;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * For a test alone: the Alipay stand-in set to paid, answering every order as paid (9000) and, as
 * the pay service does, telling the course server that the order (out_trade_no) is paid.
 */
@Implements(PayTask.class)
public class PaidAlipay {

    @Implementation
    protected String pay(String orderInfo, boolean showLoading) {
        try {
            notifyPaid(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return "resultStatus={9000};memo={};result={}";
    }

    static void notifyPaid(String order) throws java.io.IOException {
        HttpURLConnection notice = (HttpURLConnection) new URL(
                "http://www.school.example/apppocket/pay/notify/alipay").openConnection();
        notice.setDoOutput(true);
        try (OutputStream out = notice.getOutputStream()) {
            out.write(("out_trade_no=" + order + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        if (!"success".equals(new String(notice.getInputStream().readAllBytes(), StandardCharsets.UTF_8))) {
            throw new IllegalStateException("the paid notice was refused");
        }
    }
}

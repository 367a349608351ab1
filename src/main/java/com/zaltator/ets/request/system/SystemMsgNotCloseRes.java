/*
 * Fetches an announcement text with a plain GET to a fixed URL on the shared OkHttp client;
 * enqueue is asynchronous, and the callback runs on an OkHttp worker thread, not the UI thread.
 */
package com.zaltator.ets.request.system;

import com.zaltator.ets.request.baserequest.OkHttpClientHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class SystemMsgNotCloseRes {
    public void sendPost(Callback callback) {
        Request request = new Request.Builder()
                .url("http://static.example/system/announcement.txt")
                .get()
                .build();
        Call call = OkHttpClientHelper.getOkHttpClient().newCall(request);
        call.enqueue(callback);
    }
}

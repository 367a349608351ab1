/*
 * Fetches OSS credentials from the token endpoint with a signed POST and decodes the reply into an
 * OSSInfo. The URL carries appId, path, a timestamp corrected by a stored clock offset, and an MD5
 * sign. If the server rejects the time, the offset is set from the server's timestamp and the
 * request is sent once more. A success reply has its "result" field RC4-decrypted with
 * RequestConfig's key and parsed by Gson. The offset is static, so it carries over to later calls.
 */
package com.iflytek.elpmobile.framework.aliyun.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.common.utils.IOUtils;
import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.aliyun.config.RequestConfig;
import com.iflytek.elpmobile.framework.aliyun.model.OSSError;
import com.iflytek.elpmobile.framework.aliyun.model.OSSInfo;
import com.iflytek.elpmobile.framework.utils.MD5Utils;
import com.iflytek.elpmobile.framework.utils.RC4;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OSSInfoServer {

    /** 请求参数 **/
    //1、appId
    //2、sign= md5（appId + appSecret + timestamp+ md5Key）
    //3、timestamp

    private static long sOffsetTimeMs;//本地时间与服务器时间差

    /**
     * 异步请求OSS信息
     * @param listener
     */
    public static void asyncQueryOSSInfo(final OSSServerListener listener) {
        // Starts a new thread for each call. The listener runs on that thread and gets null on any
        // failure.
        new Thread() {
            public void run() {
                OSSInfo info = synchQueryOSSInfo();
                if(null != listener) {
                    listener.onResponse(info);
                }
            };
        }.start();
    }

    /**
     * 同步的请求OSS信息
     * @return
     */

    public static OSSInfo synchQueryOSSInfo() {
        //第一次请求，本地和服务器相差多少
        String jsonStr = exeQueryOSSInfo();
        // Kept so the code can tell whether the first reply changed the offset.
        long tempTime = sOffsetTimeMs;
        try {
            // If the first reply cannot be parsed, the method returns null without a retry.
            JSONObject jObj = new JSONObject(jsonStr);
            int error = jObj.optInt("errorCode");
            // On a time error, the errorInfo field is itself a JSON string holding the server's
            // timestamp.
            if( error == OSSError.TIME_ERROR ) {
                String errorInfo = jObj.optString("errorInfo");
                jObj = new JSONObject(errorInfo);
                sOffsetTimeMs = System.currentTimeMillis() - jObj.optLong("timestamp");
            }
        } catch (Exception e) {
            return null;
        }

        //针对疑似本地时间出错情况下，重新再进行一次请求。
        if(tempTime != sOffsetTimeMs) {
            jsonStr = exeQueryOSSInfo();
        }

        try {
            JSONObject jObj = new JSONObject(jsonStr);
            int error = jObj.optInt("errorCode");
            // optInt yields 0 when errorCode is absent, and 0 equals NETWORK_SUCCESS.
            if(error == OSSError.NETWORK_SUCCESS) {
                String result = jObj.optString("result");
                String rc4key = RequestConfig.getRc4Key();
                if(null == rc4key) {
                    rc4key = "";
                }
                String resultDecry = RC4.decryRC4(result, rc4key);
                Gson gson = new Gson();
                return gson.fromJson(resultDecry, OSSInfo.class);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String exeQueryOSSInfo() {
        String jsonStr = null;
        try {
            URL httpURL = new URL(getRequestUrl());
            HttpURLConnection connection = (HttpURLConnection) httpURL.openConnection();
            connection.setRequestMethod("POST");
            InputStream input = connection.getInputStream();
            jsonStr = IOUtils.readStreamAsString(input, "utf-8");
        }catch(Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * appId follows "?", and path, timestamp and sign are each joined with "&". The sign is the
     * MD5 of appId, app secret, timestamp and MD5 key concatenated in that order. The timestamp
     * string used in the sign is the same one placed in the URL, so both stay consistent.
     */
    private static String getRequestUrl() {
        String url = RequestConfig.getOSSUrl();
        String appId = RequestConfig.getAppId().getAppId();
        if(!TextUtils.isEmpty(appId)){
            url += "?appId=" + appId;
        }
        String path = RequestConfig.getType().getPath();
        if(!TextUtils.isEmpty(path)){
            url += "&path=" + path;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() - sOffsetTimeMs);
        if(!TextUtils.isEmpty(timestamp)) {
            url += "&timestamp=" + timestamp;
        }
        String md5Key = RequestConfig.getMd5Key();
        if(null == md5Key) {
            md5Key = "";
        }
        String appSecret = RequestConfig.getAppSecret();
        String sign = MD5Utils.MD5( appId + appSecret + timestamp + md5Key );
        if(!TextUtils.isEmpty(sign)) {
            url += "&sign=" + sign;
        }

        return url;
    }

    /**
     * 网络请求监听
     */
    public interface OSSServerListener {
        public void onResponse(OSSInfo info);
    }

}

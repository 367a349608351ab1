/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here. Its API behaves
 * as on a phone without WeChat: nothing registers, the supported API level is 0 and no request
 * (so no payment) is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "sendReq: WeChat not available");
                return false;
            }
        };
    }
}

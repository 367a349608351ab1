package com.zaltator.ets;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For a test alone: a phone with WeChat installed (the WeChat stand-in says it is not), so that
 * WeChat may be chosen to pay; it sends no request, so it pays nothing.
 */
@Implements(WXAPIFactory.class)
public class WeChatInstalled {

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0x22000001;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}

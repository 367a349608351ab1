package com.zaltator.ets.request.system;

import android.content.Context;

import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

/**
 * System configuration (switches, texts, privacy version). Sent from the splash screen, before
 * login, so it carries no token.
 */
public class SystemConfigRequest extends BaseRequest<SystemConfigBean> {

    public SystemConfigRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/system/config";
    }

    @Override
    public void setParams() throws JSONException {
    }
}

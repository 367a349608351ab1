package com.zaltator.ets.request.msg;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Tells the server that push is set up for this user (sent after the push alias is set).
 */
public class SetPushOptionRequest extends BaseRequest<BaseRespone> {

    public SetPushOptionRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/notify/push-option";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}

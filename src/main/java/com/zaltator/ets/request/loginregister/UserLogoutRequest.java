/*
 * Sends only the current login token to user/logout, and the answer is read as a plain
 * BaseRespone.
 */
package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Ends the session of the token on the server.
 */
public class UserLogoutRequest extends BaseRequest<BaseRespone> {

    public UserLogoutRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "user/logout";
    }

    @Override
    public void setParams() throws JSONException {
        // The token is read from userLoginInfo when the params are built, so this must run before
        // that login info is cleared.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}

package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Checks an e-card before it is added to the user: account and password (the card password as
 * md5(password + account), lowercase, characters 8 to 24, or the key of the card's QR code).
 */
public class ResourceCheckRequest extends BaseRequest<ResourceCheckRes> {

    private String account;
    private String password;

    public ResourceCheckRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/check";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("account", account);
        addParams("password", password);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

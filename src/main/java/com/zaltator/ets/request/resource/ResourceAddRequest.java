package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EncryptionUtils;

import org.json.JSONException;

/**
 * Adds (activates) an e-card for the user. The password is sent as md5(password + account),
 * lowercase, characters 8 to 24: setPassword takes the card's plain password and hashes it,
 * setMdPassword takes one already hashed (or a QR code key).
 */
public class ResourceAddRequest extends BaseRequest<ResourceAddRes> {

    private String account;
    private String password;
    private String mdPassword;

    public ResourceAddRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/add";
    }

    @Override
    public void setParams() throws JSONException {
        String sendPassword = mdPassword;
        if (sendPassword == null && password != null) {
            sendPassword = EncryptionUtils.md5(password + account).toLowerCase().substring(8, 24);
        }
        addParams("account", account);
        addParams("password", sendPassword);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMdPassword(String mdPassword) {
        this.mdPassword = mdPassword;
    }
}

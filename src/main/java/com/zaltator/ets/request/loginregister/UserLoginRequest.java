package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.utils.EncryptionUtils;

import org.json.JSONException;

/**
 * Login with phone and password. setPassword takes the plain password; it is sent as its md5
 * (lowercase hex). No token: this request makes one.
 */
public class UserLoginRequest extends BaseRequest<UserLoginRes> {

    private String phone;
    private String password;

    public UserLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "user/login";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("phone", phone);
        addParams("password", password == null ? null : EncryptionUtils.md5(password).toLowerCase());
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

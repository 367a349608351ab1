package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.utils.EncryptionUtils;

import org.json.JSONException;

/**
 * Sets a new password with the verification code sent to the phone (CodeSendGetPasswordRequest).
 * setPassword takes the plain password; it is sent as its md5 (lowercase hex), as at login.
 */
public class UserResetPasswordRequest extends BaseRequest<BaseRespone> {

    private String phone;
    private String code;
    private String password;

    public UserResetPasswordRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "user/reset-password";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("phone", phone);
        addParams("code", code);
        addParams("password", password == null ? null : EncryptionUtils.md5(password).toLowerCase());
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Describes the request that checks e-card charge info at path m/ecard/check-charge-info, sending
 * the logged-in user's token plus the account and password set on it.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

public class EcardCheckChargeInfoRequest extends BaseRequest<EcardCheckChargeInfoRes> {


    private String account;
    private String password;

    public EcardCheckChargeInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/check-charge-info";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
        // account and password are still null here unless their setters were called before the
        // params are built.
        addParams("account",account);
        addParams("password",password);
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Renews the user's card with a new one: account is the new card's account (new_account of
 * m/ecard/check-charge-info), password as checked there.
 */
public class EcardReAddRequest extends BaseRequest<BaseRespone> {

    private String account;
    private String password;

    public EcardReAddRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/re-add";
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

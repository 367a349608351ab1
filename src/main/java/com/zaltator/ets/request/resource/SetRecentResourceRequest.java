/*
 * Request that sends an account id and the user's token to the user/set-recent-resource path. The
 * reply is read as a plain BaseRespone. The account is sent as null if setAccount has not been
 * called.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

public class SetRecentResourceRequest extends BaseRequest<BaseRespone> {

    private String account;

    public SetRecentResourceRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "user/set-recent-resource";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("account_id",account);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setAccount(String account) {
        this.account = account;
    }

}

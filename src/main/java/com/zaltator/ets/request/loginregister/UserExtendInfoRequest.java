package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.bean.UserExtendInfoRes;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Extra info of the user, e.g. whether the pocket course is open to them.
 */
public class UserExtendInfoRequest extends BaseRequest<UserExtendInfoRes> {

    public UserExtendInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/user/extend-info";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}

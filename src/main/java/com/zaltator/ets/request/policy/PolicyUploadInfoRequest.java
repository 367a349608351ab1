/*
 * Sends the m/policy/upload-info request, whose only param is the user's token; the class has no
 * fields of its own.
 */
package com.zaltator.ets.request.policy;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Reports the logged-in user's start of the app for the policy records.
 */
public class PolicyUploadInfoRequest extends BaseRequest<BaseRespone> {

    public PolicyUploadInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/policy/upload-info";
    }

    @Override
    public void setParams() throws JSONException {
        // Needs a logged-in user, because userLoginInfo is dereferenced without a null check.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}

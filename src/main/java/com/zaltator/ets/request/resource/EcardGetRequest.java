package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Asks for the e-card given to a new user (after the grade and region are chosen).
 */
public class EcardGetRequest extends BaseRequest<EcardGetRes> {

    public EcardGetRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/get";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}

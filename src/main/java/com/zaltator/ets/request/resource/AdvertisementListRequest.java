package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

/**
 * The app's advertisements (startup screen, main tab). Sent from the splash screen, before login,
 * so it carries no token.
 */
public class AdvertisementListRequest extends BaseRequest<AdvertisementListRes> {

    public AdvertisementListRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/advertisement/list";
    }

    @Override
    public void setParams() throws JSONException {
    }
}

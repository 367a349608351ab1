/*
 * Sends m/resource/home with the card's resource_id and the user's token. setResource_id must be
 * called first, since an unset int id goes out as "0".
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Home data of the learn tab for one e-card: banners, module sets, recommended columns.
 */
public class ResourceHomeRequest extends BaseRequest<ResourceHomeRes> {

    private int resource_id;

    public ResourceHomeRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/resource/home";
    }

    @Override
    public void setParams() throws JSONException {
        // The int becomes text by string concatenation, e.g. 12 is sent as "12".
        addParams("resource_id", "" + resource_id);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }
}

/*
 * Request for the card list. It sends the logged-in user's token and fixed values of "1" for all,
 * json_type and version. The token is read from EtsApplication.userLoginInfo when the parameters
 * are built.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

public class ResourceListRequest extends BaseRequest<ResourceListRes> {

    public ResourceListRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/ecard/list";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
        addParams("all", "1");
        addParams("json_type", "1");
        addParams("version", "1");
    }
}

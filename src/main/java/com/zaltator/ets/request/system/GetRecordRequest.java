/*
 * Sends m/record/get with the four parameters set through the setters before sending. Any
 * parameter left unset reaches addParams as null, and the token comes from the logged-in user in
 * EtsApplication. The answer is read as GetRecordRes, whose getters fill in any record the server
 * left out.
 */
package com.zaltator.ets.request.system;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Reads the user's stored records; type is a JSON array of record names, e.g.
 * ["policy_view_text","policy_auth"].
 */
public class GetRecordRequest extends BaseRequest<GetRecordRes> {

    private String resourceId;
    private String type;
    private String system;

    public GetRecordRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/record/get";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("resource_id", resourceId);
        // type must already be JSON array text; it is sent exactly as given and is not built here.
        addParams("type", type);
        addParams("system", system);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}

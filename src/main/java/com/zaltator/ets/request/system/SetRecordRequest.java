/*
 * Sends m/record/set to store one record. The caller sets the resource id, type, content and
 * system, and setParams adds them together with the user's token from EtsApplication.
 * GetRecordRequest reads stored records back by their type names.
 */
package com.zaltator.ets.request.system;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Stores one record of the user; content is a JSON text, e.g. {"time":1700000000000}.
 */
public class SetRecordRequest extends BaseRequest<BaseRespone> {

    private String resourceId;
    private String type;
    private String content;
    private String system;

    public SetRecordRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/record/set";
    }

    @Override
    public void setParams() throws JSONException {
        // Any field left unset reaches addParams as null.
        addParams("resource_id", resourceId);
        addParams("type", type);
        // content is passed as plain text; nothing here checks that it is valid JSON.
        addParams("content", content);
        addParams("system", system);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}

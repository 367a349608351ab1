/*
 * Builds the request for one resource's details at path m/resource/detail; the caller sets
 * resource_id, and setParams then adds it with a fixed version and the login token.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * 获取特定Resource
 */
public class ResourceDetailRequest extends BaseRequest<ResourceDetailRes>{
    private String resource_id;

    public ResourceDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/resource/detail";
    }

    @Override
    public void setParams() throws JSONException {
        this.addParams("resource_id",resource_id);
        this.addParams("version","1");
        // Reads the token from the global login info when setParams runs, so that info must be set
        // by then or this throws NullPointerException.
        this.addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }
}

/*
 * Sends resource_id and the logged-in user's token to m/pocket/login, and the answer is parsed as
 * PocketLoginRes. The resource id is set through setResource_id before the params are built.
 */
package com.zaltator.ets.request.pocket;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Gets the sign-in data of the pocket-course module for the user and the card.
 */
public class PocketLoginRequest extends BaseRequest<PocketLoginRes> {

    private int resource_id;

    public PocketLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/pocket/login";
    }

    @Override
    public void setParams() throws JSONException {
        // Sent as a string, so if setResource_id was never called the value goes out as "0", the
        // int default.
        addParams("resource_id", "" + resource_id);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }
}

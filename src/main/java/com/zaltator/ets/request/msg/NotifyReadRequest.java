/*
 * Posts a single notification id with the user's token to m/notify/read and expects only the base
 * answer. setId must be called before setParams runs, because setParams reads the id field.
 */
package com.zaltator.ets.request.msg;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Marks one of the user's notifications (its id in m/notify/list) read.
 */
public class NotifyReadRequest extends BaseRequest<BaseRespone> {

    private String id;

    public NotifyReadRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/notify/read";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("id", id);
        // The token is read from the app-wide login info when the params are built, so
        // userLoginInfo must be set by then.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setId(String id) {
        this.id = id;
    }
}

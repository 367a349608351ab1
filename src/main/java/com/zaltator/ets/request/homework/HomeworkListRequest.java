/*
 * Describes the request for the homework list at path m/homework/list, sending the chosen resource
 * id and the logged-in user's token.
 */
package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

public class HomeworkListRequest extends BaseRequest<HomeworkListRes> {
    private int resource_id;

    public HomeworkListRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/list";
    }

    @Override
    public void setParams() throws JSONException {
        // resource_id is sent as text and is 0 if setResource_id was never called.
        addParams("resource_id",""+resource_id);
        // Reads the token from the global login info each time params are built, so userLoginInfo
        // must be set by then.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
    public void setResource_id(int resource_id){
        this.resource_id = resource_id;
    }
}

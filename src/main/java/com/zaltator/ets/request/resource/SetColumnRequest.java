/*
 * Request for the columns of one resource. It sends the resource id, a module id, a fixed version
 * and the token from the base class's getToken.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

public class SetColumnRequest extends BaseRequest<SetColumnRes> {

    /**
     * Starts at 4, and setModuleExam puts it back to 4. No other setter exists, so requests from
     * this class always send 4.
     */
    private int moduleId = 4; // 默认是模考 不是模考 需要得赋值
    /**
     * Sent as 0 unless setResourceId is called before the parameters are built.
     */
    private int resourceId; //资源ID
    public SetColumnRequest(Context context) {
        super(context);
    }

    @Override
    protected String setRequestPath() {
        return "m/set/column";
    }

    @Override
    protected void setParams() throws JSONException {
        addParams("resource_id",resourceId);
        addParams("module_id",moduleId);
        addParams("version","1");
        addParams("token",getToken());
    }

    public void setResourceId(int resourceId){
        this.resourceId = resourceId;
    }

    public void setModuleExam() {
        this.moduleId = 4;
    }

}

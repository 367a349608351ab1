/*
 * Asks m/homework/struct for the structure of one homework, sending homework_id, resource_id and
 * the login token; the answer is read as HomeworkStructRes. Call setId and setResourceId before
 * the params are built, because setParams reads the fields at that time.
 */
package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Structure (parts, questions, blanks) of one read-write homework.
 */
public class HomeworkStructRequest extends BaseRequest<HomeworkStructRes> {

    private String id;
    private String resourceId;

    public HomeworkStructRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/struct";
    }

    @Override
    public void setParams() throws JSONException {
        // The field id goes out under the key homework_id.
        addParams("homework_id", id);
        addParams("resource_id", resourceId);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}

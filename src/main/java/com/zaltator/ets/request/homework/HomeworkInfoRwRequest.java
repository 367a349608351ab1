/*
 * Requests the read-write state of one homework and resource with the user's token, and the reply
 * is read as HomeworkInfoRwRes. Both ids are strings that are added whatever their value, so
 * setHomework_id and setResourceId must be called before the parameters are built.
 */
package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Saved answers, scores and composition drafts of one read-write homework.
 */
public class HomeworkInfoRwRequest extends BaseRequest<HomeworkInfoRwRes> {

    private String homework_id;
    private String resourceId;

    public HomeworkInfoRwRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/info-rw";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("homework_id", homework_id);
        addParams("resource_id", resourceId);
        // Needs EtsApplication.userLoginInfo to hold a logged-in user.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}

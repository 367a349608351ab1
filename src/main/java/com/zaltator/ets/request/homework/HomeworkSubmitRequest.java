/*
 * Hands in a homework through m/homework/submit. It sends the homework id, the resource id, the
 * time spent and the login token, and the answer is read as HomeworkSubmitRes.
 */
package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Hands in a read-write homework: the server scores the saved answers and closes the attempt.
 */
public class HomeworkSubmitRequest extends BaseRequest<HomeworkSubmitRes> {

    private String id;
    private String resourceId;
    /**
     * If setUse_time is never called, 0 is sent.
     */
    private int use_time;

    public HomeworkSubmitRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/submit";
    }

    @Override
    public void setParams() throws JSONException {
        // Every param is added on each call, so any field that was not set goes out as null or 0
        // rather than being left out.
        addParams("homework_id", id);
        addParams("resource_id", resourceId);
        addParams("use_time", use_time);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }
}

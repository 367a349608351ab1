package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Scores and use time of one homework of the user (listening/speaking and the other scored
 * kinds): the current attempt and the last completed one.
 */
public class HomeworkInfoRequest extends BaseRequest<HomeworkInfoRes> {

    private int homework_id;
    private String resource_id;

    public HomeworkInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/info";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("homework_id", "" + homework_id);
        addParams("resource_id", resource_id);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setHomework_id(int homework_id) {
        this.homework_id = homework_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }
}

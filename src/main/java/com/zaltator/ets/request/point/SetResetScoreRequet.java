/*
 * Builds the m/set/reset-score request. A caller sets set_id and resourceId, plus homework_id when
 * the set belongs to a homework, before sending.
 */
package com.zaltator.ets.request.point;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Clears the user's scores of one set, within a homework when homework_id is given (to do it
 * again), else of the practice.
 */
public class SetResetScoreRequet extends BaseRequest<BaseRespone> {

    private String set_id;
    private String homework_id;
    private String resourceId;

    public SetResetScoreRequet(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/set/reset-score";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("set_id", set_id);
        // A null or empty homework_id leaves the param out entirely, so the server gets only
        // set_id and resource_id and the practice scores are the ones cleared.
        if (homework_id != null && homework_id.length() > 0) {
            addParams("homework_id", homework_id);
        }
        // resource_id is sent even when it is null, unlike homework_id.
        addParams("resource_id", resourceId);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}

/*
 * Builds the m/set/score-detail request for one set of a resource. A caller sets both ids before
 * sending, and the answer is parsed into a SetGetScoreDetailListRes.
 */
package com.zaltator.ets.request.point;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * The user's saved item scores of one set of a resource (practice, not homework).
 */
public class SetGetScoreDetailRequest extends BaseRequest<SetGetScoreDetailListRes> {

    /**
     * Both ids stay null until their setters run, and setParams passes them on as they are.
     */
    private String resource_id;
    private String set_id;

    public SetGetScoreDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/set/score-detail";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("resource_id", resource_id);
        addParams("set_id", set_id);
        // Needs a logged-in user, because userLoginInfo is read without a null check.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }
}

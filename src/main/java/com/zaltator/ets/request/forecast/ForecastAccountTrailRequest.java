package com.zaltator.ets.request.forecast;

import android.content.Context;

import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * The user's predicted score on a resource (ForecastAccountTrailBean: "data" with the
 * predict_score, "ext" with the total_point it is out of).
 */
public class ForecastAccountTrailRequest extends BaseRequest<ForecastAccountTrailBean> {

    private int resource_id;

    public ForecastAccountTrailRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/forecast/account-trail";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("resource_id", resource_id + "");
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }
}

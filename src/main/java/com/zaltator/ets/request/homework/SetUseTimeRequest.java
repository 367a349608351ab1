/*
 * Reports time spent on a homework to m/homework/use-time, and the answer is read as a plain
 * BaseRespone. All five params and the token are sent on each call. An int that was never set goes
 * out as 0.
 */
package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Stores the time spent on a homework: use_time in seconds; reset 1 starts the count again, end 1
 * marks the attempt as ended.
 */
public class SetUseTimeRequest extends BaseRequest<BaseRespone> {

    private String homeworkId;
    private String resourceId;
    /**
     * Both flags default to 0, so a plain time update sends neither a reset nor an end.
     */
    private int reset;
    private int end;
    private int useTime;

    public SetUseTimeRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/use-time";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("homework_id", homeworkId);
        addParams("resource_id", resourceId);
        addParams("reset", reset);
        addParams("end", end);
        // The count is sent as given; this class does no conversion.
        addParams("use_time", useTime);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}

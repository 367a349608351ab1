/*
 * Request for the path m/set/score, built on BaseRequest with BaseRespone as the response type.
 * Callers fill six string fields through setters, and setParams later copies them into parameters
 * together with the current login token. Every value must be set before setParams runs, because it
 * reads the fields only at that point.
 */
package com.zaltator.ets.request.point;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * 上传作业成绩接口
 */

public class SetScoreRequest extends BaseRequest<BaseRespone> {
    //资源id
    private String resource_id;
    //作业id
    private String set_id;
    //平均分
    private String avg_point;
    //完成度
    private String complete;
    //点数
    private String point;
    //练习总分
    private String total_point;

    /**
     * Only the context is passed on; all six fields start as null.
     */
    public SetScoreRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/set/score";
    }

    @Override
    public void setParams()throws JSONException {

        // Each field goes to addParams exactly as held, so a field never set is passed as null.
        addParams("resource_id",resource_id);
        addParams("set_id",set_id);
        addParams("avg_point",avg_point);
        addParams("complete",complete);
        addParams("point",point);
        addParams("total_point",total_point);
        // The token is read at parameter-building time, so EtsApplication.userLoginInfo must be
        // non-null by then or a NullPointerException follows.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(String avg_point) {
        this.avg_point = avg_point;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }
}

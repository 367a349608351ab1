/*
 * Builds the m/rw/score-detail request for a practice paper. The reply reuses the homework class
 * HomeworkInfoRwRes, so practice and homework answers share one shape.
 */
package com.zaltator.ets.request.readwrite;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Saved answers, scores and drafts of a read-write practice paper.
 */
public class RwScoreDetailRequest extends BaseRequest<HomeworkInfoRwRes> {

    private String exam_id;
    private String resourceId;

    public RwScoreDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/rw/score-detail";
    }

    @Override
    public void setParams() throws JSONException {
        // Both ids are sent even when null, so setExam_id and setResourceId must run first;
        // reading the token also needs a logged-in user.
        addParams("exam_id", exam_id);
        addParams("resource_id", resourceId);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}

/*
 * Builds the m/rw/struct request for a practice paper and reuses HomeworkStructRes for the reply.
 * A caller sets exam_id and resourceId before sending.
 */
package com.zaltator.ets.request.readwrite;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Structure of a read-write practice paper (same answer shape as a homework's).
 */
public class RwStructRequest extends BaseRequest<HomeworkStructRes> {

    /**
     * Both stay null until set, and setParams sends them unchecked.
     */
    private String exam_id;
    private String resourceId;

    public RwStructRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/rw/struct";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("exam_id", exam_id);
        addParams("resource_id", resourceId);
        // userLoginInfo is read without a null check, so a logged-in user is required.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}

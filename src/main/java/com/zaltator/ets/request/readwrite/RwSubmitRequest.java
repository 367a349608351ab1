/*
 * Builds the m/rw/submit request. A caller sets exam_id, resourceId and use_time, plus
 * combination_id to hand in only one part, and the reply is parsed into HomeworkSubmitRes.
 */
package com.zaltator.ets.request.readwrite;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.homework.HomeworkSubmitRes;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Hands in a read-write practice paper, or only one part of it when combination_id is set.
 */
public class RwSubmitRequest extends BaseRequest<HomeworkSubmitRes> {

    private String exam_id;
    private String resourceId;
    /**
     * Stays 0 when setUse_time is never called, and 0 is then sent.
     */
    private int use_time;
    /**
     * Null by default, which means the whole paper is handed in.
     */
    private String combination_id;

    public RwSubmitRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/rw/submit";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("exam_id", exam_id);
        addParams("resource_id", resourceId);
        addParams("use_time", use_time);
        // Only null leaves combination_id out; an empty string is still sent, unlike the length
        // checks the other requests here use.
        if (combination_id != null) {
            addParams("combination_id", combination_id);
        }
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public void setCombination_id(String combination_id) {
        this.combination_id = combination_id;
    }
}

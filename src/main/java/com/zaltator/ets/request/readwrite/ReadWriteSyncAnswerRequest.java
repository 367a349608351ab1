/*
 * Builds the m/rw/sync-answer request from ids, a use time and a list of answers. setParams turns
 * the list into a JSON array, and the reply is parsed into a ReadWriteSyncAnswerRes.
 */
package com.zaltator.ets.request.readwrite;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves answered blanks of a read-write paper: a homework (homework_id) or a practice paper
 * (exam_id); detail is a JSON array of ReadWriteSyncAnswerBean.
 */
public class ReadWriteSyncAnswerRequest extends BaseRequest<ReadWriteSyncAnswerRes> {

    private String homework_id;
    private String exam_id;
    private String resourceId;
    /**
     * Stays 0 when setUse_time is never called.
     */
    private int use_time;
    private List<ReadWriteSyncAnswerBean> detailList;

    public ReadWriteSyncAnswerRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/rw/sync-answer";
    }

    @Override
    public void setParams() throws JSONException {
        // Each id is sent only when it is non-empty, so a homework call leaves exam_id out and a
        // practice call leaves homework_id out; when both are empty, neither is sent.
        if (homework_id != null && homework_id.length() > 0) {
            addParams("homework_id", homework_id);
        }
        if (exam_id != null && exam_id.length() > 0) {
            addParams("exam_id", exam_id);
        }
        addParams("resource_id", resourceId);
        addParams("use_time", use_time);
        addParams("detail", toJsonArray(detailList));
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    /**
     * A null list becomes an empty one, so detail goes out as [] instead of failing. The text from
     * JsonUtils is parsed back into a JSONArray, which throws JSONException if that text is not an
     * array.
     */
    private static JSONArray toJsonArray(List<ReadWriteSyncAnswerBean> list) throws JSONException {
        if (list == null) {
            list = new ArrayList<>();
        }
        return new JSONArray(JsonUtils.toJson(list));
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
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

    public void setDetailList(List<ReadWriteSyncAnswerBean> detailList) {
        this.detailList = detailList;
    }
}

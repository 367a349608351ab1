/*
 * Setters collect the ids, the time spent and the composition answers. The setParams override
 * turns them into parameters, serializing the answer list to JSON text with JsonUtils and parsing
 * it back into a JSONArray, so detail goes as an array and not as a string. The server's reply is
 * read as ReadWriteSyncAnswerRes.
 */
package com.zaltator.ets.request.composition;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the composition texts of a read-write paper as drafts (not marked yet): a homework
 * (homework_id) or a practice paper (exam_id); detail is a JSON array of ReadWriteSyncAnswerBean
 * whose answer is the text.
 */
public class CompositionSaveDraftRequest extends BaseRequest<ReadWriteSyncAnswerRes> {

    private String homework_id;
    private String exam_id;
    private String resource_id;
    private int use_time;
    private List<ReadWriteSyncAnswerBean> detailList;

    public CompositionSaveDraftRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/composition/save-draft";
    }

    @Override
    public void setParams() throws JSONException {
        // Null or empty ids are left out, so a homework draft carries no exam_id and a practice
        // draft carries no homework_id.
        if (homework_id != null && homework_id.length() > 0) {
            addParams("homework_id", homework_id);
        }
        if (exam_id != null && exam_id.length() > 0) {
            addParams("exam_id", exam_id);
        }
        addParams("resource_id", resource_id);
        // use_time is an int and is 0 unless setUse_time was called.
        addParams("use_time", use_time);
        // A null list becomes an empty one, so detail is still sent, as an empty array.
        List<ReadWriteSyncAnswerBean> list = detailList == null ? new ArrayList<ReadWriteSyncAnswerBean>() : detailList;
        // JsonUtils.toJson gives a string that new JSONArray parses again; a JSONException from
        // this parse leaves setParams before the token is added.
        addParams("detail", new JSONArray(JsonUtils.toJson(list)));
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public void setDetailList(List<ReadWriteSyncAnswerBean> detailList) {
        this.detailList = detailList;
    }
}

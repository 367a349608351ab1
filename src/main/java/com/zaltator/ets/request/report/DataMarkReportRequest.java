package com.zaltator.ets.request.report;

import android.os.Build;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Report of one speech scoring (or of a recording that failed before scoring) for the scoring
 * statistics. init() starts a report with result_status "error"; the scoring fills in the rest.
 * sendPostRequest2() sends the same report marked as coming from a stream that was still open.
 * Params: result_status (ok / noise / error), source (file / stream), set_id, entity_order,
 * resource_id, score, seq_id, start_use_time, device, token.
 */
public class DataMarkReportRequest extends BaseRequest<BaseRespone> {

    public static final String RESULT_STATUS_OK = "ok";
    public static final String RESULT_STATUS_NOISE = "noise";
    public static final String RESULT_STATUS_ERROR = "error";

    private String result_status;
    private String source;
    private String set_id;
    private String entity_order;
    private String resource_id;
    private String score;
    private String seq_id;
    private long start_use_time;

    public DataMarkReportRequest() {
        super(EtsApplication.getContext());
        init();
    }

    public void init() {
        result_status = RESULT_STATUS_ERROR;
        source = "file";
        set_id = "";
        entity_order = "";
        resource_id = "";
        score = "";
        seq_id = "";
        start_use_time = 0;
    }

    @Override
    public String setRequestPath() {
        return "m/data/mark-report";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("result_status", result_status);
        addParams("source", source);
        addParams("set_id", set_id);
        addParams("entity_order", entity_order);
        addParams("resource_id", resource_id);
        addParams("score", score);
        addParams("seq_id", seq_id);
        addParams("start_use_time", start_use_time);
        addParams("device", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        if (EtsApplication.userLoginInfo != null) {
            addParams("token", EtsApplication.userLoginInfo.getToken());
        }
    }

    public void setResult_status_ok() {
        result_status = RESULT_STATUS_OK;
    }

    public void setResult_status_noise() {
        result_status = RESULT_STATUS_NOISE;
    }

    public void setItem(String resourceId, String setId, String entityOrder) {
        this.resource_id = resourceId;
        this.set_id = setId;
        this.entity_order = entityOrder;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public void setStart_use_time(long start_use_time) {
        this.start_use_time = start_use_time;
    }

    public void sendPostRequest2() {
        source = "stream";
        sendPostRequest();
    }
}

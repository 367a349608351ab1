/*
 * Sends a GET to the point service for one sequence id and hands the raw string response to the
 * caller's listeners. The base path and parameter hooks are left empty, because sendRequest builds
 * the whole URL.
 */
package com.zaltator.ets.request.point.pointbase;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

/**
 * desc：测评云评请求
 */
public class PointRequest extends BaseRequest<BaseRespone> {
    /**
     * Read by sendRequest, so set it first, either directly or through setSeq_id.
     */
    public String seq_id;

    public PointRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return null;
    }

    @Override
    public void setParams() throws JSONException {

    }

    /**
     * 发送请求
     *
     * @param listener      回调函数
     * @param errorListener 回调错误函数
     */
    public void sendRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended as it is. For example, seq_id "abc" gives a query of seq_id=abc.
        String url = "http://api.eval-service.example/point?seq_id=" + seq_id;
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);

        addRequest(stringRequest);
    }


    /**
     * 设置seq_id
     *
     * @param seq_id
     */
    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }
}

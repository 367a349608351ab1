/*
 * Fetches a configuration document as a plain string. The caller picks one of two service URLs
 * with a setter, then calls sendRequest, which adds a tag parameter holding the logged-in user's
 * phone.
 */
package com.zaltator.ets.request.point.pointbase;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * desc：获取信息请求结果
 */
public class ConfigOfUploadFileRequest extends BaseRequest<ConfigOfUploadFileBean> {
    /**
     * Set only by the two setters. sendRequest needs one of them to run first.
     */
    private String url;

    public ConfigOfUploadFileRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        // Returns null because sendRequest builds the full URL itself instead of using the base
        // path.
        return null;
    }

    @Override
    public void setParams() throws JSONException {

    }

    public void setXmlConfigUrl() {
        url = "http://partner.eval-service.example/oss/config?dir=xml";
    }

    public void setWovConfigUrl() {
        url = "http://partner.eval-service.example/oss/config";
    }

    public void sendRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // the xml config url already carries a query string
        String separator = (url != null && url.contains("?")) ? "&" : "?";
        // For example, the xml URL gets "&tag=" plus the phone, and the other URL gets "?tag="
        // plus the phone.
        StringRequest stringRequest = new StringRequest(url + separator + "tag=" + EtsApplication.userLoginInfo.getPhone(), listener, errorListener);
        addRequest(stringRequest);
    }
}

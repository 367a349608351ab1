/*
 * Paged request for recommended courses tied to a taId; set the id before loading, as fillParams
 * sends the stored value under that key.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

public class RecommendCoursesRequest extends PagedRequest {

    /**
     * Null until setTaId is called.
     */
    private String taId;

    public RecommendCoursesRequest(Activity activity) {
        super(activity);
    }

    public void setTaId(String taId) {
        this.taId = taId;
    }

    @Override
    protected void fillParams(RequestParams params) {
        params.put("taId", taId);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/topStudent/getTaCourses/recommend";
    }
}

/*
 * Paged request for courses suggested alongside one course; set the id before a page loads, since
 * fillParams sends the stored value as courseId.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

/**
 * 相关课程推荐请求
 */
public class CourseSuggestRequest extends PagedRequest {
    /**
     * Null until setCourseId is called.
     */
    private String courseId;

    public CourseSuggestRequest(Activity activity) {
        super(activity);
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    protected void fillParams(RequestParams params) {
        params.put("courseId", courseId);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/suggest";
    }
}

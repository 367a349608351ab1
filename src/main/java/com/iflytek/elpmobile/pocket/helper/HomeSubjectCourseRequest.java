/*
 * Paged request for home-page courses of one grade and subject, optionally narrowed by a sub-tag;
 * all criteria are fixed in the constructor and no setter changes them.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

/**
 * 首页科目课程列表请求
 */
public class HomeSubjectCourseRequest extends PagedRequest {
    private String label;
    private String gradeCode;
    private String subjectCode;
    private String subTag ;

    public HomeSubjectCourseRequest(Activity activity, String subTag, String label,
                                    String gradeCode, String subjectCode) {
        super(activity, true);
        this.label = label;
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
        this.subTag = subTag;
    }

    @Override
    protected void fillParams(RequestParams params) {
        params.put("gradeCode" , gradeCode);
        params.put("subjectCode",subjectCode);
        // subTag is put only when non-null and non-empty, so passing null or an empty string omits
        // the parameter entirely.
        if(!TextUtils.isEmpty(subTag)){
            params.put("subTag" , subTag);
        }
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/search/getHomeSubjectCourseData";
    }

}

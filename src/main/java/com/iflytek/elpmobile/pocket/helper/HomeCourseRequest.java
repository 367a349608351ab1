/*
 * Paged home-page course request whose endpoint is chosen from two mode flags and whose parameters
 * come from the grade, subject and type set beforehand.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.loopj.android.http.RequestParams;

/**
 * 首页课程列表请求
 */
public class HomeCourseRequest extends PagedRequest {
    private boolean searchMode = false;
    private boolean personalMode = false;
    private String gradeCode;
    private String subjectCode;
    private String type;

    public HomeCourseRequest(Activity activity) {
        super(activity, true);
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setPersonalMode(boolean personalMode) {
        this.personalMode = personalMode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void fillParams(RequestParams params) {
        params.put("gradeCode", gradeCode);
        // subjectCode is put only when type is exactly "3"; gradeCode and type are put on every
        // call, whatever their values.
        if (TextUtils.equals("3", type)) {
            params.put("subjectCode",subjectCode);
        }
        params.put("type", type);
    }

    @Override
    protected String getApiPath() {
        // searchMode takes precedence: with both flags true the search URL is used, personalMode
        // alone gives the user home-course URL, and neither gives the subject-course URL.
        return searchMode ? "https://www.learning.example/apppocket/course/search/getHomeData?"
                : personalMode ? "https://www.learning.example/apppocket/course/user/getHomeCourse?"
                : "https://www.learning.example/apppocket/course/user/getHomeSubjectCourseData?";
    }
}

/*
 * Posts a request for one page of home-screen course data. A flag chooses between a search
 * endpoint and a per-subject endpoint, and it must be set before the request is sent, since
 * getApiPath reads its current value.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.loopj.android.http.RequestParams;

/**
 * @ClassName HomeCourseRequest2
 * @desc 首页课程
 */
public class HomeCourseRequest2 extends BaseRequest2 {

    public HomeCourseRequest2(Activity activity) {
        super(activity);
        setShowLoading(false);
    }

    /**
     * Defaults to false, which selects the per-subject endpoint.
     */
    private boolean useSearchApi = false;

    public void setUseSearchApi(boolean useSearchApi) {
        this.useSearchApi = useSearchApi;
    }

    @Override
    protected String getApiPath() {
        return useSearchApi ? "http://www.edu-platform.example/apppocket/course/search/getHomeData?"
                : "http://www.edu-platform.example/apppocket/course/user/getHomeSubjectCourseData?";
    }

    /**
     * 获取首页课程
     *
     * @param gradeCode   年级编码
     * @param subjectCode 科目编码，仅类型为3时提交
     * @param type        课程类型
     * @param startIndex  起始页
     */
    public void requestHomeCourses(String gradeCode, String subjectCode, String type, int startIndex) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        // subjectCode is sent only when type is "3". For any other type it is dropped even if a
        // value is given.
        if (TextUtils.equals("3", type)) {
            params.put("subjectCode", subjectCode);
        }
        params.put("type", type);
        params.put("pageIndex", startIndex);
        // The page size is fixed at 10, and startIndex is sent as pageIndex.
        params.put("pageSize", 10);
        postRequest(params);
    }
}

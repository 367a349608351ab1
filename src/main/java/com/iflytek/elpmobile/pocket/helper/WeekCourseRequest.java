/*
 * Posts a course-timetable request for a given month, calling setShowLoading(false) and
 * bindContext(true, activity) in the constructor.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.loopj.android.http.RequestParams;

/**
 * 月课程表请求
 */
public class WeekCourseRequest extends BaseRequest2 {
    public WeekCourseRequest(Activity activity) {
        super(activity);
        this.setShowLoading(false);
        bindContext(true, activity);
    }

    /**
     * 获取月课表
     * @param monthTime 月份时间
     */
    public void requestByMonth(long monthTime) {
        RequestParams params = new RequestParams();
        // The month is sent as the raw long value under "month", with no paging parameters.
        params.put("month", monthTime);
        postRequest(params);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/user/getWeekCourse";
    }
}

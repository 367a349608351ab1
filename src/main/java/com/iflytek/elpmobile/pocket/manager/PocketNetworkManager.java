package com.iflytek.elpmobile.pocket.manager;

import android.content.Context;

import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.pocket.api2.ApiUrls;
import com.loopj.android.http.RequestParams;

/**
 * The pocket module's network manager (what ManagerRegistry.getNetworkManager() gives): the
 * requests of NetworkManager plus those of the super-value course page and the popular-pocket
 * home views. Results arrive as the "result" text of the errorCode/result envelope.
 */
public class PocketNetworkManager extends NetworkManager {

    public PocketNetworkManager(Context context) {
        super(context);
    }

    /** Super-value courses of the grade: {copywriting, courseList}. */
    public void requestSuperValueCourse(Context context, String gradeCode, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        post(context, ApiUrls.SUPER_VALUE_COURSE_LIST_URL, params, handler);
    }

    /** Audition lessons of courses bought but not paid in full, for the grade (MyCourseNotPayInfo). */
    public void requestMyCourseNotPay(Context context, String gradeCode, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        post(context, ApiUrls.BASE_URL + "course/user/getMyCourseNotPay", params, handler);
    }

    /** The popular-pocket block of the home page (HomeCourseInfo: type, banner, bannerUrl, ...). */
    public void requestPopularPocket(Context context, ResponseHandler.CommanHandler handler) {
        post(context, ApiUrls.BASE_URL + "course/user/getPopularPocket", new RequestParams(), handler);
    }
}

/*
 * Performs the three network requests for the my-course screen and turns each response into a call
 * on the single callback passed to the constructor. The report request reads fixed JSON fields and
 * compares the server time with a stored time to flag a new report. The course-list request maps
 * the whole body onto MyCourseList, and the finished-course request extracts the list array for
 * Gson. Request failures and caught parse errors go to the matching failure callback.
 */
package com.iflytek.elpmobile.pocket.ui.mycourse;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.DoneCourse;
import com.iflytek.elpmobile.pocket.ui.model.MyCourseList;
import com.iflytek.elpmobile.pocket.ui.utils.SharedPrefUtils;

import java.util.List;

import org.json.JSONObject;

public class MyCourseMvpModel implements MyCourseMvpContract.IMyCourseMvpModel {

    //接口返回监听
    private OnMyCourseMvpModelCallback mOnMyCourseMvpModelCallback;

    /**
     * Page size sent with the course-list request.
     */
    private final static int PAGE_SIZE = 10;

    public MyCourseMvpModel(OnMyCourseMvpModelCallback onMyCourseMvpModelCallback) {
        this.mOnMyCourseMvpModelCallback = onMyCourseMvpModelCallback;
    }

    /***
     * 请求课程报告信息
     */
    @Override
    public void requestCourseReportInformation(final Context context) {
        // The context is cast to Activity for the request API, so callers must pass an Activity or
        // the cast throws ClassCastException.
        ApiRequests.getShowDetail((Activity) context, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // getString and getLong throw if a key is missing or has the wrong type, and
                    // the catch below turns that into a report failure.
                    String linkUrl = jo.getString("linkUrl");
                    String showTitle = jo.getString("showTitle");
                    long currentTime = jo.getLong("currentTime");
                    
                    //是否有新的课程报告
                    long reportTime = SharedPrefUtils.getLong(
                            "KEY_GET_COURSE_REPORT_TIME", 0L);
                    boolean hasNewReport = currentTime > reportTime;
                    mOnMyCourseMvpModelCallback.requestCourseReportInformationSuccess
                            (linkUrl, showTitle, hasNewReport, currentTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    mOnMyCourseMvpModelCallback.requestCourseReportInformationFailure();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMessage) {
                mOnMyCourseMvpModelCallback.requestCourseReportInformationFailure();
            }
        });
    }

    @Override
    public void requestCourseListNew(final Context context) {
        ApiRequests.getCoursesListNew((Activity) context, PAGE_SIZE, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String response) {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body; that null is passed on and the fragment
                    // shows it as an empty list.
                    MyCourseList item = gson.fromJson(response, MyCourseList.class);
                    mOnMyCourseMvpModelCallback.requestCourseListNewSuccess(item);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mOnMyCourseMvpModelCallback.requestCourseListNewFailure();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMessage) {
                mOnMyCourseMvpModelCallback.requestCourseListNewFailure();
            }
        });
    }

    @Override
    public void requestAlreadyCourse(Context context, final int pageIndex, final int pageNumber) {
        ApiRequests.getFinishedCoursesNew((Activity) context, pageIndex, pageNumber, 1, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when list is absent, Gson then returns
                    // null, and the fragment treats that as no more data.
                    String jsonArray = jsonObject.optString("list");
                    Gson gson = new Gson();
                    // The TypeToken supplies the generic List<DoneCourse> type, which a plain
                    // class literal cannot carry.
                    List<DoneCourse> list = gson.fromJson(jsonArray, new TypeToken<List<DoneCourse>>() {
                    }.getType());
                    mOnMyCourseMvpModelCallback.requestAlreadyCourseSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    mOnMyCourseMvpModelCallback.requestAlreadyCourseFailure();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMessage) {
                mOnMyCourseMvpModelCallback.requestAlreadyCourseFailure();
            }
        });
    }

    /**
     * The presenter implements this to receive results from the model, and the view interface
     * extends it so the presenter can forward each result under the same signature.
     */
    public interface OnMyCourseMvpModelCallback {
        void requestCourseReportInformationSuccess(String linkUrl, String showTitle, boolean hasNewReport, long currentTime);

        void requestCourseReportInformationFailure();

        void requestCourseListNewSuccess(MyCourseList list);

        void requestCourseListNewFailure();

        void requestAlreadyCourseSuccess(List<DoneCourse> doneCourses);

        void requestAlreadyCourseFailure();
    }
}

/*
 * Relays between the fragment and the model. Load calls go to a model the presenter creates with
 * itself as the callback, and each model result is forwarded to the view method of the same name.
 * Each step checks isViewAttached, so no request starts without a view and results arriving after
 * detachment are dropped.
 */
package com.iflytek.elpmobile.pocket.ui.mycourse;

import android.content.Context;

import com.iflytek.elpmobile.pocket.ui.model.DoneCourse;
import com.iflytek.elpmobile.pocket.ui.model.MyCourseList;

import java.util.List;

public class MyCourseMvpPresenter extends MyCourseMvpContract.Presenter implements MyCourseMvpModel.OnMyCourseMvpModelCallback {
    private MyCourseMvpModel model;

    public MyCourseMvpPresenter() {
        // The model keeps this presenter as its only callback, so all responses come back here
        // before reaching the view.
        model = new MyCourseMvpModel(this);
    }

    @Override
    public void loadCourseReport(Context context) {
        // Only the report load shows the full-page loading view; the list and load-more calls run
        // behind the content already shown.
        if (isViewAttached()) {
            getView().showPageLoading(); // 请求报告数据时，显示初始化加载页面
            model.requestCourseReportInformation(context);
        }
    }

    @Override
    public void loadCourseList(Context context) {
        if (isViewAttached()) {
            model.requestCourseListNew(context);
        }
    }

    @Override
    public void loadAlreadyCourse(Context context, int pageIndex, int pageNumber) {
        if (isViewAttached())
            model.requestAlreadyCourse(context, pageIndex, pageNumber);
    }

    @Override
    public void requestCourseReportInformationSuccess(String linkUrl, String showTitle, boolean hasNewReport, long currentTime) {
        if (isViewAttached())
            getView().requestCourseReportInformationSuccess(linkUrl, showTitle, hasNewReport, currentTime);
    }

    @Override
    public void requestCourseReportInformationFailure() {
        if (isViewAttached())
            getView().requestCourseReportInformationFailure();
    }

    @Override
    public void requestCourseListNewSuccess(MyCourseList list) {
        if (isViewAttached()) {
            // 初始化课程数据请求完成 停止显示初始化加载页面
            if (getView().isPageLoading()) {
                getView().stopPageLoading();
            }
            getView().requestCourseListNewSuccess(list);
        }
    }

    @Override
    public void requestCourseListNewFailure() {
        // The loading page is not stopped on failure, so the view still sees itself as loading and
        // can show its network error page.
        if (isViewAttached())
            getView().requestCourseListNewFailure();
    }

    @Override
    public void requestAlreadyCourseSuccess(List<DoneCourse> doneCourses) {
        if (isViewAttached())
            getView().requestAlreadyCourseSuccess(doneCourses);
    }

    @Override
    public void requestAlreadyCourseFailure() {
        if (isViewAttached())
            getView().requestAlreadyCourseFailure();
    }
}

/*
 * Declares the contract for the my-course screen. The view receives the model callbacks and
 * page-loading controls, the presenter exposes three load calls, and the model interface defines
 * the three matching network requests.
 */
package com.iflytek.elpmobile.pocket.ui.mycourse;

import android.content.Context;

import com.iflytek.elpmobile.framework.mvp.MvpBasePresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.IPageLoading;

public class MyCourseMvpContract {
    interface MyCourseView extends MvpView, MyCourseMvpModel.OnMyCourseMvpModelCallback, IPageLoading {

    }

    abstract static class Presenter extends MvpBasePresenter<MyCourseView> {
        public abstract void loadCourseReport(Context context);

        public abstract void loadCourseList(Context context);

        /**
         * pageIndex and pageNumber come from the paging widget's load-more callback and are passed
         * to the model unchanged.
         */
        public abstract void loadAlreadyCourse(Context context, int pageIndex, int pageNumber);
    }


    interface IMyCourseMvpModel {
        void requestCourseReportInformation(Context context);

        void requestCourseListNew(Context context);

        // 已结课程列表
        void requestAlreadyCourse(Context context, int pageIndex, int pageNumber);
    }

}

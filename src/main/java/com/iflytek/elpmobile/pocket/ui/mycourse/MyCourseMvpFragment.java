/*
 * Shows the user's course list with a report entry and paged finished courses. When the view is
 * created, the fragment asks the presenter for the report data; when that arrives it stores the
 * data and requests the course list. The list result then builds or refreshes the adapter using
 * the stored report fields. Pull-to-refresh reloads only the list, while load more fetches further
 * finished courses and appends them. Failures either mark the paging widget as failed or, while
 * the full-page loading view is still up, switch to a network error page.
 */
package com.iflytek.elpmobile.pocket.ui.mycourse;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.adapter.MyCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseMvpLoadingFragment;
import com.iflytek.elpmobile.pocket.ui.model.DoneCourse;
import com.iflytek.elpmobile.pocket.ui.model.MyCourseList;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.pagelist.CourseListPageType;
import com.iflytek.elpmobile.pocket.ui.widget.pagelist.PageView;

import java.util.List;

public class MyCourseMvpFragment extends BaseMvpLoadingFragment
        implements MyCourseMvpContract.MyCourseView {

    private PageView pageView;

    /**
     * 课程列表适配器
     */
    private MyCourseAdapter adapter;

    private RecyclerView recyclerView;
    // 报告数据
    private String linkUrl;
    private String showTitle;
    private boolean hasNewReport = false;
    private long currentTime;
    private CourseListPageType pageType;

    private LinearLayout emptyView;
    private TextView emptyTextView;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public MyCourseMvpContract.Presenter newPresenter() {
        return new MyCourseMvpPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pocket_my_course_list, null, false);
    }

    @Override
    public void onTryRefreshAgain() {
        ((MyCourseMvpContract.Presenter) getPresenter()).loadCourseReport(mContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the load starts, since the result callbacks use emptyView,
        // pageView and recyclerView.
        initViews();

        //显示初始化加载视图，开始加载报告数据
        ((MyCourseMvpContract.Presenter) getPresenter()).loadCourseReport(mContext);
    }

    // 初始化视图
    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.view_my_course_empty);
        emptyView.setVisibility(View.GONE);
        emptyTextView = (TextView) findViewById(R.id.txt_empty);
        emptyTextView.setText(getResources().getString(R.string.empty_course));

        pageView = (PageView) findViewById(R.id.plv);
        pageType = new CourseListPageType();
        pageView.setPageType(pageType);
        // Refresh reloads only the course list and reuses the report fields stored from the first
        // load; load more requests the next page of finished courses with the widget's own index
        // and size.
        pageView.setPageLoadingListener(new PageView.PageLoadingListener() {
            @Override
            public void onRefresh(int pageIndex, int pageNumber) {
                ((MyCourseMvpContract.Presenter) getPresenter()).loadCourseList(mContext);
            }

            @Override
            public void onLoadMore(int pageIndex, int pageNumber) {
                ((MyCourseMvpContract.Presenter) getPresenter()).loadAlreadyCourse(mContext, pageIndex, pageNumber);
            }
        });
        recyclerView = pageView.getRecyclerView();
    }

    /**
     * 请求报告页数据成功
     *
     * @param linkUrl
     * @param showTitle
     * @param hasNewReport
     */
    @Override
    public void requestCourseReportInformationSuccess(String linkUrl, String showTitle,
                                                      boolean hasNewReport, long currentTime) {
        // These fields are kept so that every later list result, including refreshes, can hand the
        // same report data to the adapter.
        this.linkUrl = linkUrl;
        this.showTitle = showTitle;
        this.hasNewReport = hasNewReport;
        this.currentTime = currentTime;
        ((MyCourseMvpContract.Presenter) getPresenter()).loadCourseList(mContext);
    }

    @Override
    public void requestCourseReportInformationFailure() {
        showNetworkErrorWithRefresh();
    }

    /**
     * 请求课程列表数据成功
     *
     * @param list 列表数据
     */
    @Override
    public void requestCourseListNewSuccess(MyCourseList list) {
        // Only finished courses are counted for the paging widget, since load more pages through
        // finished courses; for example, 3 today, 2 ongoing and 10 finished courses report 10.
        int totalNumber = 0;
        if (list != null && !ListUtils2.isEmpty(list.getDoneCourses())) {
            totalNumber = list.getDoneCourses().size();
        }
        if (pageView != null)
            pageView.onRefreshSuccess(totalNumber);
        // The empty view shows when the list is null or all three groups are empty, so a null
        // result from the model is treated as having no courses.
        if (list == null || (ListUtils2.isEmpty(list.getDoneCourses()) &&
                ListUtils2.isEmpty(list.getTodayCourses()) &&
                ListUtils2.isEmpty(list.getDoingCourses()))) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is created on the first list result and reused afterwards, so refreshes
        // replace its data instead of swapping adapters.
        if (adapter == null) {
            // 初始化Adapter
            adapter = new MyCourseAdapter(mContext, list, showTitle, linkUrl, currentTime, hasNewReport);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(list, showTitle, linkUrl, currentTime, hasNewReport);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求课程列表数据失败
     */
    @Override
    public void requestCourseListNewFailure() {
        if (pageView != null)
            pageView.onRefreshFailed();
        // A list failure replaces the page with the error view only while the initial loading page
        // is showing; after that, a failed refresh is left to the paging widget.
        if (isPageLoading()) {
            showNetworkErrorWithRefresh();
        }
    }

    @Override
    public void requestAlreadyCourseSuccess(List<DoneCourse> doneCourses) {
        // An empty or null page means the finished-course list is exhausted, so a toast is shown
        // and zero is reported to the paging widget.
        int number = 0;
        if (!ListUtils2.isEmpty(doneCourses)) {
            adapter.addItems(doneCourses);
            number = doneCourses.size();
        } else {
            // 没有更多数据
            PocketUiUtils.showNoMoreDataToast(mContext);
        }
        if (pageView != null)
            pageView.onLoadMoreSuccess(number);
    }

    @Override
    public void requestAlreadyCourseFailure() {
        if (pageView != null)
            pageView.onLoadMoreFailed();
    }
}

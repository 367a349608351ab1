/*
 * Shows one ReportedCourseView for the ReportedCourseTab stored in its arguments. It must be made
 * through newInstance, because onCreateFragmentView reads the tab from those arguments. The view
 * loads once when it is created. The resumed flag then tells the first resume, which follows that
 * load, apart from later returns, which refresh the view.
 */
package com.iflytek.elpmobile.pocket.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.pocket.ui.base.BaseFragment;
import com.iflytek.elpmobile.pocket.ui.model.ReportedCourseTab;
import com.iflytek.elpmobile.pocket.ui.widget.ReportedCourseView;

/**
 * A tab of the reported courses: the ReportedCourseView of its course type, loaded when created,
 * again when a payment completes (message 3004), and on each return when opened from another
 * module.
 */
public class ReportedCourseFragment extends BaseFragment {

    private static final String KEY_TAB = "tab";

    private ReportedCourseView courseView;
    private boolean resumed;

    public static ReportedCourseFragment newInstance(ReportedCourseTab tab) {
        ReportedCourseFragment fragment = new ReportedCourseFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportedCourseTab tab = (ReportedCourseTab) getArguments().getSerializable(KEY_TAB);
        courseView = new ReportedCourseView(getActivity());
        courseView.setFromOtherModule(tab.isFromOther());
        // Type 1 marks the view as finished, and type 2 queries with status 1; any other type
        // queries with 0. For example, type 2 gives finish false, course type 2 and query status
        // 1.
        courseView.setFinish(tab.getType() == 1);
        courseView.setCourseType(tab.getType());
        courseView.setQueryStatus(tab.getType() == 2 ? 1 : 0);
        courseView.loadingData();
        return courseView;
    }

    @Override
    public void onFragmentResume() {
        // The first resume is skipped because creation already loaded the data; every later resume
        // calls refresh.
        if (resumed) {
            courseView.refresh();
        }
        resumed = true;
    }

    @Override
    public boolean onMessage(Message message) {
        // Before the view exists, a 3004 message is not consumed and false is returned.
        if (message != null && message.what == 3004 && courseView != null) {
            courseView.loadingData();
            return true;
        }
        // Other messages return false here instead of going to BaseFragment.
        return false;
    }
}

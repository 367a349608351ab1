/*
 * Shows read-write simulation papers in a grid and opens their detail screen for unlocked taps.
 * getView sets up the grid with an empty adapter first. initData fetches getSingleData through
 * ThreadUtils and sets a new list and adapter on the UI thread. updateMockBean merges a changed
 * item into the current list and redraws only when EtsUtils reports a match.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseRwSimulationAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.readwrite.RwSimulationDetailAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseRwSimulationPage extends PageBase {
    private GridView mGridView;
    private CourseRwSimulationAdapter mAdapter;
    private List<SetMockBean> mMockData;

    CourseRwSimulationPage(Context mContext) {
        super(mContext);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
        mGridView = (GridView)mRootView.findViewById(R.id.gridview_course);
        mGridView.setOnItemClickListener(new OnViolentItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The bounds check drops stale positions. With 5 papers, position 5 is ignored.
                if (mMockData != null && position < mMockData.size()) {
                    SetMockBean setMockBean = mMockData.get(position);
                    clickItem(setMockBean);
                }
            }
        });
        setCourseAdapter(new ArrayList<SetMockBean>());
        return mRootView;
    }

    /**
     * mMockData and mAdapter are always replaced as a pair, so the list the clicks read is the one
     * on screen.
     */
    private void setCourseAdapter(List<SetMockBean> courseData) {
        mMockData = courseData;
        mAdapter = new CourseRwSimulationAdapter(mContext, mMockData);
        mGridView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<SetMockBean> singleData = getSingleData();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applied on the UI thread, because the grid must not be changed from the
                        // loading thread.
                        setCourseAdapter(singleData);
                    }
                });
            }
        });
    }

    private void clickItem(SetMockBean setMockBean) {
        // clickLog is called for every tap that gets here, locked or not.
        setMockBean.clickLog();
        if (setMockBean.isLock()) {
            DialogUtils.showBuyEcardDialog(mContext,
                    isTestEcard(), setMockBean.getResId());
        } else {
            Intent intent = new Intent(mContext, RwSimulationDetailAct.class);
            intent.putExtra("key_set_mock_bean", setMockBean);
            // SINGLE_TOP reuses a detail screen already on top. Request code 0 returns to
            // mContext, which must be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    public void flushGridView() {
        initData();
    }

    public void updateMockBean(SetMockBean mockBean) {
        // A non-null list means an adapter was built with it, so notifying below cannot meet a
        // null adapter.
        if (mockBean != null && mMockData != null) {
            boolean isUpdate = EtsUtils.updateMockData(mMockData, mockBean);
            if (isUpdate) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}

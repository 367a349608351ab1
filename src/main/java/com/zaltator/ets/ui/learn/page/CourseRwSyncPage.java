/*
 * Lists read-write sync papers in a grid and sends an unlocked tap to the sync detail screen.
 * getView inflates the grid and installs an empty adapter, so it must run before initData.
 * initData loads getSingleData through ThreadUtils and swaps list and adapter on the UI thread.
 * updateMockBean writes an updated item into the current list and redraws only when it matched.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseRwSyncAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.readwrite.RwSyncDetailAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseRwSyncPage extends PageBase {
    private GridView mGridView;
    private CourseRwSyncAdapter mAdapter;
    private List<SetMockBean> mMockData;

    CourseRwSyncPage(Context mContext) {
        super(mContext);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
        mGridView = (GridView)mRootView.findViewById(R.id.gridview_course);
        mGridView.setOnItemClickListener(new OnViolentItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions the current list lacks. A list of 2 ignores position 2.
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
     * Building a new adapter for each load keeps it bound to the list in mMockData.
     */
    private void setCourseAdapter(List<SetMockBean> courseData) {
        mMockData = courseData;
        mAdapter = new CourseRwSyncAdapter(mContext, mMockData);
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
                        // The swap waits for the UI thread, where grid changes must happen.
                        setCourseAdapter(singleData);
                    }
                });
            }
        });
    }

    private void clickItem(SetMockBean setMockBean) {
        // clickLog runs before the lock check, so both branches go through it.
        setMockBean.clickLog();
        if (setMockBean.isLock()) {
            DialogUtils.showBuyEcardDialog(mContext,
                    isTestEcard(), setMockBean.getResId());
        } else {
            Intent intent = new Intent(mContext, RwSyncDetailAct.class);
            intent.putExtra("key_set_mock_bean", setMockBean);
            // SINGLE_TOP prevents stacking a second detail screen on itself. The cast below needs
            // mContext to be an Activity so the result can come back with request code 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    public void flushGridView() {
        initData();
    }

    public void updateMockBean(SetMockBean mockBean) {
        if (mockBean != null && mMockData != null) {
            // The redraw is skipped when no entry in the list matched the given item.
            boolean isUpdate = EtsUtils.updateMockData(mMockData, mockBean);
            if (isUpdate) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Lists composition items, one row per item, and opens the composition screen for a tapped row
 * that is not locked. getView inflates the list with an empty adapter first. initData loads
 * getSingleData through ThreadUtils and replaces list and adapter on the UI thread. updateMockBean
 * merges a changed item back into the current list and redraws only when it matched.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseCompositionAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseCompositionPage extends PageBase {
    private ListView mListView;
    private CourseCompositionAdapter mAdapter;
    private List<SetMockBean> mMockData;

    CourseCompositionPage(Context context) {
        super(context);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_composition_item);
        mListView = (ListView) mRootView.findViewById(R.id.lv_course_composition);
        mListView.setOnItemClickListener(new OnViolentItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                itemClickEvent(position);
            }
        });
        // The empty list means clicks and updates made before the first load find a non-null list
        // and do nothing.
        setCourseAdapter(new ArrayList<SetMockBean>());
        return mRootView;
    }

    private void setCourseAdapter(List<SetMockBean> courseData) {
        mMockData = courseData;
        mAdapter = new CourseCompositionAdapter(mContext, mMockData);
        mListView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<SetMockBean> singleData = getSingleData();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List views may only be changed on the UI thread, so the new list is
                        // applied here.
                        setCourseAdapter(singleData);
                    }
                });
            }
        });
    }

    private void itemClickEvent(int position) {
        // Out-of-range positions are skipped. With 3 rows, position 3 does nothing.
        if (mMockData != null && position < mMockData.size()) {
            SetMockBean setMockBean = mMockData.get(position);
            // clickLog runs before the lock check, so locked and unlocked items both reach it.
            setMockBean.clickLog();
            if (setMockBean.isLock()) {
                DialogUtils.showBuyEcardDialog(mContext, isTestEcard(), setMockBean.getResId());
            } else {
                Intent intent = new Intent(mContext, CompositionAct.class);
                intent.putExtra("key_set_mock_bean", setMockBean);
                // SINGLE_TOP reuses the composition screen if it is on top. The result returns
                // with request code 0 to mContext, which must be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) mContext).startActivityForResult(intent, 0);
            }
        }
    }

    public void flushGridView() {
        initData();
    }

    public void updateMockBean(SetMockBean mockBean) {
        // mMockData and mAdapter are always set together, so a non-null list means an adapter
        // exists for the redraw below.
        if (mockBean != null && mMockData != null) {
            boolean isUpdate = EtsUtils.updateMockData(mMockData, mockBean);
            if (isUpdate) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}

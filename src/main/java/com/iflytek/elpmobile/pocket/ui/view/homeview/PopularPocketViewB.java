/*
 * Builds a home-page block that shows a horizontal strip of pictures and a fixed vertical list of
 * courses from one HomeCourseInfo. onCreateView inflates layout b into this view, and initialize
 * then caches the child views that the fill methods use, so both fill methods rely on onCreateView
 * having run first. onFillPicView and onFillCourseView each read mHomeCourseInfo, which is held by
 * PocketBaseView. They build adapters, layout managers and decorations for their RecyclerView.
 * Item clicks from both adapters, and taps on the "more" area, are all routed back to this view as
 * the listener.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.expandrecyclerview.HorizontalSpaceItemDecoration;
import com.iflytek.elpmobile.framework.ui.widget.expandrecyclerview.VerticalSpaceItemDecoration;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

public class PopularPocketViewB extends PocketBaseView {
    private RecyclerView mRecyclerView;
    private PopularPocketCourseAdapter mAdapter;
    private RecyclerView mPicRecyclerView;
    private PopularPocketPictureAdapter mPicAdapter;
    private TextView mPocketTv;
    private RelativeLayout mPocketCourseLayout;

    public PopularPocketViewB(Context context) {
        super(context);
    }

    public PopularPocketViewB(Context context, HomeCourseInfo homeCourseInfo) {
        super(context, homeCourseInfo);
    }

    @Override
    public void onCreateView() {
        // Passing this as the root attaches the inflated layout to this view, and initialize
        // searches the returned mRootView for its children.
        mRootView = mInflate.inflate(R.layout.head_home_pocket_layout_b, this);
        initialize();
    }

    private void initialize() {
        // Taps on the "more" area go to this view's click handling, which comes from
        // PocketBaseView.
        mRootView.findViewById(R.id.pocket_more_layout).setOnClickListener(this);
        mPocketTv = (TextView) mRootView.findViewById(R.id.pocket_title_tag);
        mPocketCourseLayout = (RelativeLayout) mRootView.findViewById(R.id.pocket_course_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.course_recycler_view);
        mPicRecyclerView = (RecyclerView) mRootView.findViewById(R.id.picture_recycler_view);
    }

    @Override
    public void onFillPicView() {
        // When there are no pictures, the strip gets no adapter or layout manager, and its
        // visibility is left as the layout defines it, unlike the course section below.
        if (!ListUtils.isEmpty(mHomeCourseInfo.pictures)) {
            mPicAdapter = new PopularPocketPictureAdapter(getContext(), mHomeCourseInfo.pictures);
            // 让RecyclerView知道Item的变化不会改变RecyclerView的大小
            mPicRecyclerView.setHasFixedSize(true);
            // 使用线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    //禁止垂直滚动
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    // 使能水平滚动
                    return true;
                }
            };
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mPicRecyclerView.setLayoutManager(manager);
            // The spacing given to the decoration is the px20 dimension negated, not a positive
            // gap.
            mPicRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration((-(int) getResources().getDimension(R.dimen.px20))));
            // 设置Item的点击观察器
            mPicAdapter.setOnItemClickListener(this);
            // 设置Adapter
            mPicRecyclerView.setAdapter(mPicAdapter);
        }
    }

    @Override
    public void onFillCourseView() {
        if (!ListUtils.isEmpty(mHomeCourseInfo.courses)) {
            // The course section is made visible only when courses exist; the else branch hides it
            // entirely.
            mPocketCourseLayout.setVisibility(VISIBLE);
            mAdapter = new PopularPocketCourseAdapter(getContext(), mHomeCourseInfo.courses);
            // 设置Item的点击观察器
            mAdapter.setOnItemClickListener(this);
            // 让RecyclerView知道Item的变化不会改变RecyclerView的大小
            mRecyclerView.setHasFixedSize(true);
            // 使用线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    //禁止垂直滚动
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    //禁止水平滚动
                    return false;
                }
            };
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            // 添加分割线
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
            // Item增删的默认动画
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // 设置Adapter
            mRecyclerView.setAdapter(mAdapter);

            // The title is replaced only when content is non-empty; otherwise the text from the
            // layout stays.
            if (!TextUtils.isEmpty(mHomeCourseInfo.content)) {
                mPocketTv.setText(mHomeCourseInfo.content);
            }
        } else {
            mPocketCourseLayout.setVisibility(GONE);
        }
    }
}

/*
 * Shows at most one recommended course in a list, with a header that is visible while a course is
 * shown. setSpecialCourseInfo wraps the given course in a one-item list, pads the list, and
 * creates or refills the list's SpecialCourseAdapter. getRecommendCourseId and getAdapter read
 * back from that adapter.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.adapter.SpecialCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:    用于显示推荐课程信息的View
 */

public class RecommendCourseView extends LinearLayout {

    // 推荐课程列表
    private ListView    mLvRecommend;

    private View        mRecommendHead;

    public RecommendCourseView(Context context) {
        this(context, null);
    }

    public RecommendCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view itself, and the header stays hidden until a course
        // arrives.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);
        mRecommendHead = findViewById(R.id.recommend_head);
        mLvRecommend = (ListView) findViewById(R.id.lv_recommend);
        mRecommendHead.setVisibility(View.GONE);
    }

    /**
     * 设置推荐课程数据
     *
     * @param recomCourseInfo
     */
    public void setSpecialCourseInfo(SpecialCourseInfo recomCourseInfo) {
        SpecialCourseAdapter recommendAdapter = getAdapter();
        List<SpecialCourseInfo> recommendCourseInfos = new ArrayList<>();
        // This list holds the one element, or none when recomCourseInfo is null.
        if (recomCourseInfo != null) {
            recommendCourseInfos.add(recomCourseInfo);
        }


        //调整ListView距离底部的padding
        int recommendVerticalPadding;
        // Side padding is 40 and bottom padding is 20, both through OSUtils.pixelAdaptive, and the
        // bottom padding is dropped when there is no course.
        int recommendHorizontalPadding = OSUtils.pixelAdaptive(40);
        recommendVerticalPadding = OSUtils.pixelAdaptive(20);
        if (ListUtils2.isEmptyList(recommendCourseInfos)) {
            //无推荐课程
            mLvRecommend.setPadding(recommendHorizontalPadding, 0, recommendHorizontalPadding, 0);
        } else {
            mLvRecommend.setPadding(recommendHorizontalPadding, 0, recommendHorizontalPadding, recommendVerticalPadding);
        }

        // The first call with non-null info builds the adapter. Later calls reuse it and replace
        // its contents; a null empties them. A null on the first call leaves the list without an
        // adapter.
        if (recomCourseInfo != null && recommendAdapter == null) {
            // In this branch the info is non-null, so the list has one item and the header is
            // always made visible.
            if (ListUtils2.isEmptyList(recommendCourseInfos)) {
                mRecommendHead.setVisibility(GONE);
            } else {
                mRecommendHead.setVisibility(VISIBLE);
            }
            recommendAdapter = new SpecialCourseAdapter(true);
            recommendAdapter.setRecommend(true);
            recommendAdapter.setContext(getContext(), R.layout.item_pocket_special_course);
            recommendAdapter.setList(recommendCourseInfos);
            mLvRecommend.setAdapter(recommendAdapter);
        } else if (recommendAdapter != null) {
            if (ListUtils2.isEmptyList(recommendCourseInfos)) {
                mRecommendHead.setVisibility(GONE);
            } else {
                mRecommendHead.setVisibility(VISIBLE);
            }
            // clear followed by setList replaces the contents, and notifyDataSetChanged redraws
            // the list.
            recommendAdapter.clear();
            recommendAdapter.setList(recommendCourseInfos);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first item's id, or null when the adapter has no items.
     */
    public String getRecommendCourseId() {
        SpecialCourseAdapter recommendAdapter = getAdapter();
        if (recommendAdapter.isEmpty()) {
            return null;
        } else {
            return recommendAdapter.getItem(0).getId();
        }
    }

    /**
     * Returns the list's adapter cast to SpecialCourseAdapter, which is null until the first
     * non-null course is set.
     */
    public SpecialCourseAdapter getAdapter() {
        return (SpecialCourseAdapter) mLvRecommend.getAdapter();
    }
}

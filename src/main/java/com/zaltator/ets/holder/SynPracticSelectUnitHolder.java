/*
 * Finds the views of one practice-unit row once, in the row view passed to the constructor, and
 * keeps them in public fields for reuse. The constructor stores the holder as that view's tag, so
 * an adapter can later fetch it with getTag instead of searching the view tree again.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.LineProgressOnText;
import com.zaltator.ets.widget.RatingbarView;

public class SynPracticSelectUnitHolder {

    public TextView mTvTitle;
    public TextView mTvFinshProgress;
    public LineProgressOnText mLineProgressOnText;
    public RatingbarView mRbPractice;
    public TextView mTvAvgScore;
    public RelativeLayout mRlSynPracticItem;
    public TextView mTvTitleTag;
    public TextView mTvTitleTagEn;

    /**
     * Each findViewById returns null when the id is absent from this layout, and that field then
     * stays null.
     */
    public SynPracticSelectUnitHolder(View mContentView) {
        mTvTitle = mContentView.findViewById(R.id.tv_title);
        mTvFinshProgress = mContentView.findViewById(R.id.tv_finsh_progres);
        mLineProgressOnText = mContentView.findViewById(R.id.lpot_progress);
        mRbPractice = mContentView.findViewById(R.id.rb_practice);
        mTvAvgScore = mContentView.findViewById(R.id.tv_practice_avg_score);
        mRlSynPracticItem = mContentView.findViewById(R.id.rl_syn_practice_item);
        mTvTitleTag = mContentView.findViewById(R.id.tv_title_tag);
        mTvTitleTagEn = mContentView.findViewById(R.id.tv_title_tag_en);
        mContentView.setTag(this);
    }
}

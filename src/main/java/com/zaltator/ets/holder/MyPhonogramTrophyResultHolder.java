/*
 * Caches the views of a trophy result row: status text, a detail layout with a custom grid, a
 * single-item layout, rating bars and two titles. The passed view itself becomes mRootView, and
 * the holder tags itself on it so an adapter can reuse it through getTag.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.CustomGridView;
import com.zaltator.ets.widget.RatingbarView;

public class MyPhonogramTrophyResultHolder {

    public View mRootView;
    public TextView mTvStatus;
    public LinearLayout mLlContentDetail;
    public CustomGridView mCustomGridView;
    public RelativeLayout mLayoutSingle;
    public RatingbarView mRbvScore;
    public TextView mTvTitle;
    public TextView mTvParentTitle;
    public RatingbarView mRbvScoreProg;

    public MyPhonogramTrophyResultHolder(View convertView) {
        // Keeps the row itself rather than a child, so callers can change the whole row through
        // this field.
        mRootView = convertView;
        mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        mLlContentDetail = (LinearLayout) convertView.findViewById(R.id.ll_content_detail);
        mCustomGridView = (CustomGridView) convertView.findViewById(R.id.customgrid);
        mLayoutSingle = (RelativeLayout) convertView.findViewById(R.id.layout_single);
        mRbvScore = (RatingbarView) convertView.findViewById(R.id.rbv_score_prog);
        mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        mTvParentTitle = (TextView) convertView.findViewById(R.id.tv_parent_title);
        mRbvScoreProg= (RatingbarView) convertView.findViewById(R.id.rbv_score_prog);

        convertView.setTag(this);
    }
}

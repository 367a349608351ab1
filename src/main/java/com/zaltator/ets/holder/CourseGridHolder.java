/*
 * Caches the views of one course grid cell and attaches itself to the cell as its tag, so an
 * adapter can get the holder back from a recycled view with getTag. Its fields cover the title,
 * status texts, score layout, rating bar and lock icon.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.RatingbarView;

/** 
 * 课程店列表切换holder
 */
public class CourseGridHolder{
	public FrameLayout mLayoutRootView;
	public TextView mTvTitle;
	public TextView mTvNoPratice;
	public TextView mTvComplete;
	public RelativeLayout mLayoutHasScore;
	public TextView mTvScore;
	public RatingbarView mRbvProg;
	public ImageView mIvLock;

	public CourseGridHolder(View convertView) {
		mLayoutRootView = (FrameLayout)convertView.findViewById(R.id.layout_course_grid_root);
		mTvTitle = (TextView)convertView.findViewById(R.id.tv_course_grid_title);
		mTvNoPratice = (TextView)convertView.findViewById(R.id.tv_course_grid_no_pratice);
		mTvComplete = (TextView)convertView.findViewById(R.id.tv_course_grid_compelete);
		mLayoutHasScore = (RelativeLayout)convertView.findViewById(R.id.layout_course_grid_score);
		mTvScore = (TextView)convertView.findViewById(R.id.tv_course_grid_score);
		mRbvProg = (RatingbarView)convertView.findViewById(R.id.rbv_course_grid);
		mIvLock = (ImageView)convertView.findViewById(R.id.iv_course_grid_lock);
		
		// Without this tag, getTag on a recycled cell would not return the holder, and the lookups
		// above would have to run again.
		convertView.setTag(this);
	}
}

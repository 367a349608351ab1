/*
 * Binds a list of SectionBean entries to exam subject rows: each row shows the section caption and
 * takes a finished or unfinished look depending on where its position falls relative to
 * mStartIndex. getView reuses a recycled row's holder when one exists, then hands styling to one
 * of two private helpers that set the icon, background and title color together.
 */
package com.zaltator.ets.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.MockExamSubjectHolder;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class MockExamSubjectAdapter extends BaseAdapter {
	private List<SectionBean> mData;
	/**
	 * Position boundary between the two styles; it can be changed later through setStartIndex.
	 */
	private int mStartIndex;
	
	
	public MockExamSubjectAdapter(List<SectionBean> mData, int startIndex) {
		super();
		this.mData = mData;
		this.mStartIndex = startIndex;
	}
	
	public void setStartIndex(int startIndex)
	{
		// Only stores the value; rows restyle with it the next time getView runs for them.
		mStartIndex = startIndex;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {	
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MockExamSubjectHolder holder = null;
		if (convertView == null) {
			convertView = UIUtils.getViewByLayoutId(R.layout.item_exam_subject);
			holder = new MockExamSubjectHolder(convertView);
		} else {
			// Assumes a recycled row carries a MockExamSubjectHolder as its tag.
			holder = (MockExamSubjectHolder) convertView.getTag();
		}
		String title = mData.get(position).getmCaption();
		// Concatenating with "" turns a null caption into the text "null" instead of throwing.
		holder.mTvTitle.setText(title + "");
		// 起始位置之后的题目显示为未完成，其余显示为已完成
		if (mStartIndex < position) {
			// 未完成
			showUnFinshBg(holder, position);
		} else {
			// With mStartIndex 2, positions 0 to 2 land here and position 3 onward take the
			// unfinished style.
			showFinshBg(holder, position);
		}
		return convertView;
	}

	private void showUnFinshBg(MockExamSubjectHolder holder, int position)
	{
		int bgResId = EtsUtils.getUnFishedIcon(position);
		holder.mIvIcon.setImageResource(bgResId);
		holder.mRlRootView.setBackgroundResource(R.drawable.shape_light_green_solid_round_50dp_cricle);
		holder.mTvTitle.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.practice_exam_subject_list_text_color_un_finish));
	}
	
	private void showFinshBg(MockExamSubjectHolder holder, int position)
	{
		int bgResId = EtsUtils.getFinshedIcon(position);
		holder.mIvIcon.setImageResource(bgResId);
		holder.mRlRootView.setBackgroundResource(R.drawable.shape_white_solid_50dp);
		holder.mTvTitle.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.practice_exam_subject_list_text_color_finish));
	}

}

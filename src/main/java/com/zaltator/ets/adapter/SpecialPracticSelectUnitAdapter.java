/*
 * Fills unit-selection cards from a list of SpecialPracticeItemBean, choosing one of three looks
 * from how many subjects are done versus the maximum: not practised, partly done with a
 * percentage, or fully done with a rating bar and a clickable score. Views are recycled through a
 * holder kept in each row's tag, so every branch of initItem resets the fields the other branches
 * set. A score tap is forwarded with the row position and bean to the ScoreClickListener given at
 * construction.
 */
package com.zaltator.ets.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.SpecialPracticeItemBean;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.LineProgressOnText;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

/**
 * 单元，单词_选择单元适配器
 */
public class SpecialPracticSelectUnitAdapter extends BaseAdapter {
	private List<SpecialPracticeItemBean> mSpecialPracticeItemBeanList;
	/**
	 * May be null; the click handler checks it before calling.
	 */
	private ScoreClickListener mScoreClickListener;

	public SpecialPracticSelectUnitAdapter(List<SpecialPracticeItemBean> specialPracticeItemBeanList, ScoreClickListener scoreClickListener) {
		mSpecialPracticeItemBeanList = specialPracticeItemBeanList;
		mScoreClickListener = scoreClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return mSpecialPracticeItemBeanList == null ? 0 : mSpecialPracticeItemBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSpecialPracticeItemBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化一次，避免重复初始化,对已有的convertView进行重用,提高效率
		SpecialPracticSelectUnitHolder holder;
		if (convertView == null) {
			convertView = UIUtils
					.getViewByLayoutId(R.layout.item_special_practice_unit_card);
			holder = new SpecialPracticSelectUnitHolder(convertView);
		} else {
			// 可重用的情况下
			holder = (SpecialPracticSelectUnitHolder) convertView.getTag();
		}
		// Runs on both new and recycled rows, so every field must be rebound here.
		initItem(holder, position, convertView);
		return convertView;
	}

	private void initItem(final SpecialPracticSelectUnitHolder holder, final int position, View convertView) {
		final SpecialPracticeItemBean specialPracticeItemBean = mSpecialPracticeItemBeanList
				.get(position);
		holder.mTvTitle.setText(specialPracticeItemBean.mTitle);
		holder.mTvIndex.setText(StringUtils.getTextIndex(position));
		// These two counts alone pick the branch below.
		int currentCount = specialPracticeItemBean.mCurrSubjectCount;
		int maxCount = specialPracticeItemBean.mMaxSubjectCount;
		// 0: 样式：黑色一行字"未练习"
		// （0，最大题目数）之间，样式：百分比和进度条 + 一行字”已完成 XX%”
		// =最大题目数，样式：评分条 + 分数，分数可点击
		if (currentCount < 1) {
			// 未完成,或者没有可以练习的
			holder.mRbPractice.setVisibility(View.GONE);
			holder.mTvAvgScore.setTextColor(Color.BLACK);
			holder.mTvAvgScore.setText("未练习");
			holder.mDoingProg.initProgress(10, 0);
			// 恢复成自定义的属性（默认值） , 必须写;否则复用后会有残留显示上次使用效果
			holder.mTvAvgScore.setCompoundDrawables(null, null,
					null, null);
			// Drops any score listener a reused row kept from a completed item.
			holder.mTvAvgScore.setOnClickListener(null);
		} else if (currentCount < maxCount) {
			holder.mRbPractice.setVisibility(View.GONE);
			// 恢复成自定义的属性值,必须写;否则复用后会有残留显示上次使用效果
			holder.mTvAvgScore.setTextColor(0xff51b0e6);

			int lastPrecent = 0;
			if (maxCount != 0) {
				// For example, 3 of 8 subjects gives 3 / 8 * 100 = 37.5, which is passed to
				// StringUtils.parseInt5 for the displayed integer.
				float precent = (float) currentCount / maxCount * 100f;
				lastPrecent = StringUtils.parseInt5(precent);
			}
			holder.mTvAvgScore.setText("已完成 " + lastPrecent + "%");
			holder.mDoingProg.initProgress(maxCount, currentCount);
			// 恢复成自定义的属性值,必须写;否则复用后会有残留显示上次使用效果
			holder.mTvAvgScore.setCompoundDrawables(null, null,
					null, null);
			holder.mTvAvgScore.setOnClickListener(null);
		} else {
			holder.mRbPractice.setVisibility(View.VISIBLE);
			// 恢复成自定义的属性值,必须写;否则复用后会有残留显示上次使用效果
            Drawable rightDraw = ContextCompat.getDrawable(UIUtils.getContext(), R.mipmap.special_training_right);
            // setCompoundDrawables draws with the drawable's own bounds, so they are fixed to 7 by
            // 11 dp here.
            rightDraw.setBounds(0, 0, UIUtils.dip2px(7), UIUtils.dip2px(11));
            holder.mTvAvgScore.setCompoundDrawables(null, null, rightDraw, null);

            holder.mTvAvgScore.setCompoundDrawablePadding(UIUtils.dip2px(4));
			holder.mRbPractice.setProg(specialPracticeItemBean.mMaxScore,
					specialPracticeItemBean.mCurrScore);
			// The stored score is run through ScoreUtils.parseEngineScore before display.
			float mCurrAvgScore = specialPracticeItemBean.mCurrScore;
			float parseEngineScore = ScoreUtils
					.parseEngineScore(mCurrAvgScore);

			// The float becomes a string first, such as "85.0", so that StringUtils.removeLastZero
			// can trim it.
			String lastScore = StringUtils.removeLastZero(parseEngineScore
					+ "");
			holder.mTvAvgScore.setText(lastScore + "分");
			holder.mTvAvgScore.setTextColor(0xff20baff);

			holder.mDoingProg.initProgress(maxCount, currentCount);
			LinearLayout.LayoutParams mLayParentParams = (LinearLayout.LayoutParams) holder.mTvAvgScore.getLayoutParams();
			mLayParentParams.leftMargin = UIUtils.dip2px(11);

			// Captures the final position and bean so the tap reports the item this row showed
			// when it was bound.
			holder.mTvAvgScore.setOnClickListener(new OnViolentClickListener() {
				@Override
				public void onClick(View v, String TAG) {
					if (mScoreClickListener != null) {
						mScoreClickListener.scoreClick(position, specialPracticeItemBean);
					}
				}
			});
		}
	}
	
	/**
	 * Looks up each child view once and stores itself as the root view's tag so getView can
	 * recover it on reuse.
	 */
	public class SpecialPracticSelectUnitHolder {
		public TextView mTvTitle;
		public RatingbarView mRbPractice;
		public TextView mTvAvgScore;
		public RelativeLayout mRlSynPracticItem;
		public TextView mTvIndex;
		private LineProgressOnText mDoingProg;
		
		public SpecialPracticSelectUnitHolder(View rootView) {
			mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
			mRbPractice = (RatingbarView) rootView.findViewById(R.id.rb_practice);
			mTvAvgScore = (TextView) rootView.findViewById(R.id.tv_practice_score);
			mRlSynPracticItem = (RelativeLayout) rootView.findViewById(R.id.rl_syn_practice_item);
			mTvIndex = (TextView) rootView.findViewById(R.id.tv_index);
			mDoingProg = (LineProgressOnText) rootView.findViewById(R.id.lpot_progress);
			rootView.setTag(this);
		}
	}

	/**
	 * Callback for taps on the score text, available only on completed items.
	 */
	public interface ScoreClickListener{
		public void scoreClick(int position,SpecialPracticeItemBean specialPracticeItemBean);
	}
}

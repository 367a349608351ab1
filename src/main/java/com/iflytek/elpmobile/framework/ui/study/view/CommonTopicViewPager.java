/*
 * ViewPager that shows one page per topic through CommonTopicViewPagerAdapter and can have swiping
 * switched off. initialize must come before showQuestion, because the adapter is built from the
 * activity type, config and listener stored there. showQuestion replaces the adapter on every
 * call, and refresh only redraws the current one.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.elpmobile.framework.ui.study.adapter.CommonTopicViewPagerAdapter;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.BaseQuestionContentView.IContentViewListener;
import com.iflytek.elpmobile.framework.utils.StudyUtils.ActivityType;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonTopicViewPager extends ViewPager {

	private Context mContext;
	private ArrayList<CommonTopic> mTopicList;
	private CommonTopicViewPagerAdapter mAdapter;
	private IContentViewListener mListener;
	private boolean mScrollable = true;
	private ActivityType mActivityType;
	private HashMap<String, CommonHomeworkConfig> mConfig;
	private OnPageChangeListener mPageChangeListener;

	public CommonTopicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initialize(ActivityType activityType, IContentViewListener listener, HashMap<String, CommonHomeworkConfig> config) {
		mListener = listener;
		mConfig = config;
		mActivityType = activityType;
	}
	
	/**
	 * Kept so showQuestion can call onPageSelected directly.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		mPageChangeListener = listener;
	}

	/**
	 * When scrolling is off, it never intercepts touches, so the child pages still receive them,
	 * while onTouchEvent below consumes and drops them so no swipe starts.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mScrollable) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void showQuestion(ArrayList<CommonTopic> topicList, int currIndex) {
		mTopicList = topicList;
		mAdapter = new CommonTopicViewPagerAdapter(mContext, mActivityType, mTopicList, mConfig, mListener);
		setAdapter(mAdapter);
		// Moving to item 0 on a new adapter does not count as a page change, so ViewPager sends no
		// callback. onPageSelected(0) is therefore called by hand, which needs a listener to be
		// set first. Both -1 and 0 open the first page.
		if (currIndex == -1 || currIndex == 0) {
			setCurrentItem(0);
			mPageChangeListener.onPageSelected(0);
		} else {
			setCurrentItem(currIndex);
		}
	}

	public void refresh() {

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each attached child page receives the current index, and each one decides whether that index
	 * is its own. Every child must be a BaseContentView for the cast to hold.
	 */
	public void showPhoto() {

		final int currentIndex = this.getCurrentItem();
		Log.i("topic_pager", "currentIndex == " + currentIndex);

		if (currentIndex < mTopicList.size()) {
			for (int i = 0; i < this.getChildCount(); i++) {
				BaseContentView qtView = (BaseContentView) this.getChildAt(i);
				qtView.showPhoto(currentIndex);
			}
		}
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

}

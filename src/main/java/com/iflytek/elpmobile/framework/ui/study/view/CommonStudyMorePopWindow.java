/*
 * Drop-down "more" menu for the study screen with a font-size picker and a report-error entry.
 * show sizes the window from the items that are visible, then anchors it below the parent view.
 * handleClickView wires every direct child of the root view to onClick. onClick closes the window
 * before passing the clicked view to the listener set from outside. Visibility changes made
 * through setReportErrorVisiable must come before show, because measure reads them.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.BasePopWindow;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

public class CommonStudyMorePopWindow extends BasePopWindow implements OnClickListener {
	
	private OnClickListener mOnClickListener;

	public void setStudyMoreItemOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public CommonStudyMorePopWindow(Context context, View parent) {
		super(context, parent);
	}
	
	@Override
	public void show() {
		measure();
		int mTopX = (int) mContext.getResources().getDimension(R.dimen.px120);
		int mTopY = (int) mContext.getResources().getDimension(R.dimen.px20);
		// The negative x offset shifts the popup px120 to the left of the anchor's left edge, and
		// px20 below it.
		mWindow.showAsDropDown(mParent, -mTopX, mTopY);
	}

	@Override
	protected View loadContentView() {
		return View.inflate(mContext, R.layout.assignment_common_study_more_pop_window, null);
	}

	/**
	 * Only the root's direct children get the listener, so clickable items must sit at the top
	 * level of the layout.
	 */
	@Override
	protected void handleClickView() {
		ViewGroup viewGroup = (ViewGroup) mView;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			viewGroup.getChildAt(i).setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		close();
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}

	/**
	 * The height starts at px35 and adds px80 for each visible child. For example, three visible
	 * items give px35 + 3 × px80, so hiding the report-error button shrinks the window by one
	 * step. Each dimension is cast to int separately, so fractions are dropped per term.
	 */
	protected void measure() {
		mBaseX = (int) mContext.getResources().getDimension(R.dimen.px232);
		mBaseY = (int) mContext.getResources().getDimension(R.dimen.px35);
		//动态调整高度
		ViewGroup viewGroup = (ViewGroup) mView;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
				mBaseY += (int) mContext.getResources().getDimension(R.dimen.px80);
			}
		}
		mWindow.setWidth(mBaseX);
		mWindow.setHeight(mBaseY);
	}
	
	public void setReportErrorVisiable(int visibility) {
		mView.findViewById(R.id.btn_report_error).setVisibility(visibility);
	}

	/**
	 * Highlights the icon for the font mode saved in preferences, which defaults to small. A
	 * stored value other than the three known modes leaves all the icons as they were.
	 */
	public void setSelectedFontStatus() {
		ImageView fontSizeBig = (ImageView) mView.findViewById(R.id.study_pop_font_big_icon);
		ImageView fontSizeMiddle = (ImageView) mView.findViewById(R.id.study_pop_font_middle_icon);
		ImageView fontSizeSmall = (ImageView) mView.findViewById(R.id.study_pop_font_small_icon);
		
		String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
		if (fontMode.equals("value_font_mode_small")) {
			fontSizeSmall.setImageResource(R.drawable.question_font_small_pressed);
			fontSizeMiddle.setImageResource(R.drawable.question_font_middle);
			fontSizeBig.setImageResource(R.drawable.question_font_big);
		} else if (fontMode.equals("value_font_mode_middle")){
			fontSizeSmall.setImageResource(R.drawable.question_font_small);
			fontSizeMiddle.setImageResource(R.drawable.question_font_middle_pressed);
			fontSizeBig.setImageResource(R.drawable.question_font_big);
		} else if (fontMode.equals("value_font_mode_big")){
			fontSizeSmall.setImageResource(R.drawable.question_font_small);
			fontSizeMiddle.setImageResource(R.drawable.question_font_middle);
			fontSizeBig.setImageResource(R.drawable.question_font_big_pressed);
		}
	}

}

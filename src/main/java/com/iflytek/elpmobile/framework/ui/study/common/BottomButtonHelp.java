/*
 * Drives a bottom button bar. Each setButton overload records the chosen button types, makes the
 * layout visible and passes it the label looked up by each enum constant's ordinal. isCommitButton
 * reads the recorded types, so it reflects only the most recent setButton call. show and dismiss
 * switch the layout between VISIBLE and GONE.
 */
package com.iflytek.elpmobile.framework.ui.study.common;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.study.view.BottomButtonLayout;

import java.util.ArrayList;

public class BottomButtonHelp {
	public BottomButtonHelp(Context context,
			BottomButtonLayout bottombuttonLayout,
			BottomButtonLayout.IOnBottomButtonClickListener buttonclick) {
		mLayout = bottombuttonLayout;
		mLayout.setOnBottomButtonClickListener(buttonclick);
	}

	private BottomButtonLayout mLayout;

	/**
	 * Indexed by ButtonType.ordinal(), so the order and count here must match the enum's
	 * declaration order; for example, getnew has ordinal 7 and takes the eighth label, which is
	 * the same text as next.
	 */
	private final String mButtonName[] = { "确认答案", "举手提问",
			"下一题", "提交", "确认自评", "努力克服", "查看作文报告", "下一题" };
	private ArrayList<ButtonType> mTypeList=new ArrayList<BottomButtonHelp.ButtonType>();

	public void setButton(ButtonType TypeA) {
		// Clearing first keeps only the current buttons in the list; the list is updated even when
		// mLayout is null.
		mTypeList.clear();
		mTypeList.add(TypeA);
		if (mLayout != null) {
			show();
			mLayout.setButton(mButtonName[TypeA.ordinal()], TypeA);
		}
	}

	public void setButton(ButtonType TypeA, ButtonType TypeB) {
		mTypeList.clear();
		mTypeList.add(TypeA);
		mTypeList.add(TypeB);
		if (mLayout != null) {
			show();
			mLayout.setButton(mButtonName[TypeA.ordinal()],
					mButtonName[TypeB.ordinal()], TypeA, TypeB);
		}
	}

	public void setButton(ButtonType TypeA, ButtonType TypeB, Boolean EnableA,
			Boolean EnableB) {
		mTypeList.clear();
		mTypeList.add(TypeA);
		mTypeList.add(TypeB);
		if (mLayout != null) {
			show();
			// EnableA and EnableB are unboxed here, so passing a null Boolean throws a
			// NullPointerException.
			mLayout.setButton(mButtonName[TypeA.ordinal()],
					mButtonName[TypeB.ordinal()], TypeA, TypeB,
					EnableA.booleanValue(), EnableB.booleanValue());
		}
	}

	public boolean isCommitButton(){
		if (mTypeList!=null) {
			for (ButtonType type : mTypeList) {
				if (type==ButtonType.commit) return true;
			}
		}
		return false;
	}
	
	/**
	 * Adding or reordering constants shifts the ordinals used to index mButtonName.
	 */
	public enum ButtonType {
		confirm, handup, next, commit, selfevaluate, overcome,
		showreport,
		getnew,
	}

	public void show() {
		if (mLayout != null) {
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (mLayout != null) {
			mLayout.setVisibility(View.GONE);
		}
	}
}

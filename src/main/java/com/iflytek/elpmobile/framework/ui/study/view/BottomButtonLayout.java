/*
 * Shows a bottom bar with either one full-width button or a left/right pair, and turns clicks into
 * typed callbacks. Each setButton variant switches visibility between the single button and the
 * pair container, writes the titles, stores a ButtonType as the view tag, then styles the buttons
 * through setEnable. A click on any of the three buttons goes to handleClick, which reads that tag
 * back and calls the matching method of the listener set through setOnBottomButtonClickListener.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.common.BottomButtonHelp;

/**
 * 底部按钮layout
 */
public class BottomButtonLayout extends LinearLayout {

	private IOnBottomButtonClickListener mListener;
	private TextView mBtnBottom;
	private TextView mBtnLeft;
	private TextView mBtnRight;
	private LinearLayout mLayoutBottom;
	private Context mContext;

	public BottomButtonLayout(Context context) {
		super(context);
		initView(context);
	}

	public BottomButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * All three constructors call this, so the button fields and mContext are set before any
	 * setButton or setEnable call. Inflating with this as root attaches the layout's children
	 * directly to the bar.
	 */
	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.assignment_layout_bottom_button, this);
		mBtnBottom = (TextView) findViewById(R.id.btn_bottom);
		mBtnLeft = (TextView) findViewById(R.id.btn_left);
		mBtnRight = (TextView) findViewById(R.id.btn_right);
		mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom_button);
		mBtnBottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
			}
		});

		mBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
			}
		});

		mBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
			}
		});
	}

	/**
	 * The tag is unboxed by the switch, so a button must have been tagged by a setButton call
	 * before it can be clicked. With no listener set, clicks do nothing.
	 */
	public void handleClick(View v) {
		if (mListener != null) {
			switch ((BottomButtonHelp.ButtonType) v.getTag()) {
			case next:
				mListener.OnNextButtonClick();
				break;
			case confirm:
				mListener.OnConfirmButtonClick();
				break;
			case handup:
				mListener.OnHandUpButtonClick();
				break;
			case commit:
				mListener.OnCommitButtonClick();
				break;
			case selfevaluate:
				mListener.OnSelfEvaluateButtonClick();
				break;
			case overcome:
				mListener.OnOvercomeButtonClick();
				break;
			case showreport:
				mListener.OnShowReportButtonClick();
				break;
			case getnew:
				mListener.OnGetNewButtonClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Single-button mode hides the pair container and always leaves the button enabled.
	 */
	public void setButton(String title, BottomButtonHelp.ButtonType type) {
		mLayoutBottom.setVisibility(View.GONE);
		mBtnBottom.setVisibility(View.VISIBLE);
		mBtnBottom.setText(title);
		mBtnBottom.setTag(type);
		setEnable(mBtnBottom, true, type);
	}

	/**
	 * Two-button mode hides the single button and enables both sides.
	 */
	public void setButton(String titleleft, String titleright,
			BottomButtonHelp.ButtonType typeleft,
			BottomButtonHelp.ButtonType typeright) {
		mLayoutBottom.setVisibility(View.VISIBLE);
		mBtnBottom.setVisibility(View.GONE);
		mBtnLeft.setText(titleleft);
		mBtnRight.setText(titleright);
		mBtnLeft.setTag(typeleft);
		mBtnRight.setTag(typeright);
		setEnable(mBtnLeft, true, typeleft);
		setEnable(mBtnRight, true, typeright);
	}

	/**
	 * Same as the two-button form, but each side's state comes from the flags. For example,
	 * enableLeft false with typeleft handup gives a grey, unclickable left button whose text
	 * becomes "已提问" instead of titleleft.
	 */
	public void setButton(String titleleft, String titleright,
			BottomButtonHelp.ButtonType typeleft,
			BottomButtonHelp.ButtonType typeright, boolean enableLeft,
			boolean enableRight) {
		mLayoutBottom.setVisibility(View.VISIBLE);
		mBtnBottom.setVisibility(View.GONE);
		mBtnLeft.setText(titleleft);
		mBtnRight.setText(titleright);
		mBtnLeft.setTag(typeleft);
		mBtnRight.setTag(typeright);
		setEnable(mBtnLeft, enableLeft, typeleft);
		setEnable(mBtnRight, enableRight, typeright);
	}

	/**
	 * Sets both the colour and the clickable/enabled flags. For the handup type it also overwrites
	 * any title set before: "举手提问" when enabled, "已提问" when disabled.
	 */
	public void setEnable(TextView view, boolean enable,
			BottomButtonHelp.ButtonType type) {
		if (enable) {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_05c1ae));
			view.setClickable(true);
			view.setEnabled(true);
			if (type == BottomButtonHelp.ButtonType.handup) {
				view.setText("举手提问");
			}
		} else {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_dee1e5));
			view.setClickable(false);
			view.setEnabled(false);
			if (type == BottomButtonHelp.ButtonType.handup) {
				view.setText("已提问");
			}
		}
	}

	public void setOnBottomButtonClickListener(IOnBottomButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Has one callback for each ButtonType case that handleClick dispatches; other types reach the
	 * default branch and call nothing.
	 */
	public interface IOnBottomButtonClickListener {

		void OnNextButtonClick();

		void OnConfirmButtonClick();

		void OnHandUpButtonClick();

		void OnCommitButtonClick();

		void OnSelfEvaluateButtonClick();

		void OnOvercomeButtonClick();

		void OnShowReportButtonClick();

		void OnGetNewButtonClick();

	}
}

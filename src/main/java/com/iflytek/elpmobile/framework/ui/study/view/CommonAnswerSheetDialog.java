/*
 * Hosts a CommonAnswerSheetView in a full-screen dialog anchored to the top. showAnswerSheet sets
 * whether the finish button appears from the activity type, fills the sheet and shows the dialog
 * if it is not already showing. The back button dismisses the dialog. The finish button applies a
 * submit rule that depends on mShouldFinishAll, and item clicks in the sheet are passed on to the
 * outside listener. Both listeners come through setters; while one is unset, its event is dropped.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题卡dialog
 * 
 */
public class CommonAnswerSheetDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private LinearLayout mRoot;
	private RelativeLayout mToolLayout;
	private CommonAnswerSheetView mSheetView;
	private TextView mBtnFinished;
	private LinearLayout mBtnBack;
	private OnStudyFinishedListener mStudyFinishedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	/**
	 * True means every question must be finished before submitting. False allows an early submit
	 * after a confirmation box.
	 */
	private boolean mShouldFinishAll = true;

	public CommonAnswerSheetDialog(Context context, boolean shouldfinish) {
		super(context, R.style.MTransparentDialog);
		mContext = context;
		mShouldFinishAll = shouldfinish;
		// Must run before initView calls setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	private void initView() {
		this.setContentView(R.layout.assignment_common_answer_sheet_dialog);
		this.setCanceledOnTouchOutside(true);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.AnswerSheetAnimation);
		window.setGravity(Gravity.TOP);
		// Set after the content so the dialog fills the whole screen instead of wrapping its
		// content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		TextPaint tp = txtTitle.getPaint();
		tp.setFakeBoldText(true);
		mRoot = (LinearLayout) findViewById(R.id.answer_sheet_dialog_root);
		mToolLayout = (RelativeLayout) findViewById(R.id.tool_layout);
		mSheetView = (CommonAnswerSheetView) findViewById(R.id.answer_sheet_view);
		mBtnFinished = (TextView) findViewById(R.id.btn_finished);
		mBtnBack = (LinearLayout) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mBtnFinished.setOnClickListener(this);
		mSheetView.setOnItemClickListener(this);
	}

	public void setOnStudyFinishedListener(OnStudyFinishedListener listener) {
		mStudyFinishedListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void showAnswerSheet(ArrayList<CommonTopic> list, StudyUtils.ActivityType type,
			HashMap<String, CommonHomeworkConfig> config) {
		// Calling this again while the dialog is showing refreshes the sheet in place without
		// calling show a second time.
		setFinishedBtnStatus(type);
		mSheetView.showAnswerSheet(list, type, config);
		if (!isShowing())
			show();
	}

	private void setFinishedBtnStatus(StudyUtils.ActivityType type) {
		// Only STUDY shows the finish button; the public boolean overload can change this after
		// showAnswerSheet.
		if (type == StudyUtils.ActivityType.STUDY)
			mBtnFinished.setVisibility(View.VISIBLE);
		else
			mBtnFinished.setVisibility(View.GONE);
	}

	public void setFinishedBtnStatus(boolean visible) {
		if (visible)
			mBtnFinished.setVisibility(View.VISIBLE);
		else
			mBtnFinished.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			this.dismiss();
		} else if (viewId == R.id.btn_finished) {
			// In early-submit mode, an unfinished sheet asks for confirmation first, and only the
			// confirm button calls the listener. A finished sheet calls it at once.
			if (!mShouldFinishAll) {
				if (!mSheetView.isFinished()) {
					MessageBox.showInfo(mContext, "提示", "取消", "确认", "您还有题目未做完，确认提交吗?", null, new MessageBox.MessageBoxHandler() {

						@Override
						public void commandHandler() {
							if (mStudyFinishedListener != null)
								mStudyFinishedListener.onStudyFinished();
						}
					});
				} else {
					if (mStudyFinishedListener != null)
						mStudyFinishedListener.onStudyFinished();
				}
			} else {
				// In strict mode, the toast appears whenever the sheet is unfinished or no finish
				// listener is set.
				if (mSheetView.isFinished() && mStudyFinishedListener != null) {
					mStudyFinishedListener.onStudyFinished();
				} else {
					CustomToast.showToast(mContext, "请回答所有题目后再提交", 2000);
				}
			}
		}
	}

	public interface OnStudyFinishedListener {

		void onStudyFinished();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}
}

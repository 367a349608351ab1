package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox.MessageBoxHandler;
import com.iflytek.elpmobile.framework.utils.StudyUtils.ActivityType;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CorrectionQuestionContentView extends BaseQuestionContentView implements TextWatcher {
	
	/**
	 * 输入法正则表达式
	 */
	private static final String INPUT_REGEX = "[^\\u0000-\\u007F\\u3000\\u200d]+";

	private FontModeEditText mTxtAnswer;
	private LinearLayout mLayoutDoHomework;
	private LinearLayout mLayoutResultTips;
	private LinearLayout mLayoutIllegalTips;
	private TextView mBtnCommitText;
	private ImageView mPhotoAnswerImg;

	public CorrectionQuestionContentView(Context context, ActivityType activitytype, CommonTopic topic, HashMap<String, CommonHomeworkConfig> config,
			IContentViewListener listener) {
		super(context, activitytype, topic, config, listener);
	}

	@Override
	protected void showPhoto(int index) {
		if (mTopic.getIndex() == index) {

		}
	}

	private boolean isMatch(CharSequence content) {
		boolean match = true;
		if (!TextUtils.isEmpty(content)) {
			int illegalCount = 0;
			Pattern p = Pattern.compile(INPUT_REGEX);
			Matcher m = null;
			SpannableString ss = new SpannableString(content);
			for (int i = 0; i < content.length(); i++) {
				m = p.matcher(content.subSequence(i, i + 1));
				if (m.matches()) {
					illegalCount++;
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fca20a)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new BackgroundColorSpan(0xffffff00), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			mTxtAnswer.setText(ss);
			if (illegalCount != 0) {
				match = false;
			}
		}
		return match;
	}

	private void loadData() {
		if (mActivityType == ActivityType.STUDY) {// 学习界面
			if (!TextUtils.isEmpty(mSubTopic.getTextUserAnswer())) {
				mLayoutDoHomework.setVisibility(View.GONE);
				mLayoutResultTips.setVisibility(View.VISIBLE);
			} else {
				mLayoutDoHomework.setVisibility(View.VISIBLE);
				mLayoutResultTips.setVisibility(View.GONE);
			}
			setBackgroundColor(Color.WHITE);
			mTxtAnswer.setEnabled(true);
			mTxtAnswer.addTextChangedListener(this);
			mPhotoAnswerImg.setOnClickListener(this);
			mBtnCommitText.setOnClickListener(this);
		}
	}

	@Override
	protected void showOptionLayout() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.correct_photo_answer, null);
		mTxtAnswer = (FontModeEditText) view.findViewById(R.id.photo_answer_text);
		mPhotoAnswerImg = (ImageView) view.findViewById(R.id.photo_answer_img);
		mLayoutResultTips = (LinearLayout) view.findViewById(R.id.layout_get_result);
		mLayoutDoHomework = (LinearLayout) view.findViewById(R.id.layout_do_homework);
		mLayoutIllegalTips = (LinearLayout) view.findViewById(R.id.layout_illegal_tips);
		mBtnCommitText = (TextView) view.findViewById(R.id.btn_commit_text);
		mLayoutOptions.addView(view);
		loadData();
	}

	@Override
	protected void showQuestionParse() {
		if (mActivityType == ActivityType.PARSE) {// 解析界面
			mLayoutDoHomework.setVisibility(View.GONE);
			mLayoutResultTips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPhotoAnswerImg) {
			ICorrectPlugRules iCorrectPlug = (ICorrectPlugRules) PlugManager.getInstance().getPlugRules(IPlugRules.ZPG_ID);
			iCorrectPlug.launchPhotoMarking(getContext(), mTopic.getPigaiInstanceId());
		} else if (v == mBtnCommitText) {
			if (isMatch(mTxtAnswer.getText())) {
				mLayoutIllegalTips.setVisibility(View.INVISIBLE);

				MessageBox.showInfo(getContext(), "温馨提示", getResources().getString(R.string.dialog_CANCEL), getResources()
						.getString(R.string.dialog_YES), "提交答案后将无法修改，是否继续？", null, new MessageBoxHandler() {
					@Override
					public void commandHandler() {
						super.commandHandler();
						if (null != mListener) {
							mListener.OnMarkCommitClick(mTopic.getPigaiInstanceId(), mTxtAnswer.getText().toString());
						}
					}
				});
			} else {
				mLayoutIllegalTips.setVisibility(View.VISIBLE);
				mTxtAnswer.setSelection(mTxtAnswer.getText().length());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s.toString())) {
			mBtnCommitText.setVisibility(View.VISIBLE);
			mLayoutIllegalTips.setVisibility(View.INVISIBLE);
			mPhotoAnswerImg.setBackgroundResource(R.drawable.btn_photo_disable);
			mPhotoAnswerImg.setOnClickListener(null);
		} else {
			mBtnCommitText.setVisibility(View.GONE);
			mLayoutIllegalTips.setVisibility(View.INVISIBLE);
			mPhotoAnswerImg.setBackgroundResource(R.drawable.btn_photo);
			mPhotoAnswerImg.setOnClickListener(this);
		}
	}
}

/*
 * Renders a single-choice question on top of BaseQuestionContentView. Option rows are built from
 * the sub-topic's options, and each row's display mode comes from whether the user is still
 * answering, the "show_analysis" config, the activity type, and the correct and user answer
 * indices. Once answering is over, it writes an HTML answer summary and the analysis. While
 * answering, option clicks toggle the sub-topic's selected index, update the topic's submit flag
 * and restyle every row.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.elpmobile.framework.model.OptionInfo;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择题
 * 
 */
public class ChoiceQuestionContentView extends BaseQuestionContentView {
	/**
	 * Minimum gap in milliseconds between two accepted option clicks.
	 */
	private static int CLICK_INTERVAL = 200;

	private long mLastClickTime;

	public ChoiceQuestionContentView(Context context, StudyUtils.ActivityType activitytype, CommonTopic topic,
			HashMap<String, CommonHomeworkConfig> config, IContentViewListener listener) {
		super(context, activitytype, topic, config, listener);
	}

	@Override
	protected void showPhoto(int imgNum) {
		// Acts only for this topic's own image number. After setting the latest picture, it adds
		// another picture slot only while the process layout holds fewer than three views.
		if (mTopic.getIndex() == imgNum) {
			if (mCurAddPicView != null) {
				mCurAddPicView.setImg(mSubTopic.getLastPic(), false);
			}
			if (mLayoutPicProcess.getChildCount() < 3) {
				addNewPic(true);
			}
		}
	}

	@Override
	protected void showOptionLayout() {
		mLayoutOptions.setVisibility(View.VISIBLE);
		if (mSubTopic.getOptions() != null && mSubTopic.getOptions().size() > 0) {
			ArrayList<OptionInfo> optionInfos = mSubTopic.getOptions();
			for (int i = 0; i < optionInfos.size(); i++) {
				OptionItemView v = new OptionItemView(getContext());
				v.showOption(optionInfos.get(i), getOptionMode(optionInfos.get(i).getIndex()));
				// Rows get a click listener only while answering, so options shown for review
				// never react.
				if (isAnswering()) {
					v.setOnClickListener(this);
				}
				mLayoutOptions.addView(v);
			}
		}
	}

	@Override
	protected void showQuestionParse() {
		// While answering, only the result image is hidden. Otherwise it shows the parse area: the
		// full summary when analysis is allowed, placeholders when it is not, and for REFERENCE
		// only the analysis.
		if (isAnswering()) {
			mImgResult.setVisibility(View.GONE);
		} else {
			mLayoutParse.setVisibility(View.VISIBLE);
			if (StudyUtils.ActivityType.REFERENCE != mActivityType) {
				if (CommonConfigHelper.getConfig(mConfig, "show_analysis")) {
					setResultImg();
					// 正确答案是A，
					String answer = "";
					// If the answer list is missing or shorter than mSubIndex + 1, the correct
					// answer shown stays empty.
					if (mTopic.getOptionAnswer() != null && mTopic.getOptionAnswer().size() > mSubIndex) {
						answer = mTopic.getOptionAnswer().get(mSubIndex).getAnswer();
					}
					// For example, answer "A" with a CORRECT result gives "正确答案是A，回答正确。" with A in
					// the highlight colour.
					String answerDesc = String.format("正确答案是<font color=\"#05c1ae\">%s</font>，", answer);
					if ("CORRECT".equals(mTopic.getResultType())) {
						answerDesc = answerDesc + "回答正确。";
					} else if ("WRONG".equals(mTopic.getResultType())) {
						// A WRONG result with no user answer text counts as unanswered.
						if (mSubTopic.getUserAnswerModel() != null && !TextUtils.isEmpty(mSubTopic.getUserAnswerModel().getText())) {
							answerDesc = answerDesc + String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答错误。", mSubTopic.getUserAnswerModel().getText());
						} else {
							answerDesc = answerDesc + "您未作答。";
						}
					} else if ("HALFCORRECT".equals(mTopic.getResultType())) {
						if (mSubTopic.getUserAnswerModel() != null) {
							answerDesc = answerDesc + String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答半对。", mSubTopic.getUserAnswerModel().getText());
						} else {
							answerDesc = answerDesc + "您的答案是<font color=\"#ff673e\"></font>，回答半对。";
						}
					} else {
						answerDesc = answerDesc + "您未作答。";
					}
					mTxtAnswer.setHtmlText(answerDesc);
					mTxtAnswer.setVisibility(View.VISIBLE);
					mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());
				} else {
					// With analysis hidden, placeholder texts replace both the answer and the
					// parse.
					mTxtAnswer.setHtmlText("老师暂未公布答案");
					mTxtAnswerParse.setHtmlText("略");
				}
			} else {
				// REFERENCE never shows the answer line, only the analysis.
				mTxtAnswer.setVisibility(View.GONE);
				mLayoutAnswer.setVisibility(View.GONE);
				mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());
			}
		}
	}

	/**
	 * Returns the mode for one option. For example, in review with analysis shown, correct index 2
	 * and user index 1: option 2 gives 1, option 1 gives 2 (0 in REFERENCE), and all others give
	 * 0. Without analysis, only the user's option gives 3. While answering, only the user's option
	 * gives 1.
	 */
	private int getOptionMode(int optionIndex) {
		// 0=普通，1=选中或正确答案，2=错误的作答，3=未公布解析时的作答
		int optionMode = 1;
		if (!isAnswering()) {
			if (CommonConfigHelper.getConfig(mConfig, "show_analysis")) {
				if (mSubTopic.getAnswerIndex() == optionIndex) {
					optionMode = 1;
				} else {
					if (mActivityType == StudyUtils.ActivityType.REFERENCE) {
						optionMode = 0;
					} else {
						if (mSubTopic.getUserAnswerIndex() == optionIndex) {
							optionMode = 2;
						} else {
							optionMode = 0;
						}
					}
				}
			} else {
				if (mSubTopic.getUserAnswerIndex() == optionIndex) {
					optionMode = 3;
				} else {
					optionMode = 0;
				}
			}
		} else {
			if (mSubTopic.getUserAnswerIndex() == optionIndex) {
				optionMode = 1;
			} else {
				optionMode = 0;
			}
		}
		return optionMode;
	}

	/**
	 * Clicking the already selected option clears the choice to -1 and sets submit done true.
	 * Clicking any other option selects it and sets submit done false.
	 */
	private void setSelectState(int optionIndex) {
		int currIndex = mSubTopic.getUserAnswerIndex();
		if (currIndex == optionIndex) {
			mSubTopic.setUserAnswerIndex(-1);
			mTopic.setSubmitDone(true);
		} else {
			mSubTopic.setUserAnswerIndex(optionIndex);
			mTopic.setSubmitDone(false);
		}
		setOptionsSelectedStatus();
	}

	/**
	 * Every row is restyled, not just the clicked one, so the previous selection loses its
	 * highlight.
	 */
	private void setOptionsSelectedStatus() {
		int count = mLayoutOptions.getChildCount();
		for (int i = 0; i < count; i++) {
			OptionItemView v = (OptionItemView) mLayoutOptions.getChildAt(i);
			v.setSelectedStatus(getOptionMode(v.getIndex()));
		}
	}

	@Override
	public void onClick(View v) {
		if (!isAnswering())
			return;

		if (v instanceof OptionItemView) {
			long time = System.currentTimeMillis();
			// Clicks at 1000 ms and 1150 ms: the second one is dropped, since 150 is not more than
			// 200. mLastClickTime moves only on accepted clicks.
			if (time - mLastClickTime > CLICK_INTERVAL) {
				mLastClickTime = time;
				OptionItemView item = (OptionItemView) v;
				setSelectState(item.getIndex());
			}
		}
	}
}

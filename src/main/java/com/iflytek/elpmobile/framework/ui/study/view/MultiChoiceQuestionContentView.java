/*
 * Renders a multiple-choice sub-question: one option row per option, toggled by taps while
 * answering, and after answering an answer-and-analysis section. Selections live in the
 * sub-topic's user answer index list. Each tap toggles an index there, updates the topic's submit
 * flag and restyles every row through getOptionMode. That method maps the phase, the show_analysis
 * config, the activity type and the correct and chosen indexes to a mode number.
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
import java.util.List;

public class MultiChoiceQuestionContentView extends BaseQuestionContentView {

    /**
     * Time of the last tap that was accepted, used for the debounce in onClick.
     */
    private long mLastClickTime;
    private static int CLICK_INTERVAL = 200;

    public MultiChoiceQuestionContentView(Context context, StudyUtils.ActivityType activityType, CommonTopic topic, HashMap<String, CommonHomeworkConfig> configList, IContentViewListener listener) {
        super(context, activityType, topic, configList, listener);
    }

    @Override
    protected void showPhoto(int requestResult) {
        // Acts only when the returned request matches this topic's index. It puts the newest
        // picture into the current slot, then adds another slot while the container holds fewer
        // than three children; for example, two children grow to three, and after that no more are
        // added.
        if (mTopic.getIndex() == requestResult) {
            if(mCurAddPicView != null) {
                mCurAddPicView.setImg(mSubTopic.getLastPic(), false);
            }
            if (mLayoutPicProcess.getChildCount() < 3) {
                addNewPic(true);
            }
        }
    }

    @Override
    protected void showOptionLayout() {
        mLayoutOptions.setVisibility(VISIBLE);

        // Null or empty options leave the layout visible but empty; rows get a click listener only
        // while answering, so rows shown after answering ignore taps.
        if (mSubTopic.getOptions() != null && mSubTopic.getOptions().size() > 0) {
            ArrayList<OptionInfo> optionInfos = mSubTopic.getOptions();
            for (int i = 0; i < optionInfos.size(); i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                optionView.showOption(optionInfos.get(i), getOptionMode(optionInfos.get(i).getIndex()));
                if(isAnswering()) {
                    optionView.setOnClickListener(this);
                }
                mLayoutOptions.addView(optionView);
            }
        }
    }


    @Override
    protected void showQuestionParse() {
        // While answering, only the result image is hidden; the analysis section is filled in only
        // after answering.
        if (isAnswering()) {
            mImgResult.setVisibility(GONE);
        } else {
            mLayoutParse.setVisibility(VISIBLE);
            if (StudyUtils.ActivityType.REFERENCE != mActivityType) {
                if(CommonConfigHelper.getConfig(mConfig, "show_analysis")) {

                    setResultImg();

                    String answer = "";
                    // Takes the correct answer at mSubIndex, or an empty string when the list is
                    // null or too short.
                    if (mTopic.getOptionAnswer() != null && mTopic.getOptionAnswer().size() > mSubIndex) {
                        answer = mTopic.getOptionAnswer().get(mSubIndex).getAnswer();
                    }

                    String answerDesc = String.format("正确答案是<font color=\"#05c1ae\">%s</font>，", answer);
                    // CORRECT appends the correct message. WRONG shows the user's text, or the
                    // unanswered message when that text is missing or empty. HALFCORRECT shows the
                    // user's text, which is empty without an answer model. Any other value gets
                    // the unanswered message.
                    if ("CORRECT".equals(mTopic.getResultType())) {
                        answerDesc += "回答正确。";
                    } else if ("WRONG".equals(mTopic.getResultType())){
                        if (mSubTopic.getUserAnswerModel() != null && !TextUtils.isEmpty(mSubTopic.getUserAnswerModel().getText())) {
                            answerDesc += String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答错误。", mSubTopic.getUserAnswerModel().getText());
                        } else {
                            answerDesc += "您未作答。";
                        }
                    } else if ("HALFCORRECT".equals(mTopic.getResultType())){
                        String userAnswer = "";
                        if (mSubTopic.getUserAnswerModel() != null) {
                            userAnswer = mSubTopic.getUserAnswerModel().getText();
                        }
                        answerDesc += String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答半对。", userAnswer);
                    } else {
                        answerDesc += "您未作答。";
                    }

                    mTxtAnswer.setHtmlText(answerDesc);
                    mTxtAnswer.setVisibility(VISIBLE);

                    mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());

                }else {
                    // Without show_analysis, placeholder texts replace both the answer and the
                    // analysis.
                    mTxtAnswer.setHtmlText("老师暂未公布答案");
                    mTxtAnswerParse.setHtmlText("略");
                }
            } else {
                // REFERENCE hides the answer rows and shows only the analysis.
                mTxtAnswer.setVisibility(GONE);
                mLayoutAnswer.setVisibility(GONE);

                mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());
            }
        }
    }

    private int getOptionMode(int index) {
        // While answering, a chosen index gets 1, otherwise 0. After answering with show_analysis,
        // a correct index gets 1; any other index gets 0 under REFERENCE, else 2 if chosen and 0
        // if not. After answering without show_analysis, a chosen index gets 3, otherwise 0. For
        // example, with answers {0,2} and chosen {1,2}, a non-reference review with analysis gives
        // 1, 2, 1 for indexes 0 to 2.
        int mode = 1;
        List<Integer> userAnswers = mSubTopic.getUserAnswerIndexArray();
        List<Integer> answers = mSubTopic.getAnswerIndexArray();
        if (!isAnswering()) {
            if (CommonConfigHelper.getConfig(mConfig, "show_analysis")) {
                if (answers.contains(index)) {
                    mode = 1;
                } else {
                    if (mActivityType == StudyUtils.ActivityType.REFERENCE) {
                        mode = 0;
                    } else {
                        mode = userAnswers.contains(index) ? 2 : 0;
                    }
                }
            } else {
                mode = userAnswers.contains(index) ? 3 : 0;
            }
        } else {
            mode = userAnswers.contains(index) ? 1 : 0;
        }

        return mode;
    }

    private void setSelectState(int index) {
        List<Integer> userAnswers = mSubTopic.getUserAnswerIndexArray();
        if (userAnswers.contains(index)) {
            // The Integer cast selects remove(Object), which removes by value; with [2,0] and
            // index 0, remove(int) would drop the 2 instead.
            userAnswers.remove((Integer) index);
            mSubTopic.setUserAnswerIndexArray(userAnswers);
            // The submit flag becomes true only when the last selection is removed, and becomes
            // false after any addition.
            mTopic.setSubmitDone(userAnswers.size() == 0);
        } else {
            userAnswers.add(index);
            mSubTopic.setUserAnswerIndexArray(userAnswers);
            mTopic.setSubmitDone(false);
        }

        // Every row is restyled, since each mode depends on the whole selection.
        setOptionsSelectedStatus();
    }

    private void setOptionsSelectedStatus() {
        int count = mLayoutOptions.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast holds because showOptionLayout adds only OptionItemView children.
            OptionItemView optionView = (OptionItemView)mLayoutOptions.getChildAt(i);
            optionView.setSelectedStatus(getOptionMode(optionView.getIndex()));
        }
    }

    @Override
    public void onClick(View v) {
        if (isAnswering() && v instanceof OptionItemView) {
            long currentTime = System.currentTimeMillis();
            // Taps within 200 ms of the last accepted one are dropped; after a tap accepted at
            // 1000, taps at 1150 and 1200 are ignored and a tap at 1201 counts.
            if (currentTime - mLastClickTime > CLICK_INTERVAL) {
                mLastClickTime = currentTime;
                OptionItemView optionView = (OptionItemView) v;
                setSelectState(optionView.getIndex());
            }
        }
    }
}

/*
 * Shows a compound question made of several sub-questions: a numbered stem, one list item per
 * sub-question, and an answer and analysis section. It overrides the showOptionLayout,
 * showQuestionParse and showPhoto hooks of BaseQuestionContentView and works on that class's
 * shared fields (mTopic, mConfig, mActivityType and the layout views). showOptionLayout builds a
 * CommonMultiTopicAdapter and copies each of its item views into mLayoutOptions. When the view is
 * not in answering mode, showQuestionParse builds an HTML summary for single-choice or
 * multi-choice categories. For each sub-question it shows the correct answer and compares it with
 * the user's answer.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.study.adapter.CommonMultiTopicAdapter;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.HashMap;

/**
 * 复合题目内容视图
 *
 */
public class MultiTopicQuestionContentView extends BaseQuestionContentView {

    /**
     * 多小题选项适配器
     */
    private CommonMultiTopicAdapter mMultiTopicAdapter;

    /**
     * 复合题目内容视图构造函数
     * @param context 上下文环境
     * @param activityType 作业类型
     * @param topic 题目数据
     * @param config 配置信息
     * @param listener 内容视图监听
     */
    public MultiTopicQuestionContentView(Context context, StudyUtils.ActivityType activityType, CommonTopic topic, HashMap<String, CommonHomeworkConfig> config, BaseQuestionContentView.IContentViewListener listener) {
        super(context, activityType, topic, config, listener);
    }

    /**
     * Clicks on this view are ignored; the sub-question item views built by the adapter are
     * separate views.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 显示添加内容
     *
     * @param index index
     */
    @Override
    protected void showPhoto(int index) {

        // Only the photo request for this topic's own index is handled; other indexes are ignored.
        // The current add-picture slot shows mSubTopic's last picture. A new slot is then added
        // while fewer than three children exist. Example: with 2 children, one slot is added,
        // making 3, and later calls add none.
        if (mTopic.getIndex() == index){

            if (mCurAddPicView != null){
                mCurAddPicView.setImg(mSubTopic.getLastPic(), false);
            }

            if (mLayoutPicProcess.getChildCount() < 3){
                addNewPic(true);
            }
        }
    }

    /**
     * 添加小题
     * @param adapter CommonMultiTopicAdapter
     */
    public void addSubTopic(CommonMultiTopicAdapter adapter){

        if (adapter != null){
            int len = adapter.getCount();
            View listItem;
            for (int i = 0; i < len;i ++){
                // Each item is built fresh, with no recycled view and no parent, and is appended
                // in adapter order. mLayoutOptions is not cleared first, so each call appends
                // another full set.
                listItem = adapter.getView(i,null,null);
                mLayoutOptions.addView(listItem);
            }
        }
    }

    /**
     * 显示选项布局
     */
    @Override
    protected void showOptionLayout() {

        if (mTopic != null){
            //显示题干
            if (TextUtils.isEmpty(mTopic.getMaterial())){

                mTxtStem.setVisibility(View.GONE);

            } else {

                // The stem is numbered from 1 and prefixed with the category name in a coloured
                // font tag. Example: index 0, category X and material M give "1.<font
                // …>【X】</font>M".
                String categoryName = String.format("<font color=\"#c5c9ce\">【%s】</font>",mTopic.getSection().getCategoryName());
                mTxtStem.setHtmlText((mTopic.getIndex() + 1) + "." + categoryName+mTopic.getMaterial());
            }

            // The adapter receives the current isAnswering() value, so the sub-question items are
            // built for either answering or review.
            mMultiTopicAdapter = new CommonMultiTopicAdapter(mContext,mActivityType, mConfig,mTopic, isAnswering());
            addSubTopic(mMultiTopicAdapter);
        }
    }

    /**
     * 显示解析
     */
    @Override
    protected void showQuestionParse() {

        // In answering mode, only the result image is hidden, and no answers are revealed.
        if (isAnswering()){
            mImgResult.setVisibility(View.GONE);
        }else{
            mLayoutParse.setVisibility(View.VISIBLE);

            // In reference mode, the answer text and answer layout are hidden, but the analysis
            // HTML is still shown.
            if (StudyUtils.ActivityType.REFERENCE != mActivityType){
                // When the show_analysis config is off, placeholder text replaces the answer and
                // analysis.
                if (CommonConfigHelper.getConfig(mConfig, "show_analysis")){
                    setResultImg();
                    // 显示正确答案和解析
                    String answerDesc = "";
                    CommonSubTopic subTopic;
                    String subanswer;

                    // A category that is neither single-choice nor multi-choice leaves answerDesc
                    // empty, so an empty answer text is shown.
                    if (StudyUtils.isSingleChoice(mTopic.getSection().getCategoryCode())){

                        for (int i = 0;i <mTopic.getSubTopics().size(); i ++){

                            subTopic = mTopic.getSubTopics().get(i);
                            subanswer = "";

                            if (mTopic.getOptionAnswer() != null && mTopic.getOptionAnswer().size() > 0) {
                               // When the topic's option-answer list is non-empty, entry i gives
                               // sub-question i's correct answer; otherwise an empty answer is
                               // shown.
                               subanswer = mTopic.getOptionAnswer().get(i).getAnswer();
                            }

                            // Every sub-question after the first starts with a line break, so each
                            // one gets its own line without a leading blank line.
                            if (i > 0) {
                                answerDesc +=  String.format("<br>小题%d 正确答案是<font color=\"#05c1ae\">%s</font>，", i+1,subanswer);
                            } else {
                                answerDesc +=  String.format("小题%d 正确答案是<font color=\"#05c1ae\">%s</font>，", i+1,subanswer);
                            }

                            // An answer counts as correct only when an answer index exists (not
                            // -1) and matches the user's index. A user index of -1 means
                            // unanswered. Example: answer 2 and user 1 fall through to the
                            // wrong-answer text.
                            if (subTopic.getAnswerIndex() != -1 && subTopic.getAnswerIndex() == subTopic.getUserAnswerIndex()) {
                                answerDesc += "回答正确;";
                            } else if (subTopic.getUserAnswerIndex() == -1) {
                                answerDesc +=  "您未作答;";
                            } else {
                                String userAnswer = "";
                                if (subTopic.getUserAnswerModel() != null) {
                                    userAnswer = subTopic.getUserAnswerModel().getText();
                                }
                                answerDesc += String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答错误;", userAnswer);
                            }
                        }

                    } else if (StudyUtils.isMultiChoice(mTopic.getSection().getCategoryCode())){

                        for (int i = 0;i <mTopic.getSubTopics().size(); i ++){

                            subTopic = mTopic.getSubTopics().get(i);

                            subanswer = "";

                            if (mTopic.getOptionAnswer() != null && mTopic.getOptionAnswer().size() > 0) {
                                subanswer = mTopic.getOptionAnswer().get(i).getAnswer();
                            }

                            if (i > 0) {
                                answerDesc +=  String.format("<br>小题%d 正确答案是<font color=\"#05c1ae\">%s</font>，", i+1,subanswer);
                            } else {
                                answerDesc +=  String.format("小题%d 正确答案是<font color=\"#05c1ae\">%s</font>，", i+1,subanswer);
                            }

                            // A multi-choice answer counts as correct only when both index lists
                            // exist, have equal size, and give the same StudyUtils.calAnswerValue.
                            // A null or empty user list is reported as unanswered.
                            if (subTopic.getAnswerIndexArray() != null
                                    && subTopic.getUserAnswerIndexArray() != null
                                    && subTopic.getAnswerIndexArray().size() == subTopic.getUserAnswerIndexArray().size()
                                    && StudyUtils.calAnswerValue(subTopic.getAnswerIndexArray()) == StudyUtils.calAnswerValue(subTopic.getUserAnswerIndexArray())) {
                                answerDesc += "回答正确。";
                            } else if (subTopic.getUserAnswerIndexArray() == null || subTopic.getUserAnswerIndexArray().size() == 0) {
                                answerDesc +=  "您未作答。";
                            } else {
                                String userAnswer = "";
                                if (subTopic.getUserAnswerModel() != null) {
                                    userAnswer = subTopic.getUserAnswerModel().getText();
                                }
                                answerDesc += String.format("您的答案是<font color=\"#ff673e\">%s</font>，回答错误。", userAnswer);
                            }

                        }
                    }

                    // The accumulated HTML summary is shown, followed by the topic's analysis
                    // HTML.
                    mTxtAnswer.setHtmlText(answerDesc);
                    mTxtAnswer.setVisibility(View.VISIBLE);
                    mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());

                }else {
                    // This shows a notice that the teacher has not published the answer yet, and
                    // the analysis is shown as "略".
                    mTxtAnswer.setHtmlText("老师暂未公布答案");
                    mTxtAnswerParse.setHtmlText("略");
                }
            }
            else
            {
                mTxtAnswer.setVisibility(View.GONE);
                mLayoutAnswer.setVisibility(View.GONE);
                mTxtAnswerParse.setHtmlText(mTopic.getAnalysisHtml());
            }
        }
    }
}

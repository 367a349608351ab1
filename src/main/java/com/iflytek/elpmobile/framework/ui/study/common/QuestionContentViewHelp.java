/*
 * Chooses which content view to build for a topic. createContentView first decides whether the
 * topic gets a view at all and then picks a material view or a single view.
 * createQuestionContentView maps the type from getStudyType to a concrete question view class.
 * Flags are read through CommonConfigHelper.getConfig, so a missing flag or a null map counts as
 * off.
 */
package com.iflytek.elpmobile.framework.ui.study.common;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.BaseContentView;
import com.iflytek.elpmobile.framework.ui.study.view.BaseQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.ChoiceQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.CorrectionQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.MaterialContentView;
import com.iflytek.elpmobile.framework.ui.study.view.MultiChoiceQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.MultiTopicQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.SingleContentView;
import com.iflytek.elpmobile.framework.ui.study.view.SubjectiveQuestionContentView;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.HashMap;

public class QuestionContentViewHelp {

	/**
	 * 创建公共题目ContentView
	 */
	public static BaseContentView createContentView(Context context,StudyUtils.ActivityType type,
			CommonTopic topic, HashMap<String, CommonHomeworkConfig> config,
			BaseQuestionContentView.IContentViewListener listener) {
		
		
		//不支持主观题，或开启强制提交且处于推荐流程时，主观题不创建视图
		if(!CommonConfigHelper.getConfig(config,
				"support_subjective_topic") && StudyUtils.isSubjective(topic.getSection().getCategoryCode())
				|| CommonConfigHelper.getConfig(config, "need_commit_answer") && 
				CommonConfigHelper.getConfig(config,"recommend_topic") && StudyUtils.isSubjective(topic.getSection().getCategoryCode())){
			
			// Because && binds tighter than ||, a subjective topic gets null when
			// support_subjective_topic is off, or when need_commit_answer and recommend_topic are
			// both on; with a null config the first test holds, so every subjective topic returns
			// null, and callers must handle that.
			return null;
		}
		
			
		//是否是混合题
		boolean isMulityTopic=topic.isIsMulityTopic();
		// A topic flagged as multi goes to MaterialContentView; every other topic that gets past
		// the check above goes to SingleContentView.
		if(isMulityTopic){
			//素材题目
			return new MaterialContentView(context, type, topic, config,
					listener);
		}
		else{
			//单个题目
			return new SingleContentView(context, type, topic, config, listener);
		}
	}
	
	/**
	 * 创建题目试图ConentView
	 */
	public static BaseQuestionContentView createQuestionContentView(Context context,StudyUtils.ActivityType type,
			CommonTopic topic, HashMap<String, CommonHomeworkConfig> config,
			BaseQuestionContentView.IContentViewListener listener){
		
		// Each of the five StudyType values has a case that returns a new view built from the same
		// arguments.
		StudyType studyType=getStudyType(topic, config);
		
		if (null!=studyType) {
			switch (studyType) {
			case choice:
				return new ChoiceQuestionContentView(context, type, topic, config, listener);
				
			case correction:
				return new CorrectionQuestionContentView(context, type, topic, config, listener);
				
			case multichoice:
				return new MultiChoiceQuestionContentView(context, type, topic, config, listener);
				
			case multitopic:
				return new MultiTopicQuestionContentView(context, type, topic, config, listener);
				
			case subjective:
				return new SubjectiveQuestionContentView(context, type, topic, config, listener);
				
			default:
				break;
			}
		}

		return null;
	}
	
	
	/**
	 * The order of the checks decides the result: a multi-in-one topic is multitopic even if its
	 * category is a choice type. A topic becomes correction only when picture_correct_auto is on
	 * and its pigai id is neither empty nor the literal string "null". Anything else falls through
	 * to subjective.
	 */
	private static StudyType getStudyType(CommonTopic topic ,HashMap<String, CommonHomeworkConfig> config){

		//是否是混合题
		if(topic.isIsMulityTopicInOne()){
			//多题合一题
			return StudyType.multitopic;
		} 
		else if (StudyUtils.isSingleChoice(topic.getSection().getCategoryCode())) {
			//单选题
			return StudyType.choice;
		}
		else if (StudyUtils.isMultiChoice(topic.getSection().getCategoryCode())) {
			//多选题
			return StudyType.multichoice;
		}
		else if(CommonConfigHelper.getConfig(config, "picture_correct_auto") 
				&& !TextUtils.isEmpty(topic.getPigaiInstanceId()) 
				&& !"null".equals(topic.getPigaiInstanceId())){
			//AI批改题
			return StudyType.correction;
		} 
		else{
			
			//主观题
			return StudyType.subjective;
		}
	}
	
	/**
	 * Each value selects one view class in createQuestionContentView.
	 */
	public enum StudyType {
		choice,
		multichoice,
		subjective,
		correction,
		multitopic,
	}
}

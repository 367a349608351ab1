/*
 * Builds a study card for one topic by inflating a shared layout into this LinearLayout, then
 * filling a header and a result line around content that subclasses supply. The constructor stores
 * the topic, config map, activity type and listener, then runs a fixed sequence: look up views,
 * show the topic number, call the subclass hook initialize(), fill the result line, and call the
 * subclass hook show(). The result text depends on mQCView, which subclasses assign during
 * initialize().
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public abstract class BaseContentView extends LinearLayout {

	protected Context mContext;
	
	protected StudyUtils.ActivityType mActivityType;
	
	protected HashMap<String, CommonHomeworkConfig> mConfig;
	
	protected CommonTopic mTopic;

	protected BaseQuestionContentView.IContentViewListener mListener;
	
	protected TextView mTxtTopicNum;
	
	/**
	 * Question view chosen by a subclass; while it is null, setResultInfo can make the result line
	 * visible but leaves its text unset.
	 */
	protected BaseQuestionContentView mQCView;	
	
	protected TextView mTxtResultInfo;
	
	protected LinearLayout mRootView;
	
	public BaseContentView(Context context, StudyUtils.ActivityType type, CommonTopic topic, HashMap<String, CommonHomeworkConfig> config, BaseQuestionContentView.IContentViewListener listener) {

		super(context);

		mContext = context;

		mTopic = topic;
		
		mConfig = config;

		mActivityType = type;

		mListener = listener;
		
		// Views must be looked up before the header and result steps use them, and initialize()
		// must run before setResultInfo so a subclass can set mQCView first. These hooks run
		// inside the super constructor, so subclass field initializers have not yet run.
		initView();
		
		setHeadInfo();
		
		initialize();
		
		setResultInfo();

		show();
	}

	private void initView(){
		
		LayoutInflater.from(getContext()).inflate(R.layout.assignment_common_base_view, BaseContentView.this);
		
		mTxtTopicNum = (TextView)findViewById(R.id.txt_topic_id);
		
		mTxtResultInfo = (TextView)findViewById(R.id.txt_result_info);
		
		mRootView = (LinearLayout)findViewById(R.id.root_view);
	}
	
	/**
	 * Hides the whole row when the topic number is null or empty, so no bare label is shown.
	 */
	private void setHeadInfo(){
		
		if(!TextUtils.isEmpty(mTopic.getTopicNum())){
			
			mTxtTopicNum.setText("试题编号："+mTopic.getTopicNum());
			
			mTxtTopicNum.setVisibility(View.VISIBLE);
			
		}else{
			
			mTxtTopicNum.setVisibility(View.GONE);
		}
	}
	
	protected abstract void initialize();
	
	protected abstract void show();
	
	protected abstract void showPhoto(int index);
	
	/**
	 * The result line is shown only on the PARSE screen with "show_clazz_rightRate" enabled, and
	 * is hidden otherwise.
	 */
	private void setResultInfo(){
		
		if(mActivityType == StudyUtils.ActivityType.PARSE && CommonConfigHelper.getConfig(mConfig, "show_clazz_rightRate")){
			
			if(mActivityType==StudyUtils.ActivityType.PARSE){
				
				mTxtResultInfo.setVisibility(View.VISIBLE);
				
				if(mQCView != null){
					
					if(CommonConfigHelper.getConfig(mConfig, "show_analysis")){
						
						CommonSubTopic subTopic = mTopic.getSubTopics().get(mTopic.getSubTopicIndex());
						
						if(mQCView instanceof ChoiceQuestionContentView || mQCView instanceof MultiChoiceQuestionContentView){
							
							// Locale.US gives a dot separator that Double.parseDouble can read
							// back. For example, a ratio of 0.8567 becomes 85.67, formats to
							// "85.7" and displays as 85.7%, while a zero rate skips formatting and
							// shows 0.0%.
							NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)); 
							
							double rate = subTopic.getClazzCorrectRatio()*100;
							
							if(0.0 != rate)
								rate = Double.parseDouble(nf.format(rate));
							
							mTxtResultInfo.setText("班级正确率:"+rate+"%");
							
						}else if(mQCView instanceof CorrectionQuestionContentView){
							
							if(mTopic.getResultType().equals("UNKNOWN")){
								
								mTxtResultInfo.setText("该题采用智能批改");
								
							}else{
								
								mTxtResultInfo.setText("得分:"+subTopic.getMarkScore()+"/总分:"+subTopic.getScore());
							}
							
						}else{
							
							if(mTopic.getResultType().equals("UNKNOWN")){
								
								mTxtResultInfo.setText("该题老师尚未批改");
								
							}else if(mQCView instanceof MultiTopicQuestionContentView){
								
								//组合题
								
							}else{
								
								mTxtResultInfo.setText("得分:"+subTopic.getMarkScore()+"/总分:"+subTopic.getScore());
							}
						}
						
					}else{
						
						mTxtResultInfo.setText("该题老师尚未公布答案");

					}
				
				}
			}
		}else{
			
			mTxtResultInfo.setVisibility(View.GONE);
		}
	}
}

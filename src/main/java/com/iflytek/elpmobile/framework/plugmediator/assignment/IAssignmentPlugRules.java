package com.iflytek.elpmobile.framework.plugmediator.assignment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

public interface IAssignmentPlugRules extends IPlugRules {
	public static final int PLUG_ID = 2; //作业模块插件ID


	/**
	 * 启动作业中心
	 * @param context
	 */
	public void launchHomeworkCentersActivity(Context context);


	/**
	 * 启动混合作业中心
	 * @param context
	 */
	public void launchMixHomeworkCentersActivity(Context context);


	/**
	 * 启动学习中心
	 * @param context
	 */
	public void launchStudyActivity(Context context,Intent intent);





	/**
	 * 启动作业过程
	 * @param context 上下文对象
	 * @param configuration 作业配置信息
	 */
	public void launchStudyActivityForResult(Activity context, Intent configuration, int requestCode);

	public void launchReportActivity(Context context, Intent configuration);

	public void launchHomeworkStudyActivity(Context context, String homeworkId);


    public void launchSummaryStudyActivity(Context context, Intent configuration);


	/**
	 * 启动试题讲解
	 * @param context
	 * @param configuration
	 */
	public void launchQuestionParseActivity(Context context, Intent configuration);

	
	public void initUserInfo();

	public void updateUplaodStatus();

	public void sendmMessageToHomeworkStudyActivity(Message msg);

	public void lauchStudyActivity(Context context);

	/**
	 * 关于视频播放器
	 * @param userUrl
	 */
	public void launchVideoPlayActivity(Context context, String userUrl);

	/**
	 * 支付补偿界面
	 * @param context
	 * @param orderNum
	 * @param relatedSubject
	 */
	public void launchPayFailActivity(Context context, String orderNum, String relatedSubject);
}

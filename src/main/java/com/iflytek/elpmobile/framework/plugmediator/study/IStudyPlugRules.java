package com.iflytek.elpmobile.framework.plugmediator.study;

import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

public interface IStudyPlugRules  extends IPlugRules {
	public static final int PLUG_ID = 3;
	
	 /**
     * 启动错题本
     */
	void goToErrorBookActivity(Context context);

    /**
     * 跳转到卡片列表页面
     * @param context
     * @param intent
     */

    void goToCardListActivity(Context context, Intent intent);

	void sendBroadcastToAddFriendsActivity(Context mContext);

	void goToAddFriendsActivity(Context context, Intent intent);

	/**
	 * 启动我的好友列表
	 * @param mContext
	 * @param intent
     */
	void goToFriendsActivity(Context mContext, Intent intent);

    /**
     * 跳转到讲师解题动画
     * @param context
     * @param questionId
     * @param subjectId
     */
    void goToQuestionStudyActivity(Context context,String questionId, String subjectId);
}

/*
 * Declares the entry points of the plug-in with id 4. Most methods open a screen or dialog from a
 * Context, some with an Intent or an id string. Two methods return a View for the caller to embed
 * instead of starting a screen. A third group of calls takes only a Context to set up or tear down
 * plug-in state: getConfig, registerBroadcastReceiver, initVideoStudySo and release.
 */
package com.iflytek.elpmobile.framework.plugmediator.paper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

public interface IPaperPlugRules extends IPlugRules {
	public static final int PLUG_ID = 4;

    /**
     * Takes a mission string together with its id.
     */
    public void launchByMission(Context context, String mission, String missionId);


    /**
     * 提分攻略
     * @param context
     */
    public void launchImproveStudy(Context context);



    /**
	 * 启动分析报告
	 * @param context
	 */
	public void launchScoreAnalysis(Context context);

    /**
     * 发起拜师求助
     * @param context
     */
    public void launchPayHelpActivity(Context context);

    /**
     * 邀请模考PK
     * @param context
     */
    public void launchPKListActivity(Context context);
    /**
     * 名校必练
     * @param context
     */
    public void launchGuideSpecialPraticeActivity(Context context);

    /**
     * 支付中心
     * @param context
     */
    public void launchPaymentActivity(Context context);

    /**
     * 获取好友帮学列表信息
     * @param context
     */
    public void getConfig(Context context);
    
    public void registerBroadcastReceiver(Context context);
    

    /**
     * The Intent carries the dialog's data; the same pattern is used by
     * launchCongratulationsDialog and one launchVipIntroduceActivity overload.
     */
    public void launchCouponDialog(Context context, Intent intent);

	/**
	 * Both View getters build their view from the caller's Context and hand it back unattached.
	 */
	public View getHomeBrushView(Context mContext);

	public View getHomeSecretView(Context mContext);


	/**
	 * 跳转到拜师详情
	 * @param context
	 * @param intent
     */
	public void launchVipIntroduceActivity(Context context, Intent intent);

	/**
	 * 跳转到拜师详情
	 * @param context
	 * @param disciplineId
     */
	public void launchVipIntroduceActivity(Context context, String disciplineId);

	public void initVideoStudySo(Context context);

	public void release(Context context);

	public void launchCongratulationsDialog(Context context, Intent intent);

	/**
	 * 启动所有的朋友
	 * @param context
	 */
	public void launchFriendsActivity(Context context);
}

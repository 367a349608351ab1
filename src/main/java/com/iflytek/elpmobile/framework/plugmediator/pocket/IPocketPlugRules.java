package com.iflytek.elpmobile.framework.plugmediator.pocket;

import android.content.Context;
import android.os.Message;

import com.iflytek.elpmobile.framework.plugactivator.IMutilPlugRules;

public interface IPocketPlugRules extends IMutilPlugRules {
	public static final int PLUG_ID = 5; //私人口袋插件ID
	public static final String FROM_HOME="home";// 收藏之后返回口袋回到主页
	public static final String FROM_SCHOOL="school";//收藏之后返回口袋回到消息页
	public static final String FROM_HOME_BANNER="home_banner";// 从主页banner进入
	public static final String FROM_SCHOOL_BANNER="school_banner";// 从消息列表banner进入
	public static final String FROM_TOURIST="tourist";//游客模式进入
	public static final String FROM_NOT_BIND_CHILD="parent_not_bind_child";// 未绑定孩子
	public static final int BIND_CHILD_SUCCESS=100;//绑定成功
	public static final int REGISTER_SUCCESS=101;//注册成功

	/**
	 * 启动口袋
	 * @param context
	 */
	public void startPocket(Context context,String from);

	/**
	 * 启动资源详情
	 * @param context
	 * @param courseId
	 */
	public void launchPocketCourseDetailActivity(Context context, String courseId, String from);
	public void launchPocketCourseDetailActivity(Context context, String courseId);

	/**
	 * 启动 拍照批改
	 * @param context
	 */
	public void launchPhotoMarking(Context context);

	/**
	 * 启动 PDF查看器
	 * @param context
	 * @param pdfPath
	 */
	public void launchShowPdf(Context context ,String pdfPath);

	/**
	 * 发送消息
	 * @param msg
	 */
    public void sendMessageToPocket(Message msg);

	/**
	 *提交完成后返回课表
	 */
	public void addHomeworkCoin(String from);

	/**
	 * 跳转到上报
	 */
	public void launchReportedCourseActivity(Context context);
}

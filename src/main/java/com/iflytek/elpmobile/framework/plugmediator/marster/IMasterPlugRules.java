/*
 * Declares the entry points that other modules call on the master plug-in. They cover login and
 * main navigation, user switching, app start-up and several share overloads. They also cover
 * posting a Message to the home screen and opening screens such as the wallet, history, child
 * binding, image pager and notice detail. Most calls take only a Context;
 * goToChoiceBookSubjectActivityForResult needs an Activity and a request code, so the result comes
 * back to that Activity.
 */
package com.iflytek.elpmobile.framework.plugmediator.marster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.iflytek.elpmobile.framework.entities.EnumContainer;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

import java.util.ArrayList;

public interface IMasterPlugRules extends IPlugRules {
	/**
	 * Plug-in id 1; the other rule interfaces in this package tree declare 2, 3, 4, 5 and 6, so
	 * each plug-in has its own value.
	 */
	public static final int PLUG_ID = 1; //母版插件ID

	/**
	 * 前往登录界面
	 * @param context 上下文
	 */
	public void goToLoginActivity(Context context);

	/**
	 * 前往主界面
	 * @param context 上下文
	 */
	public void goToMainActivity(Context context);

	/**
	 * 切换用户
	 * @param context 上下午
	 * @param userName 账号
	 * @param password 密码
	 */
	public void changeUserLogin(Context context, String userName, String password);

	/**
	 * 初始化app
	 */
	public void initApplication();
	
	/**
	 * The share overloads differ only in what they carry beyond the SharedType: nothing, a Bitmap,
	 * a Bitmap with a course name, a Bitmap with title and content, or all of these plus course
	 * and voucher ids.
	 */
	public void share(Context context, EnumContainer.SharedType sharedtype);
	
	public void share(Context context, EnumContainer.SharedType sharedTypeweibo, Bitmap shareimage);
	
	public void share(Context context, EnumContainer.SharedType sharedTypeweiXin, Bitmap shareimage, String courseName);

    public void sendMessageToHome(Message msg);

	public void normalGoToLoginActivity(Context context);

	public void share(Context context, EnumContainer.SharedType wechat, Bitmap shareimage, String title, String content, String courseID, String courseName, String voucherID);

	/**
	 * Takes the same arguments as the longest share overload except the Bitmap.
	 */
	public void shareHelpPay(Context context, EnumContainer.SharedType wechat, String title, String content, String courseID, String courseName, String voucherID);

	public void share(Context context, EnumContainer.SharedType wechat, Bitmap shareimage, String title, String content);

	/**
	 * Returns a boolean to the caller rather than opening a screen.
	 */
	public boolean hasMainHome();

	public void goToBindChildActivity(Context context);

	/**
	 * 跳转到选本记录界面
	 * @param context
	 */
	public void goToChoiceBookSubjectActivityForResult(Activity context,Intent intent,int requestCode);

	/**
	 * 跳转到历史记录界面
	 * @param context
	 */
	public void goToHistroyActivity(Context context);

	/**
	 * 跳转到钱包界面
	 * @param context
	 */
	public void goToWalletActivity(Context context);

	/**
	 * 跳转到信用额度弹框
	 * @param context
	 */
	public void launchCreditActivity(Context context);

	/**
	 * currentItem is the index into messageImages that the pager should show first.
	 */
	public void goToImagePagerActivity(Context context, ArrayList<String> messageImages, int currentItem);

	/**
	 * 跳转到消息通知
	 * @param context
	 * @param messageId
	 */
	public void goToNoticeDetailActivity(Context context, String messageId);

}

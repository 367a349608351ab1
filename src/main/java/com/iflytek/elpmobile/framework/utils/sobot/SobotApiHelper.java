/*
 * Builds and launches a Sobot customer-service chat for the current user. Each instance wraps one
 * Information object, created with the app key in the constructor. The chainable setters, which
 * all return this, write user, title, mode, routing and evaluation options into that object, and
 * startSobotChat then hands it to SobotApi, so the setters belong before that call. setTitleText
 * is the one exception: it sets the title through SobotApi directly instead of through the
 * Information object. The static methods forward channel login and logout, unread counts,
 * notification, history and wording settings straight to SobotApi, reading the user id from
 * UserManager at call time where one is needed.
 */
package com.iflytek.elpmobile.framework.utils.sobot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;
import com.sobot.chat.listener.SobotLeaveMsgListener;
import com.sobot.chat.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SobotApiHelper {

    /**
     * Written into every Information this class creates, in the constructor, before any setter
     * runs.
     */
    public static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";

    private Context mContext;
    /**
     * Collects the options from the chained setters and is read only by startSobotChat.
     */
    private Information mInformation;

    public SobotApiHelper(Context context) {
        mContext = context;
        mInformation = new Information();
        mInformation.setAppkey(SOBOT_APP_KEY);
        // The hyperlink listener is registered on the static SobotApi rather than on mInformation,
        // so it is not tied to this instance's options.
        initHyperlinkListener();
    }

    private void initHyperlinkListener() {
        SobotApi.setHyperlinkListener(new HyperlinkListener() {

            /**
             * 链接点击回调
             */
            @Override
            public void onUrlClick(String url) {
            }

            /**
             * 邮箱点击回调
             */
            @Override
            public void onEmailClick(String email) {
            }

            /**
             * 拨打电话点击回调
             */
            @Override
            public void onPhoneClick(String phone) {
            }
        });
    }

    // 用户相关参数信息的组装
    public SobotApiHelper setInformation() {
        // Any exception from the user lookup is printed and swallowed, so uid may stay unset while
        // the chain still continues.
        try {
            mInformation.setUid(UserManager.getInstance().getUserId());

            // 用于给客服展示的用户资料信息
            Map<String, String> customInfo = new HashMap<String, String>();
            mInformation.setCustomInfo(customInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public SobotApiHelper setTitleBg() {
        // 标题本地的背景图片
        mInformation.setTitleImgId(R.drawable.vip_introduce_green_corner_bg);
        // 顶部渐变色，一般需要和标题背景色搭配使用
        mInformation.setColor("");
        return this;
    }

    public SobotApiHelper setTitleText(SobotChatTitleDisplayMode titleDisplayMode, String titleName) {
        // A null mode falls back to Default. Unlike the other setters, this one calls SobotApi
        // immediately with mContext and leaves mInformation untouched.
        if (titleDisplayMode == null) {
            titleDisplayMode = SobotChatTitleDisplayMode.Default;
        }
        SobotApi.setChatTitleDisplayMode(mContext, titleDisplayMode, titleName);
        return this;
    }

    public SobotApiHelper setMode() {
        // 是否启用智能模式
        mInformation.setArtificialIntelligence(false);
        // 设置人工智能没有命中答案时提示文案个数
        mInformation.setArtificialIntelligenceNum(2);
        // 是否启用语音功能
        mInformation.setUseVoice(true);
        // 初始接入模式
        mInformation.setInitModeType(-1);
        return this;
    }

    public SobotApiHelper setRobotFristCofig(int robotFristType) {
        // 设置初始接入模式
        mInformation.setInitModeType(robotFristType);
        return this;
    }

    public SobotApiHelper setRobotCode() {
        // 指定机器人客户编号
        mInformation.setRobotCode("your robot code");
        return this;
    }

    public SobotApiHelper setReceptionist(String customerCode) {
        // 是否直接转接到指定客服[可空]
        if (!TextUtils.isEmpty(customerCode)) {
            mInformation.setTranReceptionistFlag(1);
            mInformation.setReceptionistId(customerCode);
        }
        return this;
    }

    public SobotApiHelper setSkillSet(String skillSetId, String skillSetName) {
        // 是否直接转接到某个技能组
        if (!TextUtils.isEmpty(skillSetId)) {
            if (!TextUtils.isEmpty(skillSetName)) {
                mInformation.setSkillSetName(skillSetName);
            }
            mInformation.setSkillSetId(skillSetId);
        }
        return this;
    }

    public SobotApiHelper setIsNeedCommit(boolean isNeedCommit) {
        //是否显示满意度评价
        mInformation.setShowSatisfaction(isNeedCommit);
        return this;
    }

    // 接入智齿对话功能
    public void startSobotChat() {
        // Passes mInformation with whatever the earlier chained setters have written into it.
        SobotApi.startSobotChat(mContext, mInformation);
    }

    // 登陆接入渠道
    public static void initSobotChannel(Context context) {
        // Uses the user id as it stands when this is called, so it reflects whoever is logged in
        // at that moment.
        SobotApi.initSobotChannel(context, UserManager.getInstance().getUserId());
    }

    // 退出接入渠道
    public static void disSobotChannel(Context context) {
        SobotApi.disSobotChannel(context);
    }

    // 注册广播接收
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast"); //广播名称，需要与发送时指定的名称一致。
        // The caller owns this registration and must unregister the receiver on the same context.
        context.registerReceiver(receiver, filter);
    }

    // 获取当前用户的未读数
    public static int getUnreadMsg(Context context) {
        // Counts unread messages for the user id read from UserManager at the time of the call.
        return SobotApi.getUnreadMsg(context, UserManager.getInstance().getUserId());
    }

    // 设置消息通知属性(用于用户有新消息时，通知栏的展示方式)
    public static void setNotificationFlag(Context context,
                                           boolean isNotification, int smallIcon, int largeIcon) {
        SobotApi.setNotificationFlag(context, isNotification, smallIcon, largeIcon);
    }

    // 屏蔽指定时间之前的历史消息
    public static void hideHistoryMsg(Context context, long hideBeforeTime) {
        SobotApi.hideHistoryMsg(context, hideBeforeTime);
    }

    // 评价完成后自动退出
    public static void setEvaluationCompletedExit(Context context, boolean isComplete) {
        SobotApi.setEvaluationCompletedExit(context, isComplete);
    }

    public static void setSobotLeaveMsgListener(final Context context) {
        // 设置留言回调
        SobotApi.setSobotLeaveMsgListener(new SobotLeaveMsgListener() {

            @Override
            public void onLeaveMsg() {
                ToastUtil.showToast(context, "\u5728\u8fd9\u2fa5\u5b9e\u73b0\u2f45\u6cd5\uff0c\u8df3\u8f6c\u9875\u2faf");
            }
        });
    }

    public static void setCustomWord(Context context) {
        // Six fixed strings override the chat wording. The last two literals begin with a space.
        SobotApi.setCustomAdminHelloWord(context, "\u2f83\u5b9a\u4e49\u5ba2\u670d\u6b22\u8fce\u8bed");
        SobotApi.setCustomRobotHelloWord(context, "\u2f83\u5b9a\u4e49\u673a\u5668\u2f08\u6b22\u8fce\u8bed");
        SobotApi.setCustomUserTipWord(context, "\u2f83\u5b9a\u4e49\u2f64\u6237\u8d85\u65f6\u63d0\u2f70\u8bed");
        SobotApi.setCustomAdminTipWord(context, "\u2f83\u5b9a\u4e49\u5ba2\u670d\u8d85\u65f6\u63d0\u2f70\u8bed");
        SobotApi.setCustomAdminNonelineTitle(context, " \u2f83\u5b9a\u4e49\u5ba2\u670d\u4e0d\u5728\u7ebf\u7684\u8bf4\u8f9e");
        SobotApi.setCustomUserOutWord(context, " \u2f83\u5b9a\u4e49\u2f64\u6237\u8d85\u65f6\u4e0b\u7ebf\u63d0\u2f70\u8bed");
    }
    
    public static void exitSobotChat(Context context){
    	// A static call with no link to any instance's mInformation.
    	SobotApi.exitSobotChat(context);
    }
}

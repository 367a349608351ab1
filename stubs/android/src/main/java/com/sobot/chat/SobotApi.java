/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here.
 * There is no chat service behind it: starting a chat only says so in a toast, there are never
 * unread messages, and the settings calls are written to the log.
 */
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;
import com.sobot.chat.listener.SobotLeaveMsgListener;
import com.sobot.chat.utils.ToastUtil;

public class SobotApi {

    private static final String TAG = "SobotApi";

    /**
     * The Information settings are ignored here, whereas the Sobot SDK opens its chat screen with
     * them.
     */
    public static void startSobotChat(Context context, Information information) {
        Log.i(TAG, "startSobotChat: no chat service here");
        ToastUtil.showToast(context, "在线客服暂不可用");
    }

    public static void exitSobotChat(Context context) {
        Log.i(TAG, "exitSobotChat");
    }

    public static void initSobotChannel(Context context, String uid) {
        Log.i(TAG, "initSobotChannel " + uid);
    }

    public static void disSobotChannel(Context context) {
        Log.i(TAG, "disSobotChannel");
    }

    public static int getUnreadMsg(Context context, String uid) {
        return 0;
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
        Log.i(TAG, "setHyperlinkListener");
    }

    public static void setSobotLeaveMsgListener(SobotLeaveMsgListener listener) {
        Log.i(TAG, "setSobotLeaveMsgListener");
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode,
            String content) {
        Log.i(TAG, "setChatTitleDisplayMode " + mode + " " + content);
    }

    public static void setNotificationFlag(Context context, boolean isShowNotification,
            int smallIcon, int largeIcon) {
        Log.i(TAG, "setNotificationFlag " + isShowNotification);
    }

    public static void hideHistoryMsg(Context context, long time) {
        Log.i(TAG, "hideHistoryMsg " + time);
    }

    public static void setEvaluationCompletedExit(Context context, boolean isExit) {
        Log.i(TAG, "setEvaluationCompletedExit " + isExit);
    }

    public static void setCustomAdminHelloWord(Context context, String content) {
        Log.i(TAG, "setCustomAdminHelloWord " + content);
    }

    public static void setCustomRobotHelloWord(Context context, String content) {
        Log.i(TAG, "setCustomRobotHelloWord " + content);
    }

    public static void setCustomUserTipWord(Context context, String content) {
        Log.i(TAG, "setCustomUserTipWord " + content);
    }

    public static void setCustomAdminTipWord(Context context, String content) {
        Log.i(TAG, "setCustomAdminTipWord " + content);
    }

    public static void setCustomAdminNonelineTitle(Context context, String content) {
        Log.i(TAG, "setCustomAdminNonelineTitle " + content);
    }

    public static void setCustomUserOutWord(Context context, String content) {
        Log.i(TAG, "setCustomUserOutWord " + content);
    }
}

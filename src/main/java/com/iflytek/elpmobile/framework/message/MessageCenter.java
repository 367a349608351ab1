/*
 * Fans out Android messages to a list of registered IMessageHandler callbacks on one Looper's
 * thread. Callers send Messages whose what is one of the int codes below. handleMessage then calls
 * onMessage on each registered handler in the order they were added, and drops null entries as it
 * goes. Every handler sees every message, so each handler must filter by what itself.
 */
package com.iflytek.elpmobile.framework.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageCenter extends Handler {

    /**
     * Each code in this class has a distinct value, but they are grouped by feature rather than by
     * number, so check every range before adding a new code.
     */
    public static final int MSG_DRAGLAYOUT_CLOSE = 1;                       //登录页面侧拉层关闭
    public static final int MSG_BINDPHONE_SUCCESS = 2;                        //手机绑定成功


    public static final int MSG_SEND_THREAD_SUCCESS = 3;                    //发帖成功
    public static final int MSG_REFRESH_HEAD = 5;                           //刷新头像
    public static final int MSG_DELETE_THREAD_SUCCESS = 6;                  //删贴成功

    public static final int MSG_GUESS_SHARK = 7;                            //晃动页面刷新与我相同
    public static final int MSG_APPLY_FRIDENT = 8;                          //申请添加好友
    public static final int MSG_GUESS_FRIDENT = 9;
    //好友的数据变化，刷新好友列表**************************************************************************
    public static final int MSG_ACCEPT_FRIDENT = 10;                        //接受加好友请求
    public static final int MSG_APPLIED_FRIDENT = 11;                       //发送加好友请求
    public static final int MSG_REFRESH_MEDAL_STATUS = 12;

    public static final int MSG_REFRESH_SCORE_TYPE = 13;

    public static final int MSG_REFRESH_LIKE_STATUS = 14;

    public static final int MSG_REFRESH_COLLECT_VALUE = 15;                 //刷新收藏值
    public static final int MSG_SAVE_USER_ACTION = 16;                      //存储用户行为，包括开大会，小会，评奖，点赞，刷新收藏值，好友相关
    public static final int MSG_REFRSH_STUDENT_RELATION = 17;               //刷新学生列表

    public static final int MSG_INIT_STUD_VIEW = 18;

    public static final int MSG_THREAD_REFRESH = 19;                        //老帖子和新帖子

    public static final int MSG_MESSAGE_REFRESH = 20;                       //刷新消息中心

    public static final int MSG_WEEKWORK_REFRESH = 21;                      //一周待办&作业详情刷新
    public static final int MSG_FINISH_ACTIVITY = 22;                       //对应activity需要finish

    public static final int MSG_NOTIFY_SCORE_CHANGE = 23;                   //积分变化
    public static final int MSG_NOTIFY_USER_SIGN = 24;                      //用户签到

    public static final int MSG_WX_PAY = 25;                                //微信支付

    public static final int ERROR_TOPIC_EXPORT_SUCCESS = 26;               //成功刷新界面

    public static final int MSG_VIP_LOGO_STATUS_CHANGE = 27;               //vip图标显示状态变换

    public static final int MSG_CLICK_KNOWLEDGE_CARD = 28;

    //*************************************************************用户信息同步*************************************************************
    public static final int MSG_PAY_SUCCESS = 29;                           //支付成功消息


    /**
     * 家长后台消息
     */
    public static final int MSG_CHANGE_KID = 30;
    public static final int MSG_BIND_KID = 31;
    public static final int MSG_UNBIND_KID = 32;
    public static final int MSG_CHANGE_PIC = 33;
    public static final int MSG_VIP_PAY_SUCCESS = 34;
    public static final int MSG_EXAM_SIGN_SUCCESS = 35;                     //考试签到成功

    //课堂互动消息
    public static final int MSG_COMMUNITY_READ = 1001;
    public static final int MSG_COMMUNITY_ACCUSE = 1002;
    public static final int MSG_COMMUNITY_COLLECT = 1003;
    public static final int MSG_REFRESH_MESSAGE_COUNT = 1004;
    public static final int MSG_INTERACTION_INIT_FINISH = 1005;//发帖或回复消息后通知互动帖子页面刷新列表
    public static final int MSG_POST_REFRESH = 1006;
    /**
     * This code is 4, which fills the gap in the low range between MSG_SEND_THREAD_SUCCESS (3) and
     * MSG_REFRESH_HEAD (5), not a value in the 1000s like its neighbours.
     */
    public static final int MSG_ADD_REPLY = 4;//增加回复数量，由于社区模块只改刷新数量，回复列表有关的信息未做本地存储
    public static final int MSG_ADD_REPLY_PARENT = 1007;//内部使用
    public static final int MSG_SEND_POST_SUCCESS = 1008;//发送社区的点评成功需要刷古聊队列
    public static final int MSG_ADD_PRAISE = 1009;//点赞成功
    public static final int MSG_ADD_COMMENT = 1010; // 关注成功

    public static final int MSG_COMMUNITY_COUNT = 1000;
    public static final int MSG_WECHAT_HANDLER = 1011;
    //取消订单
    public static final int MSG_CANCEL_ORDER = 1012;

    //支付失败刷新底部的倒计时
    public static final int MSG_PAYFAIL_REFRESH = 1015;
    //支付失败继续支付
    public static final int MSG_PAYFAIL_PAY = 1016;

    public static final int MSG_SHARE_SUCESS = 8000;

    public static final int MSG_NEW_NOTICE = 3001;

    public static final int MSG_HOME_DONE = 3002;//錯題考試結束

    public static final int MSG_SHOW_FORUM = 3003;

    public static final int MSG_SHOW_WENWEN = 3004;

    public static final int MSG_HOMEWORK_FINISH = 3006;//所有的作業完成
    public static final int MSG_MARK_COMPLETE = 3007;//已閱完成

    public static final int MSG_REFRESH_KAIXUEJI = 3005;

    //学霸圈相关
    public static final int MSG_COMMUNITY_SEND_FEED = 40;//从发布界面跳转，需要刷新首页
    /**
     * The friend-circle codes 36 to 40 and 54 sit in the same low range as the codes near the top
     * of the class, so they share that numbering space.
     */
    public static final int MSG_COMMUNITY_DELETE_FEED = 36;//删除,用于刷新列表
    public static final int MSG_COMMUNITY_DELETE_COMMENT = 39;//删除好友留言,用于刷新列表
    public static final int MSG_COMMUNITY_LIKE_CHANGED = 38;//点赞状态，需要列表刷新
    public static final int MSG_COMMUNITY_SEND_COMMENT = 37;//日记详情页面发送评论，用于刷新列表
    public static final int MSG_COMMUNITY_SEND_GIFT = 54;//送礼物，用于首页刷新优秀学霸列表

    //产品首页 - 刷新
    public static final int MSG_REFRESH_PRODUCT_FRAGMENT= 52;
    //智学宝 - 会员介绍 - 刷新
    public static final int MSG_REFRESH_ZHIXUEBAO_VIP_INTRODUCE_FRAGMENT= 53;

    //刷新我的状态
    public static final int MSG_REFRESH_MINE_MENU= 10009;

    //MSG_UPDATE_TITLE of mobile
    public static final int MSG_UPDATE_TITLE = 56;

    //PK驿站点赞，状态，刷新传送
    public static final int MSG_REFRESH_PK_LIKESTATUS = 20001;


    public static final int MSG_LEARNING_RESOUCE_PRACTICE_DONE = 4000;  //综合练习完成

    public static final int MSG_LOGIN_SUCCESS = 5000;

    /**
     * Registered callbacks in dispatch order. LinkedList accepts null and duplicates, so a handler
     * added twice is called twice per message.
     */
    private List<IMessageHandler> mMessageHandler = null;

    //微课相关
    public static final int MSG_UPDATE_LIST_STATE = 555;
    public static final int MSG_UPDATE_DETAIL_STATE = 666;

    //错题集相关
    public static final int MSG_UPDATE_DAILY_TASK = 41;
    public static final int MSG_ERROR_FILTER_DONE = 42;
    public static final int MSG_NEW_VOLUME_ALERT = 43;
    public static final int MSG_UPDATE_DOWNLOAD_NUM = 44;

    //PK驿站，未处理PK数量
    public static final int MSG_PK_UNTREATED_COUNT = 45;

    //(家长后台-能力提升报告)
    public static final int MSG_APPLY_FRIEND_DATA = 46;
    public static final int MSG_REPORT_EXPORT_REFRESH = 47;

    public static final int MSG_REFRESH_DOWNLOAD_LIST_PROGRESS = 48;
    public static final int MSG_REFRESH_DOWNLOAD_LIST_SUCCESS = 49;
    public static final int MSG_REFRESH_DOWNLOAD_LIST_FAIL = 50;
    public static final int MSG_REFRESH_DOWNLOAD_LIST_START = 51;

    //刷新新消息通知
    public static final int MSG_NEWS_RED_CIRCLE = 55;

    //练习界面师生同时完成，展示排名，练习结束
    public static final int MSG_BRUSHING_SUMMIT_ANSWER= 20000;
    public static final int MSG_BRUSHING_START_SUMMIT_ANSWER= 20002;
    //秘密选择按钮状态变更
    public static final int MSG_SECRET_CHOOSE_STATUS_CHANGE= 20003;

    //学生、家长绑定手机关系成功
    public static final int MSG_BIND_PHONE_SUCCESS= 10005;
    //绑定新账号
    public static final int MSG_BIND_NEW_ACCOUNT= 10010;
    //切换年级
    public static final int MSG_CHANGE_GRADE = 10002;
    //切换姓名
    public static final int MSG_CHANGE_NICKNAME = 10001;
    //切换区域
    public static final int MSG_CHANGE_AREA = 10003;
    //切换角色
    public static final int MSG_CHANGE_ROLE_TAG = 10004;
    //刷新钱包
    public static final int MSG_REFRESH_WALLET = 10006;
    //刷新考试中心积分
    public static final int MSG_REFRESH_SCORE = 10007;
    //列表滚动状态
    public static final int MSG_SETLIST_SCROLL = 10011;

    //点赞
    public static final int MSG_SEND_LIKE =10008;

    /**
     * Messages are handled on the thread that owns this Looper, so every onMessage call runs on
     * that thread too.
     */
    public MessageCenter(Looper loop) {
        super(loop);
        mMessageHandler = new LinkedList<IMessageHandler>();
    }

    public void addHandler(IMessageHandler msgHandler) {
        mMessageHandler.add(msgHandler);
    }

    /**
     * Removes only the first entry equal to msgHandler, so a handler added twice needs two calls;
     * it does nothing if the handler is not registered.
     */
    public void removeHandler(IMessageHandler msgHandler) {
        mMessageHandler.remove(msgHandler);
    }

    @Override
    public void handleMessage(Message msg) {

        // An explicit iterator lets null entries be removed in the same pass. Handlers must not
        // call addHandler or removeHandler from inside onMessage: changing the LinkedList outside
        // this iterator can make the next i.next() throw ConcurrentModificationException.
        Iterator<IMessageHandler> i = mMessageHandler.iterator();
        while (i.hasNext()) {
            IMessageHandler msgHandler = i.next();
            if (msgHandler != null) {
                // The boolean result is ignored, so returning true does not stop later handlers
                // from getting the same message.
                msgHandler.onMessage(msg);
            } else {
                i.remove();
            }
        }
        // The base Handler.handleMessage is empty, so this adds no behaviour after dispatch.
        super.handleMessage(msg);
    }
}

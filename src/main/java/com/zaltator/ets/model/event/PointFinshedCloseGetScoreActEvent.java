package com.zaltator.ets.model.event;

/**
 * 说明:点读结束,关闭掉获取跟读里面get_score_act界面,发送此事件
 */
public class PointFinshedCloseGetScoreActEvent {
}

package com.zaltator.ets.model.event;

/**
 * 说明:e卡更换成功后的广播事件
 */
public class EcardChangeSuccessEvent {
}

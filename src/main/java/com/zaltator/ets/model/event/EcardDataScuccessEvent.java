package com.zaltator.ets.model.event;

/**
 * 说明:获取e卡的数据成功后，发送eventbus提醒界面刷新数据
 */
public class EcardDataScuccessEvent {
}

package com.zaltator.ets.model.event;

/**
 * 说明:eventbus，发送该事件要求更新作业界面上的讲义和图片数据
 */
public class UpdateUIDataEvent {
}

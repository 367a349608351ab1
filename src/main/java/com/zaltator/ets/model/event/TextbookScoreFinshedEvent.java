package com.zaltator.ets.model.event;

//教材评分结束event
public class TextbookScoreFinshedEvent {
}

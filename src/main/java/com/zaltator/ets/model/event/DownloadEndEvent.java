/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.zaltator.ets.model.event;

/**
 * 下载结束事件
 */
public class DownloadEndEvent {
    public DownloadEndEvent() {
    }
}

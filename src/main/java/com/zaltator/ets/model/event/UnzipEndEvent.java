/*
 * Carries no data. Its type alone signals that unpacking a zip package has finished.
 */
package com.zaltator.ets.model.event;

/**
 * 解压zip包完成事件
 */

public class UnzipEndEvent {
    public UnzipEndEvent() {
    }
}

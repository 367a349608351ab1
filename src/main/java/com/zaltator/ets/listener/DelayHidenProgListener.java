/*
 * One-method callback; implementers get delayFinshed with no arguments.
 */
package com.zaltator.ets.listener;

/**
 * 动画执行完回调
 */

public interface DelayHidenProgListener {

    void delayFinshed();
}

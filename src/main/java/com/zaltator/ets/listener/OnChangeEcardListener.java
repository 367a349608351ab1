/*
 * Both callbacks are empty, so subclasses override only the outcome they need.
 */
package com.zaltator.ets.listener;

/**
 * ecar请求后的结果回调
 */

public class OnChangeEcardListener {

    public void loadFail() {

    }

    public void loadSuccess() {

    }
}

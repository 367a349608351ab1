package com.zaltator.ets.listener;

/**
 * 切换p的回调方法
 */

public class OnHideViewListener {
    /**
     * @param layoutShow 切换的界面
     */
    public void hideView(int layoutShow) {

    }
}

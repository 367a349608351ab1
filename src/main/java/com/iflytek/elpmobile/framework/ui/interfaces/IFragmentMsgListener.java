/*
 * A callback for messages passed from the main activity to its fragments.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

/**
 * 主Activity向下传递的消息
 */
public interface IFragmentMsgListener {
    /**
     * The message arrives as an integer type followed by any number of arguments.
     */
    void onFragmentMessage(int messageType, Object... message);
}

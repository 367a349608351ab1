/*
 * Stand-in for the FloatWindow library (com.yhao.floatwindow), which can't be had here: the
 * handle of a built floating window.
 */
package com.yhao.floatwindow;

import android.content.Context;

public class IFloatWindow {

    private final Context mContext;
    private final FloatView mFloatView;

    IFloatWindow(Context context, FloatView floatView) {
        mContext = context;
        mFloatView = floatView;
    }

    public FloatView getFloatView() {
        return mFloatView;
    }

    /** Moves the window to a share of the screen's width or height. */
    public void updateX(int screenType, float ratio) {
        mFloatView.updateX(FloatWindow.screenSize(mContext, screenType, ratio));
    }
}

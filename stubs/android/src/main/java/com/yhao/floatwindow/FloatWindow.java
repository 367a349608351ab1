/*
 * Stand-in for the FloatWindow library (com.yhao.floatwindow), which can't be had here. Built
 * from an Activity, the floating view is added to that activity's window, sized and placed as a
 * share of the screen; from any other context it is kept but not shown. Dragging and the
 * move animations of the library are not offered.
 */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class FloatWindow {

    /** screenType of the size and position setters: a share of the screen's width or height. */
    static final int WIDTH = 0;

    private static IFloatWindow sWindow;

    public static B with(Context context) {
        return new B(context);
    }

    /** The window built last. */
    public static IFloatWindow get() {
        return sWindow;
    }

    static int screenSize(Context context, int screenType, float ratio) {
        int size = screenType == WIDTH ? context.getResources().getDisplayMetrics().widthPixels
                : context.getResources().getDisplayMetrics().heightPixels;
        return (int) (size * ratio);
    }

    public static class B {
        private final Context mContext;
        private View mView;
        private int mWidth;
        private int mHeight;
        private int mX;
        private int mY;

        B(Context context) {
            mContext = context;
        }

        public B setView(View view) {
            mView = view;
            return this;
        }

        public B setMoveView(View moveView) {
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            mWidth = screenSize(mContext, screenType, ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            mHeight = screenSize(mContext, screenType, ratio);
            return this;
        }

        public B setX(int screenType, float ratio) {
            mX = screenSize(mContext, screenType, ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            mY = screenSize(mContext, screenType, ratio);
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        /** Only false is offered: the view never floats over other apps. */
        public B setDesktopShow(boolean show) {
            if (show) {
                Log.w("FloatWindow", "showing over other apps is not available");
            }
            return this;
        }

        public void build() {
            FloatView floatView = new FloatView(mContext, mView, mWidth, mHeight, mX, mY);
            sWindow = new IFloatWindow(mContext, floatView);
            floatView.show();
        }
    }
}

/*
 * Stand-in for the FloatWindow library (com.yhao.floatwindow), which can't be had here: the
 * floating view with its size and place. It is shown in the window of the Activity it was built
 * from; built from another context it is not shown.
 */
package com.yhao.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatView {

    private final Context mContext;
    private final View mView;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private boolean mShown;

    FloatView(Context context, View view, int width, int height, int x, int y) {
        mContext = context;
        mView = view;
        // An application window like a Dialog's: the activity's window manager gives it the
        // activity's token.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = width;
        mParams.height = height;
        mParams.x = x;
        mParams.y = y;
    }

    void show() {
        if (!(mContext instanceof Activity)) {
            Log.i("FloatWindow", "not shown: built without an activity");
            return;
        }
        ((Activity) mContext).getWindowManager().addView(mView, mParams);
        mShown = true;
    }

    private void update() {
        if (mShown) {
            ((Activity) mContext).getWindowManager().updateViewLayout(mView, mParams);
        }
    }

    public void setSize(int width, int height) {
        mParams.width = width;
        mParams.height = height;
        update();
    }

    public int getY() {
        return mParams.y;
    }

    void updateX(int x) {
        mParams.x = x;
        update();
    }
}

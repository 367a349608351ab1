/*
 * Base for fixed-size, focusable popups that close when the user touches outside them. The
 * constructor builds the window around the subclass's loadContentView, sizes it through
 * initBasePixels, then calls handleClickView. Subclasses supply show.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.elpmobile.framework.R;

public abstract class BasePopWindow {

    protected int mBaseX = 220;
    protected int mBaseY = 140;
    protected Context mContext;
    protected View mView;
    protected View mParent;
    protected PopupWindow mWindow = null;

    protected abstract void show();
    protected abstract void handleClickView();
    protected abstract View loadContentView();

    /**
     * Subclass overrides of loadContentView and handleClickView run here, before the subclass
     * constructor body, so that subclass's own fields are not yet assigned.
     */
    protected BasePopWindow(Context context, View parent) {
        mContext = context;
        mParent = parent;
        initPopWindow();
        handleClickView();
    }

    private void initPopWindow(){
        mWindow = new PopupWindow(mContext);
        mView = loadContentView();
        mWindow.setContentView(mView);

       // Replaces the 220 by 140 defaults with dimension resources before the size is applied, so
       // an override of this method changes the popup size.
       initBasePixels();
        // A non-null background is what lets outside touches dismiss the popup on platform
        // versions that need one.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setWidth(mBaseX);
        mWindow.setHeight(mBaseY);
        mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
    }

    protected void initBasePixels() {
        mBaseX = (int) mContext.getResources().getDimension(R.dimen.px220);
        mBaseY = (int) mContext.getResources().getDimension(R.dimen.px165);
    }

    public void close() {
        if (isShowing()) {
            mWindow.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false before a window exists, so close does nothing then.
        return mWindow != null && mWindow.isShowing();
    }

}

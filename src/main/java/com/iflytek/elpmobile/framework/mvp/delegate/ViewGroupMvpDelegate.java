/*
 * Declares the two window-attachment lifecycle calls a ViewGroup forwards to its MVP delegate,
 * with the type parameters tying view and presenter types together.
 */
package com.iflytek.elpmobile.framework.mvp.delegate;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;

/**
 * ViewGroup 代理方法
 */
public interface ViewGroupMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * ViewGroup 生命周期方法
     */
    public void onAttachedToWindow();

    public void onDetachedFromWindow();
}

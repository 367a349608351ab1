/*
 * Callback contract for MVP delegates hosted in a ViewGroup, adding a Context getter to the base
 * delegate callback.
 */
package com.iflytek.elpmobile.framework.mvp.delegate;

import android.content.Context;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;

/**
 * 回调
 */
public interface ViewGroupDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> extends MvpDelegateCallback<V,P> {

    public Context getContext();

}

package com.iflytek.elpmobile.framework.mvp.delegate;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;

/**
 * Implemented by a screen that has a presenter: MvpTraceAspect creates and attaches it after
 * onCreate, and detaches and destroys it after onDestroy.
 */
public interface MvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * Creates the presenter; later getPresenter calls return this one.
     */
    P createPresenter();

    P getPresenter();

    V getMvpView();
}

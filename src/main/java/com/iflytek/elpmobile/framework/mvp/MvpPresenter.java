/*
 * Presenter contract bound to an MvpView: attach the view, receive Message objects, detach and
 * destroy, all on the UI thread.
 */
package com.iflytek.elpmobile.framework.mvp;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

public interface MvpPresenter<V extends MvpView> {

    @UiThread
    void attachView(@NonNull V view);

    @UiThread
    void onMessage(Message msg);

    @UiThread
    void detachView();

    @UiThread
    void destroy();
}

package com.iflytek.elpmobile.framework.mvp;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;

/**
 * Presenter base that holds its view weakly, so a presenter outliving its screen does not keep it
 * alive. Results arriving after detachView find no view and are dropped.
 */
public abstract class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    /**
     * Work to run against the view only while one is attached.
     */
    public interface ViewAction<V> {
        void run(@NonNull V view);
    }

    private WeakReference<V> mViewRef;

    @UiThread
    @Override
    public void attachView(@NonNull V view) {
        mViewRef = new WeakReference<V>(view);
    }

    @UiThread
    @Override
    public void onMessage(Message msg) {
    }

    @UiThread
    @Override
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    @UiThread
    @Override
    public void destroy() {
    }

    @UiThread
    @Nullable
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    @UiThread
    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * Runs the action with the attached view; does nothing when there is none.
     */
    @UiThread
    public void ifViewAttached(@NonNull ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            action.run(view);
        }
    }
}

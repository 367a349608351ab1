package com.iflytek.elpmobile.pocket.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;
import com.iflytek.elpmobile.framework.mvp.delegate.MvpDelegateCallback;

/**
 * Loading fragment with an MVP presenter. The presenter is created and attached to this view in
 * onCreate, and detached and destroyed in onDestroy (what MvpTraceAspect does for woven
 * classes). The page-loading view is laid over the fragment's root view.
 */
public abstract class BaseMvpLoadingFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseLoadingFragment implements MvpDelegateCallback<V, P>, MvpView {

    /** The view from onCreateView, set in onViewCreated; null before it. */
    protected View mRoot;

    private P mPresenter;

    @NonNull
    @Override
    public abstract P createPresenter();

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(createPresenter());
        mPresenter.attachView(getMvpView());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = view;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public ViewGroup getPageLoadingContainer() {
        return mRoot instanceof ViewGroup ? (ViewGroup) mRoot : null;
    }

    /** Looks the id up in the root view; null before the view exists. */
    public View findViewById(int id) {
        return mRoot == null ? null : mRoot.findViewById(id);
    }
}

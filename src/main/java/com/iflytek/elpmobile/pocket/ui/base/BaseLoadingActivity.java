/*
 * Activity base that lazily builds a single PageLoadingView over its window and forwards each
 * IPageLoading call to it. Show-type and cancelable calls create the view first. Stop, query and
 * error calls act only if the view already exists. Requests registered under this activity are
 * cancelled through BaseRequest2 when the loading dialog is dismissed by back or timeout, and
 * again when the activity is destroyed.
 */
package com.iflytek.elpmobile.pocket.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.IPageLoading;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.PageLoadingView;

/**
 * 全局loading
 *
 * @ClassName: BaseLoadingActivity
 */
public class BaseLoadingActivity extends BaseActivity implements IPageLoading, PageLoadingView.OnPageLoadingViewListener {

    private PageLoadingView mPageLoadingView;

    private void initPageLoadingView() {
        // Built at most once, and only when the decor view is a ViewGroup. Otherwise the field
        // stays null and every forwarded call does nothing.
        if (mPageLoadingView == null && getWindow().getDecorView() instanceof ViewGroup) {
            View decor = getWindow().getDecorView();
            View contentView = decor.findViewById(android.R.id.content);

            boolean isFrameLayout = contentView instanceof FrameLayout;
            // 内容区不是FrameLayout时挂到decor上，并留出状态栏边距
            ViewGroup container = (ViewGroup) (isFrameLayout ? contentView : decor);
            mPageLoadingView = new PageLoadingView(container, this);
            mPageLoadingView.setStatusBarMargin(!isFrameLayout);
            // mLoadingDialog comes from BaseActivity and is handed over only once, when the view
            // is built.
            mPageLoadingView.setLoadingDialog(mLoadingDialog);
        }
    }

    @Override
    public void setShowPageLoading(boolean show) {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.setShowPageLoading(show);
        }
    }

    @Override
    public void showPageLoading() {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.showPageLoading();
        }
    }

    @Override
    public boolean isPageLoading() {
        // False when no loading view has been created yet.
        return mPageLoadingView != null && mPageLoadingView.isPageLoading();
    }

    @Override
    public void stopPageLoading() {
        if (mPageLoadingView != null) {
            mPageLoadingView.stopPageLoading();
        }
    }

    @Override
    public void showNetworkError() {
        // Does not create the view, so calling it before any show-type call does nothing.
        if (mPageLoadingView != null) {
            mPageLoadingView.showNetworkError();
        }
    }

    @Override
    public void showNetworkErrorWithRefresh() {
        if (mPageLoadingView != null) {
            mPageLoadingView.showNetworkErrorWithRefresh();
        }
    }

    @Override
    public void setLocalLoadingCancelable(boolean isCancelable) {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.setLocalLoadingCancelable(isCancelable);
        }
    }

    @Override
    public void showLocalLoading(String msg) {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.showLocalLoading(msg);
        }
    }

    @Override
    public boolean isLocalLoading() {
        return mPageLoadingView != null && mPageLoadingView.isLocalLoading();
    }

    @Override
    public void stopLocalLoading() {
        if (mPageLoadingView != null) {
            mPageLoadingView.stopLocalLoading();
        }
    }

    @Override
    public void onTryRefreshAgain() {

    }

    @Override
    public void onDismiss(int type) {
        // A timeout or back dismissal cancels this activity's pending requests. Other types keep them
        // running.
        if (type == LoadingDialog.REASON_BACK || type == LoadingDialog.REASON_TIMEOUT) {
            BaseRequest2.cancelRequests2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests after super.onDestroy, whatever the loading state was.
        BaseRequest2.cancelRequests2(this);
    }
}

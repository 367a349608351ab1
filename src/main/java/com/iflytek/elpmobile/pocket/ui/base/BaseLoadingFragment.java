/*
 * Fragment counterpart of BaseLoadingActivity. The subclass supplies the container through
 * getPageLoadingContainer. A PageLoadingView is created there on the first show-type or cancelable
 * call, and every IPageLoading call is then forwarded to it. When the loading dialog is dismissed
 * by back or timeout, requests registered under the fragment's context are cancelled.
 */
package com.iflytek.elpmobile.pocket.ui.base;

import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.IPageLoading;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.PageLoadingView;

/**
 * @ClassName: BaseLoadingFragment
 */
public abstract class BaseLoadingFragment extends BaseFragment implements IPageLoading, PageLoadingView.OnPageLoadingViewListener {

    protected PageLoadingView mPageLoadingView;

    /**
     * May return null. Creation is then skipped and tried again on the next show-type call.
     */
    public abstract ViewGroup getPageLoadingContainer();

    protected void initPageLoadingView() {
        ViewGroup pageLoadingContainer = this.getPageLoadingContainer();
        if (pageLoadingContainer != null && mPageLoadingView == null) {
            mPageLoadingView = new PageLoadingView(pageLoadingContainer, BaseLoadingFragment.this);
            // Never adds a status-bar margin, unlike the activity version when it attaches to the
            // decor view.
            mPageLoadingView.setStatusBarMargin(false);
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
        // False until a container was available and the view was created.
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
        // Does not create the view, so it does nothing before the first show-type call.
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
        if (type == LoadingDialog.REASON_BACK || type == LoadingDialog.REASON_TIMEOUT) {
            // A timeout or back dismissal cancels requests using the context set in onAttach. Other types
            // keep them running.
            BaseRequest2.cancelRequests2(mContext);
        }
    }
}

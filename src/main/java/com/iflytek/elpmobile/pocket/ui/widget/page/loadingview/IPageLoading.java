package com.iflytek.elpmobile.pocket.ui.widget.page.loadingview;

/**
 * Loading states a screen offers: the full-page loading view (with its network-error state) and
 * the local loading dialog. Implemented by BaseLoadingActivity and BaseLoadingFragment, which pass
 * the calls to a PageLoadingView.
 */
public interface IPageLoading {

    /** Whether showPageLoading shows anything at all. */
    void setShowPageLoading(boolean show);

    void showPageLoading();

    boolean isPageLoading();

    void stopPageLoading();

    void showNetworkError();

    /** The error page with a retry that ends in onTryRefreshAgain. */
    void showNetworkErrorWithRefresh();

    void setLocalLoadingCancelable(boolean isCancelable);

    void showLocalLoading(String msg);

    boolean isLocalLoading();

    void stopLocalLoading();
}

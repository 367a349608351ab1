package com.iflytek.elpmobile.pocket.ui.widget.page.loadingview;

/**
 * The view side of IPageLoading: what PageLoadingView does for the screen that holds it.
 */
public interface IPageLoadingView {

    void setShowPageLoading(boolean showPageLoading);

    void showPageLoading();

    boolean isPageLoading();

    void stopPageLoading();

    void showNetworkError();

    void showNetworkErrorWithRefresh();

    void setLocalLoadingCancelable(boolean cancelable);

    void showLocalLoading(String loadingText);

    boolean isLocalLoading();

    void stopLocalLoading();
}

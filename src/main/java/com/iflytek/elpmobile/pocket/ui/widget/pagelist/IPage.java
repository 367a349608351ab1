/*
 * The contract PageView uses to build page requests and to report result counts back.
 */
package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

public interface IPage {

    int getPageSize();
    int getRequestStartPageIndex();
    int getNextPageIndex();
    void onRefreshSuccess(int count);
    void onLoadMoreSuccess(int count);

}

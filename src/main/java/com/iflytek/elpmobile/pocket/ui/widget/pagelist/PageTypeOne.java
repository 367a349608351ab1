/*
 * Page-number paging: a refresh that returns items sets the current index to the start index, and
 * each load-more that returns items raises it by one.
 */
package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

/**
 * 适用于 只请求跟每页数量有关的参数情形
 * {@link PageTypeOne}
 */

public class PageTypeOne extends PageType {

    public PageTypeOne(){
        super();
    }

    public PageTypeOne(int requestStartPageIndex, int pageSize){
        super(requestStartPageIndex,pageSize);
    }

    @Override
    public void onRefreshSuccess(int count) {
        if(count > 0){
            mCurPageIndex = mRequestStartPageIndex;
        }

    }

    @Override
    public void onLoadMoreSuccess(int count) {
        // An empty result leaves the index as it is, so the next load-more asks for the same page
        // again.
        if (count > 0) {
            mCurPageIndex++;
        }
    }

    @Override
    public int getNextPageIndex() {
        return mCurPageIndex + 1;
    }

}

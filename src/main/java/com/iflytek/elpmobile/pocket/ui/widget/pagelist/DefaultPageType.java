package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

/**
 * 适用于请求参数是 描述起始位置index，和请求每页返回的条数情况
 * {@link com.iflytek.elpmobile.pocket.ui.widget.pagelist.DefaultPageType}
 */

public class DefaultPageType extends PageType {

    private int mTotalCount = 0;
    public DefaultPageType() {
        super();
    }

    public DefaultPageType(int requestStartPageIndex,int pageSize) {
        super(requestStartPageIndex,pageSize);
    }

    @Override
    public void onRefreshSuccess(int totalCount) {
        // A refresh replaces the total and a load-more adds to it. On a refresh, a count of 0 or
        // less resets the total to 0.
        if (totalCount > 0) {
            this.mTotalCount = totalCount;
        } else {
            this.mTotalCount = 0;
        }
    }

    @Override
    public void onLoadMoreSuccess(int totalCount) {
        if(totalCount > 0){
            this.mTotalCount += totalCount;
        }
    }


    /**
     * 计算下页请求所需的起始分页index
     * @return
     */
    public int getNextPageIndex() {
        // The next page is derived from the items loaded so far, with pages taken as 1-based. For
        // example, 25 items at size 10 gives 2, which is stored as the current page, and 3 is
        // returned. The start index is not used. This call also changes mCurPageIndex.
        int nextPage = mTotalCount / mPageSize;
        mCurPageIndex = nextPage;
        return ++nextPage;
    }

}

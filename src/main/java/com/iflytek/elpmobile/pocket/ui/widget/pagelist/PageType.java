/*
 * Holds the paging state shared by IPage implementations: the page size, the first request index,
 * and a current index that subclasses move as results arrive. Subclasses write the public fields
 * directly.
 */
package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

/**
 * 分页类型定义
 */

public abstract class PageType  implements  IPage{

    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_REQUEST_START_PAGE_INDEX = 1;
    public int mPageSize;

    public int mCurPageIndex;

    public int mRequestStartPageIndex;

    public PageType(){
        this(DEFAULT_REQUEST_START_PAGE_INDEX,DEFAULT_PAGE_SIZE);
    }

    public PageType(int requestStartPageIndex,int pageSize){
        // Starts one before the first page, so with the defaults (1, 10) the current index is 0
        // and PageTypeOne's first next index is 1.
        this.mCurPageIndex = requestStartPageIndex - 1;
        this.mRequestStartPageIndex = requestStartPageIndex;
        // A zero or negative size falls back to 10.
        if(pageSize <= 0){
            mPageSize = DEFAULT_PAGE_SIZE;
        }else {
            this.mPageSize = pageSize;
        }
    }

    @Override
    public int getRequestStartPageIndex() {
        return mRequestStartPageIndex;
    }

    @Override
    public int getPageSize() {
        return this.mPageSize;
    }
}

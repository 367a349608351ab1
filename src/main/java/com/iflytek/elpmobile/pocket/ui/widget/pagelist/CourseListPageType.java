/*
 * Pages like PageTypeOne, except that a refresh always resets the current index to the start
 * index, even when the refresh returned no items.
 */
package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

public class CourseListPageType extends PageTypeOne{

    public CourseListPageType(){
        super();
    }

    public CourseListPageType(int requestStartPageIndex, int pageSize){
        super(requestStartPageIndex,pageSize);
    }


    /**
     * 刷新成功
     * @param totalCount
     */
    @Override
    public void onRefreshSuccess(int totalCount) {
        mCurPageIndex = mRequestStartPageIndex;
    }
}

/*
 * Wraps a DropdownFreshView around a vertical RecyclerView and turns pull-down and pull-up
 * gestures into page requests. A pull-down reads the start index and page size from the PageType
 * and calls onRefresh; a pull-up reads getNextPageIndex and calls onLoadMore. The caller runs the
 * request and must report back through the matching success or failure method. That call ends the
 * gesture's spinner and, on success, lets the PageType update its counters. With no PageType or
 * listener set, gestures request nothing.
 */
package com.iflytek.elpmobile.pocket.ui.widget.pagelist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;

/**
 * 列表加载视图，让列表加载方式标准化
 */

public class PageView extends LinearLayout implements DropdownFreshView.OnFooterRefreshListener,DropdownFreshView.OnHeaderRefreshListener{

    public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
        this.mPageLoadingListener = pageLoadingListener;
    }
    private View rootView = null;
    private PageLoadingListener mPageLoadingListener;

    public interface PageLoadingListener{
        void onLoadMore(int pageIndex, int pageSize);
        void onRefresh(int pageIndex, int pageSize);
    }

    public PageView(Context context) {
        this(context,null);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as the root, the inflated children are attached to this view directly.
        rootView = inflate(getContext(), R.layout.view_page_list, this);
        initView(rootView);
    }


    private DropdownFreshView mDropFreshView;
    private RecyclerView mRecyclerView;

    private void initView(View rootView) {
        mDropFreshView = (DropdownFreshView) rootView.findViewById(R.id.drop_down_fresh_view);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // This tells the RecyclerView that changes to the adapter's content do not change its own
        // size.
        mRecyclerView.setHasFixedSize(true);
        mDropFreshView.setOnHeaderRefreshListener(this);
        mDropFreshView.setOnFooterRefreshListener(this);
        // ALL turns on both the pull-down and the pull-up gesture.
        mDropFreshView.setDropMode(DropdownFreshView.DropMode.ALL);
    }

    /**
     * 获取列表组件，并设置adapter即可
     * @return
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    /**
     * Required for gestures to produce requests; it also decides how reported counts move the page
     * index.
     */
    private PageType mPageType;


    public void setPageType(PageType pageType){
        this.mPageType = pageType;
    }


    /**
     * 加载更多成功
     * @param totalCount
     */
    public void onLoadMoreSuccess(int totalCount) {
        if(mDropFreshView != null) {
            mDropFreshView.onFooterRefreshComplete();
        }
        // The meaning of the count depends on the PageType: DefaultPageType adds it to a running
        // item total, while PageTypeOne only checks that it is above zero.
        if (mPageType != null) {
            mPageType.onLoadMoreSuccess(totalCount);
        }
    }

    /**
     * 加载更多失败
     */
    public void onLoadMoreFailed(){
        // The counters are left as they are, so the next pull-up requests the same page again.
        if(mDropFreshView != null) {
            mDropFreshView.onFooterRefreshComplete();
        }
    }

    /**
     * 刷新成功
     * @param totalCount
     */
    public void onRefreshSuccess(int totalCount) {
        if(mDropFreshView != null){
            mDropFreshView.onHeaderRefreshComplete();
        }
        if(mPageType != null){
            mPageType.onRefreshSuccess(totalCount);
        }
    }

    /**
     * 刷新失败
     */
    public void onRefreshFailed(){
        if(mDropFreshView != null) {
            mDropFreshView.onHeaderRefreshComplete();
        }

    }

    /**
     * 刷新
     * @param view
     */
    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        if(mPageType != null){
            int pageSize = mPageType.getPageSize();
            // A refresh always requests the start index, never the current index.
            int startIndex = mPageType.getRequestStartPageIndex();
            if(mPageLoadingListener != null){
                mPageLoadingListener.onRefresh(startIndex,pageSize);
            }
        }
    }

    /**
     * 加载更多
     * @param view
     */
    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        if(mPageType != null){
            int pageSize = mPageType.getPageSize();
            // For example, with PageTypeOne defaults after a refresh that returned items, the
            // current index is 1 and this asks for page 2. DefaultPageType also writes
            // mCurPageIndex here.
            int nextPage = mPageType.getNextPageIndex();
            if(mPageLoadingListener != null){
                mPageLoadingListener.onLoadMore(nextPage,pageSize);
            }
        }
    }
}

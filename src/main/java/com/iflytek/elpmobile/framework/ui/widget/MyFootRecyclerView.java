/*
 * A RecyclerView that asks a listener for more data as the user scrolls near the end of a linear
 * list. Each scroll callback reads the last visible position and the item count. Once the
 * threshold is reached and no load is pending, it sets isLoading and calls getNewData. The owner
 * must call refreshComplete when loading ends, or no further request is made.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyFootRecyclerView extends RecyclerView {

    /**
     * Keeps requests from repeating while a load is pending. It is set in the scroll callback and
     * cleared only by refreshComplete.
     */
    private boolean isLoading;
    private IPullUpListener mListener;
    private int mLastVisibleItemCount;
    private int mTotalItemCount;

    public MyFootRecyclerView(Context context) {
        super(context);
        addListener();
    }

    public MyFootRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener();
    }

    public MyFootRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addListener();
    }


    public void addListener() {
        this.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Needs a LinearLayoutManager or a subclass of it, because any other layout
                // manager makes this cast fail.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Holds the last visible adapter position, not a count.
                mLastVisibleItemCount = layoutManager.findLastVisibleItemPosition();
                mTotalItemCount = layoutManager.getItemCount();

                // This fires once the last visible position reaches the threshold. With 50 items,
                // loading starts when position 39 or any later one is the last one visible; a list
                // under 11 items triggers it as soon as it scrolls.
                if (mLastVisibleItemCount >= mTotalItemCount - 11) {

                    if (!isLoading) {
                        // With no listener, isLoading stays false, so the check runs again on
                        // every scroll.
                        if (mListener != null) {
                            isLoading = true;
                            mListener.getNewData();
                        }
                    }
                }

            }

        });
    }

    public void setIPullUpListener(IPullUpListener listener) {
        mListener = listener;
    }

    public interface IPullUpListener {
        public void getNewData();
    }

    public void refreshComplete() {
        isLoading = false;
    }

}

/*
 * Shows at most four rows of the common module list and lets the more link hand the whole list on.
 * Both row taps and the more link go to one OnLsItemClickListener and are dropped while none is
 * set.
 */
package com.zaltator.ets.widget.tabview;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltator.ets.model.bean.LearnModuleBean;

import java.util.ArrayList;

/**
 * Listening-and-speaking special practice block of the learn tab: the first columns, and "more"
 * for all of them.
 */
public class LearnLsModuleView extends LearnModuleListView {

    /**
     * With 6 entries, 4 rows show, the more link appears and the listener receives all 6.
     */
    private static final int MAX_SHOW_COUNT = 4;

    private OnLsItemClickListener mOnLsItemClickListener;

    public interface OnLsItemClickListener {
        void onLsItemClick(LearnModuleBean module);

        void onLsMoreClick(ArrayList<LearnModuleBean> homeSetData);
    }

    public LearnLsModuleView(Context context) {
        super(context);
    }

    public LearnLsModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLsItemClickListener(OnLsItemClickListener listener) {
        mOnLsItemClickListener = listener;
    }

    @Override
    protected int getMaxItemCount() {
        return MAX_SHOW_COUNT;
    }

    @Override
    protected void onItemClick(LearnModuleBean module) {
        if (mOnLsItemClickListener != null) {
            mOnLsItemClickListener.onLsItemClick(module);
        }
    }

    @Override
    protected void onMoreClick(ArrayList<LearnModuleBean> moduleData) {
        // The list received is already a fresh copy made by the base class, so the listener may
        // keep it.
        if (mOnLsItemClickListener != null) {
            mOnLsItemClickListener.onLsMoreClick(moduleData);
        }
    }
}

/*
 * Passes row taps from the common module list on to an OnRwItemClickListener, dropping them while
 * none is set. getMaxItemCount is not overridden, so every row is shown and the more link stays
 * hidden.
 */
package com.zaltator.ets.widget.tabview;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltator.ets.model.bean.LearnModuleBean;

/**
 * Reading-and-writing block of the learn tab (the composition column).
 */
public class LearnRwModuleView extends LearnModuleListView {

    private OnRwItemClickListener mOnRwItemClickListener;

    public interface OnRwItemClickListener {
        void onRwItemClick(LearnModuleBean module);
    }

    public LearnRwModuleView(Context context) {
        super(context);
    }

    public LearnRwModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRwItemClickListener(OnRwItemClickListener listener) {
        mOnRwItemClickListener = listener;
    }

    @Override
    protected void onItemClick(LearnModuleBean module) {
        // A tap before a listener is set is ignored, not queued.
        if (mOnRwItemClickListener != null) {
            mOnRwItemClickListener.onRwItemClick(module);
        }
    }
}

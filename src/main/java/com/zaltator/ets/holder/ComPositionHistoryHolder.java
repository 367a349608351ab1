/*
 * Caches the score, total and completion-time text views and the rating bar of a history row, so
 * they need not be looked up again.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.RatingbarView;

public class ComPositionHistoryHolder {

        public TextView mTvScore;
        public TextView mTvTotal;
        public TextView mTvCompeleteTime;
        public RatingbarView mRbvScoreProg;

    /**
     * findViewById returns null for an id this view does not contain, and the field then holds
     * null.
     */
    public ComPositionHistoryHolder(View view) {
        mTvScore = (TextView) view.findViewById(R.id.tv_score_current);
        mTvTotal = (TextView) view.findViewById(R.id.tv_score_total);
        mTvCompeleteTime = (TextView) view.findViewById(R.id.tv_compelete_time);
        mRbvScoreProg = (RatingbarView) view.findViewById(R.id.rbv_score_prog);
    }
}

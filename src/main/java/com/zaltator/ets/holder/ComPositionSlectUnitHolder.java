/*
 * Holds the views of one composition unit row, looked up once by id in the given row view. A list
 * adapter can then set the title, content, no-exercise text, score layout, score text, rating bar
 * and round image without searching the row again.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.RatingbarView;

public class ComPositionSlectUnitHolder {

    public TextView mTvTitle;
    public TextView mTvContent;
    public TextView mTvNoExcises;

    public RelativeLayout mLayoutHasScore;
    public TextView mTvScore;
    public RatingbarView mRbvScoreProg;

    public CircleImageView mIvComposition;

    /**
     * The view must come from a layout that holds all seven ids. An id that is absent leaves its
     * field null, and a view of another class under an id makes its cast throw ClassCastException.
     */
    public ComPositionSlectUnitHolder(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_composition_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_composition_content);
        mTvNoExcises = (TextView) view.findViewById(R.id.tv_composition_no_exciese);

        mLayoutHasScore = (RelativeLayout) view.findViewById(R.id.layout_composition_has_score);
        mTvScore = (TextView) view.findViewById(R.id.tv_composition_score);
        mRbvScoreProg = (RatingbarView) view.findViewById(R.id.rbv_score_prog);

        mIvComposition = (CircleImageView) view.findViewById(R.id.iv_composition);

    }
}

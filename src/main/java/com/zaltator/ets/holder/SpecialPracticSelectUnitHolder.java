/*
 * Caches a list row's child views by looking each up once by id and keeping them in public fields,
 * then stores itself as the row's tag so later code can fetch the holder with getTag instead of
 * searching again.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.RatingbarView;

public class SpecialPracticSelectUnitHolder {
    public TextView mTvTitle;
    public RatingbarView mRbPractice;
    public TextView mTvAvgScore;
    public RelativeLayout mRlSynPracticItem;
    public TextView mTvIndex;

    /**
     * Any id missing from the row leaves its field null, and a view of another type throws
     * ClassCastException.
     */
    public SpecialPracticSelectUnitHolder(View view){
        mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        mRbPractice = (RatingbarView)view.findViewById(R.id.rb_practice);
        mTvAvgScore = (TextView)view.findViewById(R.id.tv_practice_score);
        mRlSynPracticItem = (RelativeLayout)view.findViewById(R.id.rl_syn_practice_item);
        mTvIndex = (TextView)view.findViewById(R.id.tv_index);
        view.setTag(this);
    }
}

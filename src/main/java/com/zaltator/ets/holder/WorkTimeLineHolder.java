/*
 * Caches the views of one work timeline item, found by id in the item view passed to the
 * constructor, in public fields that the calling code fills with data. Like the unit holder, it
 * attaches itself as the view's tag, so a recycled view returns its holder through getTag without
 * repeating the fourteen lookups.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.RatingbarView;

public class WorkTimeLineHolder {


    public TextView mTvWorkExpaireLastTime;
    public FrameLayout mFlWorkContent;
    public TextView mTvWorkType;
    public TextView mTvWorkTitle;
    public Button mBtnWorkOper;
    public TextView mTvWorkProg;
    public LinearLayout mLlWorkScore;
    public TextView mTvWorkScore;
    public RatingbarView mRbvScoreProg;
    public FrameLayout mFlBottomContent;
    public View mViewItemSpace;
    public FrameLayout mLayoutRemark;
    public View mVRedCircle;
    public ImageView mIvClock;

    public WorkTimeLineHolder(View v) {
        mTvWorkExpaireLastTime = v.findViewById(R.id.tv_work_expaire_last_time);
        mFlWorkContent = v.findViewById(R.id.fl_work_content);
        mTvWorkType = v.findViewById(R.id.tv_work_type);
        mTvWorkTitle = v.findViewById(R.id.tv_work_title);
        mBtnWorkOper = v.findViewById(R.id.btn_work_oper);
        mTvWorkProg = v.findViewById(R.id.tv_work_prog);
        mLlWorkScore = v.findViewById(R.id.ll_work_score);
        mTvWorkScore = v.findViewById(R.id.tv_work_score);
        mRbvScoreProg = v.findViewById(R.id.rbv_score_prog);
        mFlBottomContent = v.findViewById(R.id.fl_bottom_content);
        mViewItemSpace = v.findViewById(R.id.view_item_space);
        mLayoutRemark = v.findViewById(R.id.layout_remark);
        mVRedCircle = v.findViewById(R.id.v_red_circle);
        // The clock field is bound to the iv_lock id, so a layout change to that id affects this
        // field.
        mIvClock = v.findViewById(R.id.iv_lock);
        // Setting the tag replaces any earlier tag on this view.
        v.setTag(this);
    }
}

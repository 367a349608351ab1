/*
 * Groups the views of one subject card, including download progress, lock and score widgets, as
 * public fields; it has no constructor, so the calling code must find and assign each view itself.
 */
package com.zaltator.ets.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.widget.CircleProgressView;
import com.zaltator.ets.widget.RatingbarView;

public class SubjectCardHolder {
    public TextView mTvSubjectProg;
    public FrameLayout mFlCardView,mFlCardStatu;
    public TextView mTvCardStatu;
    public TextView mTvTitle;
    public TextView mTvGetScore;
    public RatingbarView mRbvScoreProg;
    public ImageView mIvLock;
    public ImageView mIvDownload;
    public CircleProgressView mCpvDownload;
    public TextView tv_download_progress;
}

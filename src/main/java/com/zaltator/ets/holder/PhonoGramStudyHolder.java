/*
 * Gathers the web view, media helper layout, three circular status buttons and a ripple view of a
 * phonogram study page. All are found by id in the given view. The holder is not stored as that
 * view's tag, so the caller has to keep its own reference.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;
import com.zaltator.ets.widget.RippleRelativeView;
import com.zaltator.ets.widget.webview.PhonogramStudyWebView;

public class PhonoGramStudyHolder {
    public PhonogramStudyWebView mWebView;
    public RelativeLayout mLayoutMediaHelper;
    public CircleProgressCenterStatuImg mRecordView;

    public CircleProgressCenterStatuImg mPlayView;
    public CircleProgressCenterStatuImg mRecordLocal;
    public RippleRelativeView mRippleView;

    public PhonoGramStudyHolder(View view){
        mWebView=(PhonogramStudyWebView) view.findViewById(R.id.webview);
        mLayoutMediaHelper=(RelativeLayout) view.findViewById(R.id.layout_media_helper);
        mRecordView= (CircleProgressCenterStatuImg) view.findViewById(R.id.cpcs_record_statu);
        mPlayView= (CircleProgressCenterStatuImg) view.findViewById(R.id.cpcs_play_statu);
        mRecordLocal= (CircleProgressCenterStatuImg) view.findViewById(R.id.cpcs_record_local_statu);
        mRippleView= (RippleRelativeView) view.findViewById(R.id.prv_btn);
    }
}

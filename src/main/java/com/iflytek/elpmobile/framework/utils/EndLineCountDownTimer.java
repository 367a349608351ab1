/*
 * Countdown timer that forwards each tick as whole seconds left, and the finish event, to an
 * optional listener; a null listener ignores both.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.os.CountDownTimer;

public class EndLineCountDownTimer extends CountDownTimer {

    private Context mContext;
    private ITimeCountDownListener mListener;

    public EndLineCountDownTimer(Context context, long millisInFuture, long countDownInterval, ITimeCountDownListener listener){
        super(millisInFuture, countDownInterval);
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, so 2500 ms remaining reports 2.
        if(mListener != null)
            mListener.OnTimeLeftTip((int)(millisUntilFinished/1000L));
    }

    @Override
    public void onFinish() {
        if(mListener != null)
            mListener.OnTimeOver();
    }

    public interface ITimeCountDownListener{
        void OnTimeLeftTip(int secondsLeft);
        void OnTimeOver();
    }
}

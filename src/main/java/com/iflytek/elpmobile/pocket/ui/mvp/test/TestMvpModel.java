/*
 * Simulates a slow request. Each requestData call starts a new thread that sleeps three seconds
 * and then posts a result to the main thread. Results alternate between failure and success and
 * are delivered through OnTestMvpModelListener.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TestMvpModel implements TestMvpContract.ITestMvpModel{

    /**
     * Counts delivered results. It is only read and incremented inside the runnable posted to the
     * main looper, so all updates happen on the main thread.
     */
    private int mCount = 0;
    private OnTestMvpModelListener mOnTestMvpModelListener;

    public TestMvpModel(OnTestMvpModelListener mOnTestMvpModelListener) {
        this.mOnTestMvpModelListener = mOnTestMvpModelListener;
    }

    @Override
    public void requestData(Context context, String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // Posting to the main looper delivers the listener callback on the UI thread,
                    // so the presenter can update views directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The post-increment tests the old value. The first result sees 0 and
                            // fails, the second sees 1 and succeeds, and they alternate from then
                            // on.
                            if(mCount++ % 2 == 1) {

                                mOnTestMvpModelListener.onRequestDataSuccess("获取数据成功");
                            }else {
                                mOnTestMvpModelListener.onRequestDataFailure(-1, "获取数据失败");
                            }
                        }
                    });
                }catch (InterruptedException e) {
                    // If the sleep is interrupted, nothing is posted and the listener gets no
                    // callback for that request.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void cancelRequest(Context context) {

    }

    public interface OnTestMvpModelListener {

        void onRequestDataSuccess(String data);

        void onRequestDataFailure(int errCode, String errMsg);
    }
}

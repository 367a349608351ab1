/*
 * Polls the server on a Handler loop to detect when the same account is signed in elsewhere, and
 * closes the activity when that happens. start sends MSG_CHECK, which posts the refresh request.
 * Each success or ordinary failure schedules the next MSG_CHECK after interval milliseconds. A
 * failure with code 10004 sends MSG_KICK instead, which notifies the listener, finishes the
 * activity and shows a toast. Because release nulls the handler and request, it must be the last
 * call.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

/**
 * @ClassName SingleLoginChecker
 * @desc 检查单点登陆
 */
public class SingleLoginChecker implements Handler.Callback, BaseRequest2.ResultListener {

    private static final int MSG_CHECK = 200;

    private static final int MSG_KICK = 400;

    /**
     * Held weakly so the checker does not keep a finished activity alive. Once the reference is
     * cleared, every message is ignored.
     */
    private WeakReference<Activity> activityRef;

    private Handler handler;

    private RefreshRequest request;

    /**
     * Delay between checks in milliseconds. A value of zero or less stops the loop at the next
     * MSG_CHECK.
     */
    private long interval = 0;

    /**
     * Cleared by stop and checked in handleMessage. A request already in flight still schedules
     * another MSG_CHECK, and this flag makes that message end the loop instead of polling again.
     */
    private boolean running = true;

    private SingleLoginCallback listener;

    public SingleLoginChecker(Activity activity, String roomID, String lessionID, boolean isLive) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = new Handler(this);
        this.request = new RefreshRequest(roomID, lessionID, isLive);
        this.request.setListener(this);
        this.request.setShowToastOnFailure(false);
        this.request.setShowLoading(false);
        this.interval = PocketConstants.CHECK_SINGLE_LOGIN_INTERVAL_TIME;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void start() {
        running = true;
        handler.sendEmptyMessage(MSG_CHECK);
    }

    public void stop() {
        running = false;
        handler.removeMessages(MSG_CHECK);
    }

    /**
     * Afterwards the request callbacks see a null handler and schedule nothing. start must not be
     * called after this.
     */
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        request = null;
        handler = null;
    }

    private void requestRefresh() {
        request.postRequest();
    }

    @Override
    public void onRequestSuccess(BaseRequest2 request, String data) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK, interval);
        }
    }

    @Override
    public void onRequestFailure(BaseRequest2 request, int code, String message) {
        if (handler != null) {
            // Code 10004 is the one failure that ends polling and kicks the user out. Every other
            // failure simply retries after interval.
            if (code == 10004) {
                handler.sendEmptyMessage(MSG_KICK);
            } else {
                handler.sendEmptyMessageDelayed(MSG_CHECK, interval);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        final Activity activity = activityRef.get();
        // Returning without rescheduling ends the loop once the activity has been collected.
        if (activity == null)
            return false;

        switch (msg.what) {
            case MSG_CHECK: {
                if (running && interval > 0) {
                    requestRefresh();
                } else {
                    handler.removeMessages(MSG_CHECK);
                }
                break;
            }
            case MSG_KICK: {
                if (running) {
                    // setListener must have been called before a kick can arrive.
                    listener.onKickedOut();
                    activity.finish();

                    // The toast is posted 200 ms later using the captured activity, so it runs
                    // after finish has been called.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PocketUiUtils.showToastById(activity, R.string.str_toast_single_login);
                        }
                    }, 200);
                }
                break;
            }
        }
        return true;
    }

    public interface SingleLoginCallback {

        void onKickedOut();
    }

    public void setListener(SingleLoginCallback listener) {
        this.listener = listener;
    }

    /**
     * Parameters are built once, so the user ID is read at construction and every poll sends the
     * same values. The params field is declared below the constructor, but as a field initializer
     * it is created before the constructor body fills it.
     */
    private static class RefreshRequest extends BaseRequest2 {

        public RefreshRequest(String roomID, String lessionID, boolean isLive) {
            String userID = UserManager.getInstance().getUserId();
            // A missing user ID is sent as an empty string rather than left out.
            params.put("userId", TextUtils.isEmpty(userID) ? "" : userID);
            params.put("IMEI", AppInfo.DEVICEID);
            params.put("roomId", roomID);
            params.put("lessionId", lessionID);
            params.put("isLive", isLive);
        }

        @Override
        public void postRequest() {
            super.postRequest(params);
        }

        private RequestParams params = new RequestParams();

        @Override
        protected String getApiPath() {
            return "http://www.edu-platform.example/apppocket/course/user/refresh?";
        }
    }
}

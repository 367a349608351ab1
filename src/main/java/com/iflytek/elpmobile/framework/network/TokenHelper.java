/*
 * Checks a response's result code to decide whether the caller may go on or must wait for token
 * recovery. An expired-token code (3001) for a non-tourist user is passed to the registered
 * timeout listener, or refused at once when none is set. An auth-timeout code (9801) with a
 * response body recomputes the app clock offset from the server's systime and then grants access
 * with the stored token. One lazily created instance holds the listener, so
 * setOnTokenTimeoutListener must be called before expired tokens can be handled.
 */
package com.iflytek.elpmobile.framework.network;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenHelper {
    private static final String TAG = "TokenHelper";

    public static final int CODE_TOKEN_EXPIRED = 3001;
    public static final int AUTH_TIMEOUT = 9801;

    private OnTokenTimeoutListener mTimeoutListener;
    private static volatile TokenHelper instance;

    public interface OnTokenTimeoutListener {
        void onTokenTimeout(final ResponseHandler.TokenHandler handler);
    }

    public static TokenHelper getInstance() {
        if (instance == null) {
            synchronized (TokenHelper.class) {
                if (instance == null) {
                    instance = new TokenHelper();
                }
            }
        }
        return instance;
    }

    public void setOnTokenTimeoutListener(OnTokenTimeoutListener listener) {
        mTimeoutListener = listener;
    }

    /**
     * Returns true only when neither recovery case applies; in both recovery cases it returns
     * false and the outcome arrives later through mHandler. A tourist getting 3001 falls through
     * both checks and counts as available.
     */
    public boolean isTokenAvaiable(int result, ResponseHandler.TokenHandler mHandler, JSONObject t) {
        boolean avaiable = false;
        if (!UserManager.getInstance().isTourist() && result == CODE_TOKEN_EXPIRED) {
            getToken(mHandler);
        } else if (t != null && result == AUTH_TIMEOUT) {
            resetTimestamp(t, mHandler);
        } else {
            avaiable = true;
        }
        return avaiable;
    }

    public void resetTimestamp(JSONObject t, ResponseHandler.TokenHandler mHandler) {
        String token = UserManager.getInstance().getToken();
        if (t.has("result")) {
            JSONArray result = t.optJSONArray("result");
            // When the result array is missing or empty, no callback is made at all.
            if (result != null && result.length() > 0) {
                JSONObject timeObj = result.optJSONObject(0);
                // A missing systime defaults to "0"; Long.parseLong throws NumberFormatException
                // on non-numeric text.
                String systime = timeObj.optString("systime", "0");
                long systemTime = Long.parseLong(systime);
                // Offset is local minus server time, e.g. local 1000500 and server 1000000 give
                // 500.
                AppInfo.APP_TIME_D_VALUE = System.currentTimeMillis() - systemTime;
                Logger.e(TAG, "resetTimestamp systime = " + systime + " APP_TIME_D_VALUE = " + AppInfo.APP_TIME_D_VALUE);
                mHandler.onTokenAccess(true, token);
            }
        } else {
            // No result key means the handler is refused, though still given the current token.
            mHandler.onTokenAccess(false, token);
        }
    }

    public void getToken(ResponseHandler.TokenHandler mHandler) {
        updateToken(mHandler);
    }

    /**
     * 更新Token
     */
    private void updateToken(final ResponseHandler.TokenHandler mHandler) {
        // Without a listener, the handler is refused immediately with a null token.
        if (mTimeoutListener != null) {
            mTimeoutListener.onTokenTimeout(mHandler);
        } else {
            mHandler.onTokenAccess(false, null);
        }
    }
}

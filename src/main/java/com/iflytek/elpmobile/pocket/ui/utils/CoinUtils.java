package com.iflytek.elpmobile.pocket.ui.utils;

import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;

import org.json.JSONObject;

/**
 * Coins (铜板) the user earns for actions: addCoin reports an action to the server
 * (course/user/addScore), and the coins a response grants are shown in a toast.
 */
public final class CoinUtils {

    /** JSON key of the coins a response grants. */
    private static final String KEY_SCORE = "score";

    private CoinUtils() {
    }

    /** Actions that earn coins, with the action code the server takes. */
    public enum AddCoinType {
        EVALUATION_TEACHER("evaluation_teacher"),
        PAY_SYSTEM_COURSE_SUCCESS("pay_system_course"),
        PYA_SPECIAL_COURSE_SUCCESS("pay_special_course"),
        SHARE_COURSE("share_course"),
        FINISH_HOMEWORK("finish_homework");

        private final String code;

        AddCoinType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public interface CoinCallback {
        void onSuccess();

        void onFailure();
    }

    public static void addCoin(AddCoinType type) {
        addCoin(type, null);
    }

    public static void addCoin(AddCoinType type, final CoinCallback callback) {
        ApiRequests.addScore(type.getCode(), new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                handleCoinResult(data, 1);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int statusCode, String reason) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Shows the coins granted in a response of a request that can grant coins (coinType above 0;
     * 0 and -1 mean it cannot).
     */
    public static void handleCoinResult(String result, int coinType) {
        if (coinType <= 0 || TextUtils.isEmpty(result)) {
            return;
        }
        int score = 0;
        try {
            score = new JSONObject(result).optInt(KEY_SCORE, 0);
        } catch (Exception e) {
            // not a JSON object: nothing granted
        }
        if (score > 0) {
            PocketUiUtils.showToastText(PocketAppEnvironment.getInstance().getAppContext(),
                    PocketAppEnvironment.getInstance().getAppContext().getString(R.string.str_p_coin_added, score));
        }
    }
}

/*
 * Base callback for answer syncing: both success overloads and onError lead into onResult, and
 * onError shows its message as a toast first.
 */
package com.zaltator.ets.listener;

import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.utils.UIUtils;

public class OnSyncAnswerListener {

    public void onSuccess(HomeworkInfoRes homeworkInfoRes) {
        onResult(true);
    }

    public void onSuccess(SetGetScoreDetailListRes score) {
        onResult(true);
    }

    public void onError(String errCode, String errMsg) {
        UIUtils.showShortToast(errMsg);
        onResult(false);
    }

    /**
     * Override this to react: it gets true after either success and false after an error.
     */
    public void onResult(boolean result) {

    }
}

package com.zaltator.ets.request.report;

import android.content.Context;
import android.os.SystemClock;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Learn time of the user: initLearnTime() when a practice starts, setLearn_time() when it ends
 * (seconds since the start), then sendPostRequest(). One instance for the app.
 */
public class DataUserReportRequest extends BaseRequest<BaseRespone> {

    private static DataUserReportRequest sInstance;

    private long mStartTime;
    private long learn_time;

    private DataUserReportRequest(Context context) {
        super(context);
    }

    public static synchronized DataUserReportRequest getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataUserReportRequest(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public String setRequestPath() {
        return "m/data/user-report";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("learn_time", learn_time);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void initLearnTime() {
        mStartTime = SystemClock.elapsedRealtime();
        learn_time = 0;
    }

    /**
     * Without a start (initLearnTime) the learn time stays 0.
     */
    public void setLearn_time() {
        if (mStartTime > 0) {
            learn_time = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            mStartTime = 0;
        }
    }
}

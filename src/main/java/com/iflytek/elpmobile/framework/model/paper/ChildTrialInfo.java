/*
 * Models one trial offer parsed from a server list and orders trials newest first.
 * parseTrialListFromJson turns each element of the "list" array into an instance through
 * JsonToInfo.paraTrialInfo. It keeps an instance only if its trial end time is later than the
 * current user's VIP end time. getEffectiveDuration then counts whole days from mCreateTime to
 * that end time, rounding any partial day up.
 */
package com.iflytek.elpmobile.framework.model.paper;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildTrialInfo implements Serializable, Comparable<ChildTrialInfo> {

    private static final long serialVersionUID = 1013455162495648251L;
    public Long mCreateTime;
    public String mTrialIcon = "";
    public String mTrialName = "";
    public String mTrialTime = "";
    public String mTrialID = "";
    public ArrayList<String> mMaterial = new ArrayList<String>();
    public String mAreaID = "";
    public String mProductID = "";

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to turn the interval into days.
     */
    private final static long MILLIS_IN_DAY = 86400000;

    /**
     * Sorts by mCreateTime in descending order, so later creation times come first; a null
     * mCreateTime on either side throws NullPointerException.
     */
    @Override
    public int compareTo(ChildTrialInfo another) {
        return another.mCreateTime.compareTo(mCreateTime);
    }


    public int getEffectiveDuration() {

        //截取字符串     "yyyy-MM-dd HH:mm:ss"转化成 "yyyy-MM-dd" 并转化成时间戳
        long stamp = DateTimeUtils.convert2long(this.mTrialTime, DateTimeUtils.DateFormater.DD.getValue());


        int days = 0;

        // 向下取整
        try {
            // Unboxing a null mCreateTime throws here, and the catch turns that into 0 days.
            // Example: an interval of 129600000 ms (1.5 days) leaves a remainder, so the result is
            // 1 + 1 = 2, while exactly 172800000 ms also gives 2.
            long interval = stamp - mCreateTime;

            if (interval % MILLIS_IN_DAY == 0) {
                days = (int) (interval / MILLIS_IN_DAY);

            } else {
                // 向上取整           天数+1
                days = (int) (interval / MILLIS_IN_DAY + 1);

            }


        } catch (NullPointerException e) {
            // 没有创建时间时返回 0
        }

        return days;
    }


    /**
     * Returns null, not an empty list, when the text is not JSON, has no "list" array or the array
     * is empty. A non-object element throws JSONException out of the loop.
     */
    public static ArrayList<ChildTrialInfo> parseTrialListFromJson(String result) throws JSONException {
        JSONObject resultObj = JsonToInfo.toJson(result);
        ArrayList<ChildTrialInfo> trailList = null;

        if (resultObj != null) {
            JSONArray jArray = resultObj.optJSONArray("list");

            if (jArray != null) {
                int length = jArray.length();

                if (length > 0) {
                    trailList = new ArrayList<ChildTrialInfo>(length);

                    ChildTrialInfo mInfo = null;
                    for (int i = 0; i < length; i++) {
                        mInfo = JsonToInfo.paraTrialInfo(jArray.getJSONObject(i));
                        if (DateTimeUtils.convert2long(mInfo.mTrialTime,
                                DateTimeUtils.DateFormater.DD.getValue()) > UserManager
                                .getInstance().getVipInfo().getVipEndTime()) {
                            trailList.add(mInfo);
                        }

                    }

                }

            }
        }

        return trailList;
    }


}

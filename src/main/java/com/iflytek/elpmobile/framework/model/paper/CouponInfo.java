/*
 * Holds one discount coupon and parses coupon lists from server JSON.
 * CouponJsonParser.parseCouponInfos walks the "list" array and hands each element to
 * parseCouponInfo. parseCouponInfo reads a second JSON document, stored as a string under
 * effectInfo.effect, to get the reduction price and the end time. Coupons that fail to parse are
 * dropped. Instances compare by createTime, so newer coupons sort first.
 */
package com.iflytek.elpmobile.framework.model.paper;

import android.util.Log;

import com.iflytek.elpmobile.framework.utils.DateTimeUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券奖励信息
 */
public class CouponInfo implements Comparable<CouponInfo>, Serializable {
    /**
     * unique identification
     */
    private static final long serialVersionUID = -5653976024768284377L;

    private static final String TAG = "CouponInfo";

    public Long createTime;
    public String id;
    /**
     * Reduction price, taken as an integer from the effect's reductionPrice field.
     */
    public int account;
    public Date endTime;

    public CouponInfo(Long createTime, String id, int account, Date endTime) {
        this.createTime = createTime;
        this.id = id;
        this.account = account;
        this.endTime = endTime;
    }

    /**
     * 获得优惠券结束时间字符串
     *
     * @return yyyy-MM-dd
     */
    public String getEndtimeStr() {
        DateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        return formater.format(endTime);
    }
    
    /**
     * 获取剩余的时间
     */
    public long getRestDay(){
    	return DateTimeUtils.getRestDay(endTime);
    }

    @Override
    public int compareTo(CouponInfo another) {
        // Orders by createTime in descending order; a null createTime on either side throws
        // NullPointerException.
        return another.createTime.compareTo(createTime);
    }

    /**
     * 解析优惠券数据的Json解析器
     */
    public static class CouponJsonParser {
        /**
         * Never returns null. Unparsable text or a missing "list" gives an empty list, and a
         * JSONException partway through keeps the coupons already added.
         */
        public static ArrayList<CouponInfo> parseCouponInfos(String json) {
            ArrayList<CouponInfo> couponInfos = new ArrayList<CouponInfo>();
            try {
                JSONObject couponInfoListJson = new JSONObject(json);
                JSONArray couponInfoArray = couponInfoListJson.getJSONArray("list");
                for (int i = 0; i < couponInfoArray.length(); i++) {
                    JSONObject couponInfoJson = couponInfoArray.getJSONObject(i);
                    CouponInfo couponInfo = parseCouponInfo(couponInfoJson);
                    if (couponInfo != null) {
                        couponInfos.add(couponInfo);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "parse CouponInfo error: " + e);
            }
            return couponInfos;
        }

        private static CouponInfo parseCouponInfo(JSONObject couponInfoJson) {
            // A coupon without an effectInfo object is skipped by returning null.
            JSONObject effectInfoJson = couponInfoJson.optJSONObject("effectInfo");
            if (effectInfoJson == null) {
                return null;
            }
            // effect is itself JSON text inside a string, so it is parsed a second time; a missing
            // or malformed value fails here and drops the coupon.
            String effectStr = effectInfoJson.optString("effect");
            JSONObject effect;
            try {
                effect = new JSONObject(effectStr);
            } catch (JSONException e) {
                Log.e(TAG, "parse date error: " + e);
                return null;
            }
            String reductionPrice = effect.optString("reductionPrice");
            String endTimeStr = effect.optString("endTime");
            String id = couponInfoJson.optString("id");
            // optLong yields 0 when createTime is absent, so such coupons sort after any coupon
            // with a positive createTime.
            Long createTime = couponInfoJson.optLong("createTime");
            // endTime must match the DateFormater.SS pattern; a ParseException leaves info null,
            // and the list parser skips the coupon.
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtils.DateFormater.SS.getValue());
            CouponInfo info = null;
            try {
                Date endTime = sdf.parse(endTimeStr);
                // reductionPrice must be an integer string; otherwise info stays null and the
                // list parser skips the coupon.
                info = new CouponInfo(createTime, id, Integer.parseInt(reductionPrice), endTime);
            } catch (ParseException e) {
                Log.e(TAG, "parse date error: " + e);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse reductionPrice error: " + e);
            }
            return info;
        }
    }
}

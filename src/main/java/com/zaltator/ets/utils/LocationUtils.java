package com.zaltator.ets.utils;

import android.content.Context;

/**
 * 定位。This build has no location service: a location request logs that and reports the address
 * as unknown (empty province and city).
 */
public class LocationUtils {

    private static final String LOG_TAG = "LocationUtils";

    private static LocationUtils instance;

    private OnAddressGeocodListener mListener;

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * 启动定位（启动页）：结果未知，不保存
     */
    public void startLocation(Context context) {
        FileLogUtils.i(LOG_TAG, "startLocation: no location service, address unknown");
    }

    /**
     * 定位并回调地址；无定位服务时回调空的省市
     */
    public void starLocation(Context context, OnAddressGeocodListener listener) {
        mListener = listener;
        FileLogUtils.i(LOG_TAG, "starLocation: no location service, address unknown");
        if (mListener != null) {
            mListener.onAddress("", "");
        }
    }

    public void removeLocationListener() {
        mListener = null;
    }

    public interface OnAddressGeocodListener {
        void onAddress(String provinceStr, String cityStr);
    }
}

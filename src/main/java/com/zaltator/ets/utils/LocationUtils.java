/*
 * Finds a province and city for the device. locate checks permission, then takes the newest
 * last-known fix among the enabled providers; if none of them has one, it registers one listener
 * on every enabled provider and keeps the first update. onLocation maps the fix to the nearest
 * city, stores the ids and tells the listener. The single instance keeps the listener, the manager
 * and the update registration between calls, and removeLocationListener drops the listener and
 * cancels any pending update.
 */
package com.zaltator.ets.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltator.ets.R;

import java.util.List;

/**
 * 定位: the device's location through Android's LocationManager (the last known fix of its
 * providers, else the next one), mapped to the nearest city of res/raw/province_city.json. The
 * province and city ids are kept (EtsUtils.getLocationProvinceId / getLocationCityId) and the
 * names go to the listener. Without the location permission or any provider the address is
 * reported unknown (empty province and city).
 */
public class LocationUtils {

    private static final String LOG_TAG = "LocationUtils";

    public static final String KEY_LOCATION_PROVINCE_ID = "key_location_province_id";
    public static final String KEY_LOCATION_CITY_ID = "key_location_city_id";

    private static LocationUtils instance;

    private OnAddressGeocodListener mListener;
    private LocationManager mLocationManager;
    private LocationListener mUpdateListener;

    public static LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * 启动定位（启动页）：keeps the ids of the place found
     */
    public void startLocation(Context context) {
        // mListener is left as it is, so a listener set by an earlier starLocation and not removed
        // still hears this result.
        locate(context);
    }

    /**
     * 定位并回调地址（省名、市名）；位置未知时回调空的省市
     */
    public void starLocation(Context context, OnAddressGeocodListener listener) {
        // The listener is replaced, not added to, so only the latest caller hears the result.
        mListener = listener;
        locate(context);
    }

    public void removeLocationListener() {
        mListener = null;
        stopUpdates();
    }

    private void locate(Context context) {
        Context app = context.getApplicationContext();
        // Either the fine or the coarse permission is enough for the lookup to go on.
        boolean permitted = app.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || app.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        mLocationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without permission or the location service, the place is reported unknown at once: no
        // ids are stored and the listener gets two empty strings.
        if (!permitted || mLocationManager == null) {
            FileLogUtils.i(LOG_TAG, "locate: no permission or no location service");
            onLocation(null);
            return;
        }
        try {
            List<String> providers = mLocationManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time stamp across providers. For example, a fix at
                // time 100 from one provider and one at 250 from another gives the 250 fix.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            // With no enabled provider there is nothing to wait for, so best is null and the place
            // is reported unknown right away.
            if (best != null || providers.isEmpty()) {
                onLocation(best);
                return;
            }
            // Removes any registration left by an earlier locate, so that at most one update
            // listener is active.
            stopUpdates();
            mUpdateListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The first update from any provider wins. Unregistering it from all providers
                    // first keeps later fixes from being reported again.
                    stopUpdates();
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : providers) {
                // A minimum time and distance of 0 ask for every update. The callbacks run on the
                // main looper, so this also works when called from a thread without a looper.
                mLocationManager.requestLocationUpdates(provider, 0, 0, mUpdateListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            FileLogUtils.i(LOG_TAG, "locate " + e);
            onLocation(null);
        }
    }

    private void stopUpdates() {
        if (mLocationManager != null && mUpdateListener != null) {
            mLocationManager.removeUpdates(mUpdateListener);
        }
        mUpdateListener = null;
    }

    private void onLocation(Location location) {
        // place holds {province id, province name, city id, city name}: indices 0 and 2 are
        // stored, and 1 and 3 go to the listener.
        String[] place = location == null ? null : nearestCity(location.getLatitude(), location.getLongitude());
        if (place != null) {
            // Ids are written only when a city was found, so an unknown place leaves the
            // previously stored ids unchanged.
            SysSharePrefUtils.putStrVal(KEY_LOCATION_PROVINCE_ID, place[0]);
            SysSharePrefUtils.putStrVal(KEY_LOCATION_CITY_ID, place[2]);
        }
        FileLogUtils.i(LOG_TAG, "onLocation " + (place == null ? "unknown" : place[1] + place[3]));
        if (mListener != null) {
            mListener.onAddress(place == null ? "" : place[1], place == null ? "" : place[3]);
        }
    }

    /**
     * @return {province id, province name, city id, city name} of the city of the local data whose
     * centre is nearest, null when the data can't be read
     */
    static String[] nearestCity(double lat, double lng) {
        String json = EtsUtils.readRawText(R.raw.province_city);
        if (json == null) {
            return null;
        }
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        // Scans every city of every province one by one. Only a strictly smaller distance replaces
        // best, so on a tie the first city found stays, and data without cities gives null.
        for (JsonElement p : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                // distanceBetween writes the distance in metres into the first element of this
                // array.
                float[] distance = new float[1];
                Location.distanceBetween(lat, lng, city.get("lat").getAsDouble(), city.get("lng").getAsDouble(), distance);
                if (distance[0] < bestDistance) {
                    bestDistance = distance[0];
                    best = new String[]{province.get("id").getAsString(), province.get("name").getAsString(),
                            city.get("id").getAsString(), city.get("name").getAsString()};
                }
            }
        }
        return best;
    }

    public interface OnAddressGeocodListener {
        void onAddress(String provinceStr, String cityStr);
    }
}

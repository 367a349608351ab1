/*
 * Tracks device rotation from the orientation sensor and snaps each reading to 0, 90, 180 or 270
 * degrees. onOrientationChanged updates the current value, and getRememberedNormalOrientation
 * copies it into the remembered field before returning it. Events arrive only after enable() is
 * called on the listener.
 */
package com.zaltator.ets.listener;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * 获取当前拍照的角度
 */

public class CameraOrientationListener extends OrientationEventListener {

    private int mCurrentNormalizedOrientation;
    private int mRememberedNormalOrientation;

    public CameraOrientationListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            // Unknown readings are ignored, so the last known angle is kept; before any reading
            // the value is 0.
            mCurrentNormalizedOrientation = normalize(orientation);
        }
    }

    /**
     * Buckets 90 degrees wide, centred on each right angle: 300 gives 270, 46 gives 90, and both
     * 350 and 10 give 0.
     */
    private int normalize(int degrees) {
        if (degrees > 315 || degrees <= 45) {
            return 0;
        }
        if (degrees > 45 && degrees <= 135) {
            return 90;
        }
        if (degrees > 135 && degrees <= 225) {
            return 180;
        }
        if (degrees > 225 && degrees <= 315) {
            return 270;
        }
        return 0;
    }

    public void rememberOrientation() {
        mRememberedNormalOrientation = mCurrentNormalizedOrientation;
    }

    /**
     * 获取当前的角度
     */
    public int getRememberedNormalOrientation() {
        rememberOrientation();
        return mRememberedNormalOrientation;
    }


}

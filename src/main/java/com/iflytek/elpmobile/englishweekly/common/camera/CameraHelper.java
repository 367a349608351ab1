/*
 * Gives the scan-success signal: notifyScanSuccess plays a short beep on the notification stream
 * and vibrates for VIBRATE_MILLIS. release frees the tone generator, which is created on first use
 * and then reused.
 */
package com.iflytek.elpmobile.englishweekly.common.camera;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/** The scan screen's feedback: a beep and a short vibration when a sheet was read. */
public class CameraHelper {

    private static final long VIBRATE_MILLIS = 200L;

    private final Activity mActivity;
    private ToneGenerator mTone;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    public void notifyScanSuccess() {
        if (mTone == null) {
            // Created lazily. After release() the next call builds a new one. The volume 80 is on
            // ToneGenerator's 0 to 100 scale.
            mTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public void release() {
        if (mTone != null) {
            mTone.release();
            mTone = null;
        }
    }
}

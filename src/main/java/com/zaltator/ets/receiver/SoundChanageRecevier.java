/*
 * Reports the music stream's volume to one listener each time the broadcast arrives. The values
 * are read from AudioManager at that moment, not from the intent's extras.
 */
package com.zaltator.ets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 系统音量改变的广播（android.media.VOLUME_CHANGED_ACTION，由界面动态注册），把媒体音量的当前值和最大值告诉界面
 */
public class SoundChanageRecevier extends BroadcastReceiver {

    public interface SoundChanageListener {
        void onChanageSound(int currVolumne, int maxVolume);
    }

    private final SoundChanageListener mSoundChanageListener;
    private final AudioManager mAudioManager;

    public SoundChanageRecevier(SoundChanageListener listener, Context context) {
        mSoundChanageListener = listener;
        // The service comes from the application context, so the receiver keeps no reference to
        // the context that created it.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mSoundChanageListener == null || mAudioManager == null) {
            return;
        }
        // Both values are in the stream's own volume steps, for example 7 of 15. A listener that
        // wants a fraction has to divide curr by max itself.
        int curr = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSoundChanageListener.onChanageSound(curr, max);
    }
}

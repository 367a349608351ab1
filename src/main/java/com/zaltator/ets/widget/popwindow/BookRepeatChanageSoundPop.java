/*
 * Shows a popup with a slider tied to the device's music-stream volume. initView builds the layout
 * once; moving the slider writes the stream volume through soundChanage. showAtLocation re-reads
 * the current volume before showing, and only shows while the attached activity is in the
 * foreground. chanageVolume lets callers move the slider from outside, for example after a volume
 * key press.
 */
package com.zaltator.ets.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.UIUtils;

/**
 * 描述：自主复读页面音量调节
 */

public class BookRepeatChanageSoundPop extends PopupWindow {
    private View mPopuWindowView;
    private SeekBar mSbSound;
    private AudioManager mAudioManager;
    private Activity mAttachAct;
    private View mViewBg;

    public BookRepeatChanageSoundPop(Activity activity) {
        super(activity);
        mAttachAct = activity;
        initView();
    }

    private void initView() {


        // The slider's range and starting value both come from the music stream of this
        // AudioManager.
        mAudioManager = (AudioManager) UIUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        mPopuWindowView = UIUtils.getViewByLayoutId(R.layout.dlg_sound_setting_bookrepeat_pop);

        mViewBg = mPopuWindowView.findViewById(R.id.v_bg);

        // Only ACTION_DOWN closes the popup and is consumed; every other action returns false and
        // passes through.
        mViewBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean istemp = false;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    dismiss();
                    istemp = true;
                }
                return istemp;
            }
        });

        mSbSound = (SeekBar) mPopuWindowView.findViewById(R.id.sb_phone_size);
        // Max is set before progress so the thumb sits in the stream's own range: with max 15 and
        // volume 7, the thumb is near the middle.
        mSbSound.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSbSound.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mSbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // This fires for user drags and for setProgress calls alike, so either one writes the
            // volume; flag 0 shows no system volume panel.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                soundChanage(progress);
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setContentView(mPopuWindowView);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {

        // If the activity is not in the foreground, the call does nothing and the popup stays
        // hidden.
        if (UIUtils.isActForeground(mAttachAct)) {

            if (mSbSound != null && mAudioManager != null) {
                // The volume may have changed while the popup was hidden, so the slider is re-read
                // each time it is shown.
                mSbSound.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            super.showAtLocation(parent, gravity, x, y);
        }
    }

    private void soundChanage(int num) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, num, 0);
    }

    public void chanageVolume(int currVolume, int maxVolume){
        // Values outside 0 to the slider max are ignored. An accepted value also sets the stream
        // volume through onProgressChanged.
        if (currVolume >= 0 && currVolume <= mSbSound.getMax()) {
            mSbSound.setProgress(currVolume);
        }
    }
}

/*
 * Builds a full-width popup from a layout holding a volume seek bar tied to the music stream and a
 * play/pause button that asks ExamViewOperHelper to toggle the exam flow. The host keeps the
 * popup's view of the flow current through setIsPaly and wasRecord, and pushes outside volume
 * changes through chanageVolume. Each time the popup opens, showAtLocation re-reads the system
 * volume and repaints the button. A press on the background view closes it.
 */
package com.zaltator.ets.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.learn.helper.ExamViewOperHelper;
import com.zaltator.ets.utils.UIUtils;

/**
 * 考试页面的音量与暂停面板：调节音量；播放/暂停按钮让考试流程暂停或继续（录音步骤不能暂停）。
 */
public class ChanageSoundPop extends PopupWindow {

    private final ExamViewOperHelper mHelper;
    private final Activity mAttachAct;
    private AudioManager mAudioManager;
    private SeekBar mSbSound;
    private ImageView mIvPlayStatu;
    /** 流程是否在播放 */
    private boolean isPlay = true;
    /** 当前步骤是否是录音 */
    private boolean isRecord = false;

    public ChanageSoundPop(ExamViewOperHelper helper, Activity activity) {
        super(activity);
        mHelper = helper;
        mAttachAct = activity;
        initView();
    }

    private void initView() {
        // The bar works on the music stream: its max is the stream's max, so one bar step is one
        // volume step.
        mAudioManager = (AudioManager) UIUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        View view = UIUtils.getViewByLayoutId(R.layout.dlg_sound_setting_pop);
        view.findViewById(R.id.v_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press closes the popup and consumes the event; other events of the
                // gesture return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        mSbSound = (SeekBar) view.findViewById(R.id.sb_phone_size);
        mSbSound.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSbSound.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mSbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from code (showAtLocation, chanageVolume) also lands here but is
                // skipped, so syncing the bar never writes the volume back. Flag 0 asks for no
                // system volume panel or sound.
                if (fromUser) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mIvPlayStatu = (ImageView) view.findViewById(R.id.iv_play_statu);
        mIvPlayStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording step cannot be paused, and without a helper there is nothing to
                // toggle. The icon is not changed here; it follows only when the host updates the
                // flags and calls changPlayOrStatu.
                if (isRecord || mHelper == null) {
                    return;
                }
                mHelper.playOrStop();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null, fully transparent background together with outside touchability lets taps
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setContentView(view);
    }

    /**
     * Shows the panel when its screen is in front; isPlay: whether the flow is playing now.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean isPlay) {
        // While the activity is not in front, nothing is shown and neither the flag nor the volume
        // is updated.
        if (!UIUtils.isActForeground(mAttachAct)) {
            return;
        }
        this.isPlay = isPlay;
        // Re-reading the volume picks up changes made elsewhere, for example by hardware keys,
        // while the popup was closed.
        mSbSound.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        changPlayOrStatu();
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setIsPaly(boolean isPlay) {
        this.isPlay = isPlay;
        // Playing again means any recording step is over, so isRecord is cleared; pausing leaves
        // it as it was. Neither call repaints the button.
        if (isPlay) {
            isRecord = false;
        }
    }

    /**
     * @param isRecord true while the current step records (it cannot be paused)
     */
    public void wasRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    /**
     * Shows the play/pause button as the flow stands.
     */
    public void changPlayOrStatu() {
        // Recording takes priority: isRecord true with isPlay false still shows the recording
        // icon. While playing, the icon is pause, the action a tap would take; otherwise it is
        // play.
        if (isRecord) {
            mIvPlayStatu.setImageResource(R.mipmap.icon_sound_pop_recording);
        } else if (isPlay) {
            mIvPlayStatu.setImageResource(R.mipmap.icon_sound_pop_pause);
        } else {
            mIvPlayStatu.setImageResource(R.mipmap.icon_sound_pop_play);
        }
    }

    public void setPlayStatusBtnVisiable(boolean visible) {
        mIvPlayStatu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void chanageVolume(int currVolume, int maxVolume) {
        // Only values from 0 to the bar's max move the bar, so -1 or max + 1 are ignored. Progress
        // set from code never writes the system volume.
        if (currVolume >= 0 && currVolume <= mSbSound.getMax()) {
            mSbSound.setProgress(currVolume);
        }
    }
}

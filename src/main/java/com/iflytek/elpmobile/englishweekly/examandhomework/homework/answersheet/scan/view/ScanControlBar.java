/*
 * Bottom bar whose mode and action buttons turn clicks into ScanControlListener calls. It starts
 * in manual mode and keeps its own mScanning flag for automatic mode. Each click updates the mode
 * or the flag, calls the listener, then relabels both buttons through showState.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.ScanModel;
import com.iflytek.elpmobile.pocket.R;

/**
 * The scan screen's bottom bar: the mode (自动 / 手动) and the action button, which takes a
 * picture in manual mode and starts or pauses the scan in automatic mode.
 */
public class ScanControlBar extends LinearLayout implements View.OnClickListener {

    public interface ScanControlListener {
        void takePicture();

        void startNewScan();

        void pauseScan();

        void changeScanMode(ScanModel scanModel);
    }

    private final ScanControlListener mListener;
    private final Button mModeButton;
    private final Button mActionButton;
    /**
     * The bar starts in manual mode without calling changeScanMode.
     */
    private ScanModel mMode = ScanModel.MANUAL;
    /**
     * Matters only in automatic mode, where it decides whether the action button means pause or
     * start.
     */
    private boolean mScanning;

    public ScanControlBar(Context context, ScanControlListener listener) {
        super(context);
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mModeButton = new Button(context);
        mModeButton.setId(R.id.scan_mode_btn);
        mActionButton = new Button(context);
        mActionButton.setId(R.id.scan_action_btn);
        // A width of zero with weight 1 gives each button half of the bar.
        addView(mModeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mActionButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mModeButton.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
        showState();
    }

    public boolean isAutoMode() {
        return mMode == ScanModel.AUTOMATIC;
    }

    /** Back to a stopped scan (the camera was closed). */
    public void reset() {
        mScanning = false;
        setControlsEnabled(true);
        showState();
    }

    public void setControlsEnabled(boolean enabled) {
        mModeButton.setEnabled(enabled);
        mActionButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v == mModeButton) {
            // Switching mode in either direction ends a running auto scan, so the next auto start
            // begins from stopped.
            mMode = isAutoMode() ? ScanModel.MANUAL : ScanModel.AUTOMATIC;
            mScanning = false;
            mListener.changeScanMode(mMode);
        } else if (!isAutoMode()) {
            mListener.takePicture();
        } else if (mScanning) {
            mScanning = false;
            mListener.pauseScan();
        } else {
            mScanning = true;
            mListener.startNewScan();
        }
        showState();
    }

    private void showState() {
        mModeButton.setText(isAutoMode() ? "切换到手动" : "切换到自动");
        // Manual mode shows 拍照 (take a picture). Automatic mode shows 暂停 (pause) while scanning
        // and 开始扫描 (start scanning) otherwise.
        mActionButton.setText(!isAutoMode() ? "拍照" : mScanning ? "暂停" : "开始扫描");
    }
}

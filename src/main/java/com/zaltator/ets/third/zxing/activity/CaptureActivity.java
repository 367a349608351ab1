/*
 * Opens the camera in onResume and releases it in onPause. The preview starts only once both the
 * camera and the surface exist, whichever of onResume or surfaceCreated comes second. Each preview
 * frame is wrapped as a luminance source over the full frame, binarized and decoded with the
 * TRY_HARDER hint. The first successful decode sets the result and finishes the activity.
 */
package com.zaltator.ets.third.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltator.ets.R;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner: shows the camera's preview and decodes its frames (NV21, whose first
 * width x height bytes are the luminance) with ZXing until one holds a QR code, then returns
 * RESULT_OK with the code's text in the extra "result". Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String LOG_TAG = "CaptureActivity";
    public static final String KEY_RESULT = "result";

    private final QRCodeReader mReader = new QRCodeReader();
    /**
     * An EnumMap keyed by hint type, filled once in onCreate; TRY_HARDER makes ZXing search each
     * frame more thoroughly at the cost of speed.
     */
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private Camera mCamera;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or access is refused. Both cases end at the null check below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            FileLogUtils.i(LOG_TAG, "open camera failed: " + e.getMessage());
        }
        if (mCamera == null) {
            UIUtils.showShortToast(getString(R.string.str_capture_no_camera));
            finish();
            return;
        }
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame for a
            // released camera. Setting mCamera to null makes a later surfaceCreated do nothing
            // until onResume opens the camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Reached from both onResume and surfaceCreated; whichever call finds both the camera and
        // the holder set binds the surface and starts the preview.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            FileLogUtils.i(LOG_TAG, "preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not bind the preview to a destroyed surface.
        mHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // isFinishing drops frames that still arrive after a code was found and finish() was
        // called.
        if (data == null || isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 640x480 NV21 frame has 460800 bytes: 307200 of luminance, then the chroma. Frames
        // shorter than the luminance plane are skipped.
        if (data.length < size.width * size.height) {
            return;
        }
        // The crop rectangle 0,0,width,height covers the whole frame, and false leaves the image
        // unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, result.getText()));
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
        } finally {
            // Reset clears the reader's state after every frame, whether the decode succeeded or
            // failed.
            mReader.reset();
        }
    }
}

/*
 * Owns one camera for the scan screen. openDriver opens the default back camera, points its
 * preview at a SurfaceHolder, turns it to match the screen when the context is an Activity, and
 * starts the preview. closeDriver stops and releases it. Every instance access to mCamera is
 * synchronized, so getCamera returns either null or a camera whose preview was started.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the back camera with its preview on a surface, and closes it. */
public class CameraManager {

    private final Context mContext;
    private Camera mCamera;

    public CameraManager(Context context) {
        mContext = context;
    }

    /** Opens the camera and starts its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return;
        }
        // Camera.open() returns null when the device has no back-facing camera.
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        try {
            camera.setPreviewDisplay(holder);
            if (mContext instanceof Activity) {
                setCameraDisplayOrientation((Activity) mContext, 0, camera);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera.release();
            throw e;
        }
        mCamera = camera;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized Camera getCamera() {
        return mCamera;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            // The preview callback is cleared first so no further frame reaches the old callback.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Turns the preview so that it stands as the screen does (the camera's usual formula). */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Front cameras are mirrored, so their angle is compensated the other way. Example: a back
        // camera mounted at 90 with the screen at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A
        // front camera at 270 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}

/*
 * Drives an answer-sheet scan between the camera and a worker thread. Main-looper messages set
 * mScanning and ask the camera for one preview frame. onPreviewFrame clears the flag and hands the
 * NV21 bytes to the worker. There a frame is rejected when the sheet structure is missing, the
 * buffer is short or its brightness spread is below MIN_CONTRAST; otherwise every topic is cut out
 * to a JPEG. The outcome is posted back to the main thread, added to ScanResultStore on success,
 * and reported to the listener unless quit() was called.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.camera.CameraManager;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetIdentifyResult;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetModel;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetTopicScanResult;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.ScanModel;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.ScanResultStore;
import com.iflytek.elpmobile.pocket.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs a scan on the main thread's messages (R.id.start_auto_scan, take_picture, pause_scan,
 * restart_preview, change_scan_mode): takes a preview frame from the camera, and on a worker
 * thread checks that a sheet fills it (enough contrast) and cuts out each topic of the sheet's
 * structure as a JPEG. The listener hears of it on the main thread.
 */
public class ScanController extends Handler implements Camera.PreviewCallback {

    /** Below this spread of brightness the frame shows no printed sheet. */
    static final double MIN_CONTRAST = 12.0;

    private final Activity mActivity;
    private final String mUserId;
    private final CameraManager mCameraManager;
    private final String mTag;
    private final AnswerSheetModel.AnswerSheetInfo mSheetInfo;
    private final ScanListener mListener;
    /**
     * Started in the constructor and stopped by quit(). All image work runs on it.
     */
    private final HandlerThread mWorker = new HandlerThread("sheet_scan");
    private final Handler mWorkHandler;
    private boolean mAutoMode;
    /**
     * Set by start and take messages. Cleared once a frame is accepted, on pause, or on a mode
     * change. Frames arriving while it is false are ignored.
     */
    private boolean mScanning;
    /**
     * Set by quit(). Results that arrive from the worker afterwards are dropped.
     */
    private boolean mQuit;

    public ScanController(Activity activity, String userId, CameraManager cameraManager, String tag,
                          boolean autoMode, AnswerSheetModel.AnswerSheetInfo sheetInfo, ScanListener listener) {
        // Bound to the main looper, so handleMessage and the result Runnables posted from the
        // worker run on the main thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        mUserId = userId;
        mCameraManager = cameraManager;
        mTag = tag;
        mAutoMode = autoMode;
        mSheetInfo = sheetInfo;
        mListener = listener;
        mWorker.start();
        mWorkHandler = new Handler(mWorker.getLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Camera camera = mCameraManager.getCamera();
        if (msg.what == R.id.start_auto_scan) {
            mScanning = true;
            requestFrame(camera);
        } else if (msg.what == R.id.take_picture) {
            mScanning = true;
            if (camera == null) {
                mListener.onTakePictureError();
            } else {
                requestFrame(camera);
            }
        } else if (msg.what == R.id.pause_scan) {
            mScanning = false;
            // A start_auto_scan still in the queue would turn scanning back on, so it is removed.
            removeMessages(R.id.start_auto_scan);
        } else if (msg.what == R.id.restart_preview) {
            if (camera != null) {
                camera.startPreview();
            }
        } else if (msg.what == R.id.change_scan_mode) {
            mScanning = false;
            mAutoMode = msg.obj == ScanModel.AUTOMATIC;
        }
    }

    private void requestFrame(Camera camera) {
        if (camera != null && mScanning) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mScanning || data == null) {
            return;
        }
        // Cleared at once, so later frames are ignored until a new start or take message. The
        // preview size is read here so the worker needs no access to the camera.
        mScanning = false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mListener.showProgress();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                final AnswerSheetIdentifyResult result;
                final String error;
                if (mSheetInfo == null || mSheetInfo.answerSheetStructure == null
                        || mSheetInfo.answerSheetStructure.topics == null) {
                    result = null;
                    error = "没有答题卡的结构，无法识别";
                } else if (data.length < width * height * 3 / 2 || contrast(data, width, height) < MIN_CONTRAST) {
                    result = null;
                    error = "未识别到答题卡，请将答题卡放入框内";
                } else {
                    result = cut(data, width, height);
                    error = result == null ? "保存图片失败" : null;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // quit() may run while the worker is busy. This check keeps a late result
                        // out of the store and away from the listener.
                        if (mQuit) {
                            return;
                        }
                        if (result != null) {
                            ScanResultStore.add(result);
                            mListener.onScanSuccess(result);
                        } else {
                            mListener.onScanError(error);
                        }
                    }
                });
            }
        });
    }

    /** The standard deviation of the frame's brightness (its Y plane), sampled. */
    static double contrast(byte[] nv21, int width, int height) {
        long n = 0;
        double sum = 0;
        double sumSq = 0;
        for (int i = 0; i < width * height; i += 7) {
            int y = nv21[i] & 0xff;
            sum += y;
            sumSq += (double) y * y;
            n++;
        }
        double mean = sum / n;
        // The variance is computed as E[y^2] - mean^2 over every seventh luma byte, floored at 0
        // against rounding. Example: samples alternating 50 and 150 give mean 100 and deviation
        // 50. A uniform frame gives 0.
        return Math.sqrt(Math.max(0, sumSq / n - mean * mean));
    }

    /** Each topic's area of the frame as a JPEG file; null when one can't be written. */
    private AnswerSheetIdentifyResult cut(byte[] nv21, int width, int height) {
        AnswerSheetIdentifyResult result = new AnswerSheetIdentifyResult();
        result.sheetId = mSheetInfo.answerSheetStructure.sheetId;
        File dir = new File(mActivity.getCacheDir(), "sheet_scan");
        dir.mkdirs();
        long time = System.currentTimeMillis();
        int index = 0;
        for (AnswerSheetModel.Topic topic : mSheetInfo.answerSheetStructure.topics) {
            // Topic fractions become pixels by truncation. For example, left 0.25 and width 0.5 on
            // a 1280-wide frame give columns 320 to 960.
            Rect rect = new Rect((int) (topic.left * width), (int) (topic.top * height),
                    (int) ((topic.left + topic.width) * width), (int) ((topic.top + topic.height) * height));
            // An area that overlaps the frame is clipped to the frame's bounds.
            rect.intersect(0, 0, width, height);
            // One timestamp per cut plus a running index keeps the topic files of one scan apart:
            // tag + user id + "_<millis>_0.jpg", then _1, _2.
            File file = new File(dir, mTag + mUserId + "_" + time + "_" + (index++) + ".jpg");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // An empty area or a failed compress ends the whole cut with null. The finally
                // block still closes the stream.
                if (rect.isEmpty() || !toBitmap(nv21, width, rect).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
            AnswerSheetTopicScanResult topicResult = new AnswerSheetTopicScanResult();
            topicResult.croppedImgPath = file.getPath();
            topicResult.left = rect.left;
            topicResult.top = rect.top;
            topicResult.width = rect.width();
            topicResult.height = rect.height();
            // Keyed by the topic's question list. A later topic with an equal list replaces the
            // earlier entry, and the LinkedHashMap keeps topic order.
            result.topicScanResults.put(topic.questions, topicResult);
        }
        return result;
    }

    /** The area of an NV21 frame as an RGB bitmap. */
    static Bitmap toBitmap(byte[] nv21, int width, Rect rect) {
        int[] pixels = new int[rect.width() * rect.height()];
        int frameSize = nv21.length * 2 / 3;
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                // Luma fills the first two thirds of the buffer (frameSize). Each V,U pair then
                // covers a 2x2 block, at chroma row y>>1 and column x rounded down to even, with V
                // first.
                int uv = frameSize + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // This is BT.601 video-range conversion in fixed point, with the coefficients
                // 1.164, 1.596, 0.813, 0.391 and 2.018 scaled by 1024. clamp removes the scale
                // again.
                int c = 1192 * Math.max(0, luma);
                int r = clamp(c + 1634 * v);
                int g = clamp(c - 833 * v - 400 * u);
                int b = clamp(c + 2066 * u);
                pixels[(y - rect.top) * rect.width() + (x - rect.left)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Limits the value to 0..262143 (18 bits) and then drops the 10 fractional bits, giving
        // 0..255. For example, luma 235 with neutral chroma gives c = 1192*219 = 261048, which
        // becomes 254.
        return Math.max(0, Math.min(262143, value)) >> 10;
    }

    /** Stops the scan and its worker. */
    public void quit() {
        mQuit = true;
        mScanning = false;
        // Drops queued messages and result Runnables on the main looper. The worker's quit
        // discards its pending tasks, but a task already running still posts its result, which
        // mQuit then ignores.
        removeCallbacksAndMessages(null);
        mWorker.quit();
    }
}

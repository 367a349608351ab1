/*
 * Runs a camera screen that scans a paper answer sheet and uploads what it recognizes. onCreate
 * parses the sheet structure from the launching intent's JSON and builds the views. When the
 * preview surface is created, the camera opens and a ScanController is built; the control bar's
 * take, start, pause and mode actions are forwarded to that controller as Handler messages. The
 * controller reports back through the ScanListener methods: a success stores the result and
 * uploads the cropped image of its single topic, while errors show a toast and schedule a rescan.
 * While resumed, the orientation sensor feeds device tilt to the finder view.
 */
package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.englishweekly.common.camera.CameraHelper;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.submit.remote.AnswerSheetSubmitter;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.handler.ScanController;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.handler.ScanListener;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.camera.CameraManager;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetIdentifyResult;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetModel;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.AnswerSheetTopicScanResult;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.ScanModel;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model.ScanResultStore;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.bean.ShiJuanHomeworkInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.MarkingRecordActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题卡扫描界面
 */
public class SheetScanActivity extends BaseActivity implements SensorEventListener, SurfaceHolder.Callback,
        View.OnClickListener, AnswerSheetSubmitter.SubmitListener, ScanListener,
        ScanControlBar.ScanControlListener {

    private static final String TAG = SheetScanActivity.class.getSimpleName();
    /**
     * Set true on the first surfaceCreated and reset in surfaceDestroyed, so the camera is opened
     * at most once per surface lifetime.
     */
    private boolean surfaceInitialized;
    private CameraHelper cameraHelper;
    /**
     * Created lazily in openCamera and kept across surfaces; releaseResources only closes its
     * driver, so the same instance is reused on the next surface.
     */
    private CameraManager cameraManager;

    /**
     * 控制线程相应callback
     */
    private ScanController scanController;

    //扫描指示条
    AnswerSheetFinderView finderView;

    //扫描控制条
    ScanControlBar scanControlBar;
    //扫描指示条上部蒙层
    ImageView topAnimationView;
    //扫描指示条底部蒙层
    ImageView bottomAnimationView;
    //UI组件
    TextView scanGuideText;
    private SurfaceView previewView;
    TextView orientationAlertText;
    private SensorManager sensorManager;
    Button submitButton;
    //扫描指示条移出的动画
    private AnimationSet topExitAnimation;
    //移入后关闭界面的动画
    private AnimationSet finishAnimation;
    private AnimationSet bottomExitAnimation;
    private AnimationSet bottomEnterAnimation;
    /**
     * Stays true until the top exit animation ends, so the mask slide-out plays on the first
     * surface creation but not after later resumes.
     */
    private boolean showEntryAnimation = true;

    private AnswerSheetSubmitter submitter;

    /**
     * 答题卡模板与结构
     */
    private AnswerSheetModel.AnswerSheetInfo answerSheetInfo;

    private ShiJuanHomeworkInfo homeworkInfo;
    /**
     * Latest result from onScanSuccess; submitScanResult reads it here, so a retry from the
     * failure dialog re-sends the same result.
     */
    private AnswerSheetIdentifyResult identifyResult;

    private HashMap<String, Boolean> topicFlags = new HashMap<>();
    private ArrayList<String> croppedPaths = new ArrayList<>();
    private HashMap<String, AnswerSheetIdentifyResult> identifyResults = new HashMap<>();
    /**
     * Milliseconds that auto mode waits after a failure before scanning again.
     */
    private static final int SCAN_RESTART_DELAY = 5000;
    /**
     * Built in a field initializer, so it posts to the thread that creates the activity; onDestroy
     * removes all its pending runnables (help, entry animation, rescan).
     */
    private Handler uiHandler = new Handler();

    /**
     * Receives the outcome of the photo marking upload started in submitScanResult.
     */
    private BaseRequest2.ResultListener submitCallback = new BaseRequest2.ResultListener() {
        @Override
        public void onRequestSuccess(BaseRequest2 request, String response) {
            PocketUiUtils.showToastById(SheetScanActivity.this, R.string.str_pocket_submit_success);
            // The stored scan results are cleared before the marking record screen opens and this
            // one closes.
            ScanResultStore.clear();
            MarkingRecordActivity.start(SheetScanActivity.this);
            finish();
        }

        @Override
        public void onRequestFailure(BaseRequest2 request, int errCode, String response) {
            // Retry calls submitScanResult again with the same identifyResult; cancel clears the
            // stored results and closes the screen.
            MessageBox.showInfo(SheetScanActivity.this, "提示", "重试", "取消", "提交失败",
                    new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            submitScanResult();
                        }
                    }, new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            ScanResultStore.clear();
                            finish();
                        }
                    });
        }
    };

    /**
     * A null context is ignored. The string is read back in parseTemplate under the key
     * "answer_structure" and parsed as the sheet structure JSON.
     */
    public static void start(Context context, String shiJuanHomeworkStr) {
        if (context != null) {
            Intent i = new Intent();
            i.putExtra("answer_structure", shiJuanHomeworkStr);
            i.setClass(context, SheetScanActivity.class);
            context.startActivity(i);
        }
    }

    /**
     * Reads the control bar built in initViews, so it only works once onCreate has finished.
     */
    private boolean isAutoScanMode() {
        return scanControlBar.isAutoMode();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮

        setContentView(R.layout.activity_sheet_scan);

        previewView = (SurfaceView) findViewById(R.id.preview_view);


        finderView = (AnswerSheetFinderView) findViewById(R.id.viewfinder_view);

        orientationAlertText = (TextView) findViewById(R.id.orientation_alert_txt);

        topAnimationView = (ImageView) findViewById(R.id.autoscan_animationlayout_topview);
        bottomAnimationView = (ImageView) findViewById(R.id.autoscan_animationlayout_bottomview);
        scanGuideText = (TextView) findViewById(R.id.scan_guide_txt);

        submitButton = (Button) findViewById(R.id.submit_btn);

        findViewById(R.id.scan_help_btn).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        surfaceInitialized = false;

        cameraHelper = new CameraHelper(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // parseTemplate runs before initViews. On a parse failure finish only schedules the close,
        // so initViews still runs and the views are still built.
        parseTemplate();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The callback is re-added on every resume because releaseResources removes it when the
        // surface is destroyed; surfaceCreated is the only path that opens the camera.
        SurfaceHolder surfaceHolder = previewView.getHolder();
        // Camera preview needs push buffers on old API levels; newer platforms ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        // TYPE_ORIENTATION events carry azimuth, pitch and roll in values[0..2]; onSensorChanged
        // uses pitch and roll.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        // startNewScan empties the guide text, so empty text in auto mode means a scan was
        // running; the resume hint is shown so it is visible on return.
        if (isAutoScanMode() && (scanGuideText.getText() == null
                || scanGuideText.getText().toString().equals(getString(R.string.empty_string)))) {
            scanGuideText.setText(R.string.guide_resume_autoscan);
            scanGuideText.setPadding(5, 2, 5, 2);
        }
        // Stops orientation events while the screen is not in front; onResume registers again.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Releases the helper once and nulls it, so onScanSuccess skips it afterwards.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showGuideIfFirstTime();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; openCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!surfaceInitialized) {
            surfaceInitialized = true;
            openCamera(holder);
            // The entry animation starts 500 ms after the camera opens; the null checks guard
            // views that may be gone by then.
            if (showEntryAnimation) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (topAnimationView != null && bottomAnimationView != null) {
                            topAnimationView.startAnimation(topExitAnimation);
                            bottomAnimationView.startAnimation(bottomExitAnimation);
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * 预览尺寸变化后重新设置相机的显示方向
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Re-applies the display orientation for camera index 0. Any RuntimeException,
            // including one from a cameraManager that was never created, is ignored, so a surface
            // change does not crash the screen.
            CameraManager.setCameraDisplayOrientation(this, 0, cameraManager.getCamera());
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag lets the next surfaceCreated reopen the camera.
        surfaceInitialized = false;
        releaseResources();
    }

    /**
     * 释放相机与扫描相关资源
     */
    private void releaseResources() {
        // Removed here and re-added in onResume, so a resume after destruction registers the
        // callback once.
        previewView.getHolder().removeCallback(this);
        if (scanController != null) {
            // Quitting and nulling the controller makes openCamera build a new one, with the
            // current scan mode, for the next surface.
            scanController.quit();
            scanController = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // Returns the UI to idle: finder animation stopped, control bar reset, and any loading
        // dialog from showProgress dismissed.
        finderView.stopScanning();
        scanControlBar.reset();
        mLoadingDialog.dismissDialog();
    }

    /**
     * 解析模板文件
     */
    private void parseTemplate() {
        // The id is left empty; the raw template JSON is kept alongside its parsed structure.
        answerSheetInfo = new AnswerSheetModel.AnswerSheetInfo();
        answerSheetInfo.answerSheetId = "";
        answerSheetInfo.answerSheetTemplate = getIntent().getStringExtra("answer_structure");
        try {
            // A missing extra gives a null template, for which Gson returns null without throwing;
            // only malformed JSON reaches the catch.
            answerSheetInfo.answerSheetStructure = (new Gson()).fromJson(answerSheetInfo.answerSheetTemplate,
                    AnswerSheetModel.AnswerSheetStructure.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            PocketUiUtils.showParseErrorToast(this);
            finish();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("");

        // The guide text switches between this padding when it shows a hint and zero padding when
        // it is emptied (see startNewScan and changeScanMode).
        scanGuideText.setPadding(10, 4, 10, 4);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        // The activity is both context and listener. The bar must exist before isAutoScanMode is
        // called, because onPause, openCamera and scheduleRestartScan all read it.
        scanControlBar = new ScanControlBar(this, this);
        ((LinearLayout) findViewById(R.id.bottom)).addView(scanControlBar);

        // Builds the four animation sets once; the null checks make repeat calls harmless.
        initAnimations();
    }

    /**
     * 重新开始扫描，一般用于处理失败的情况
     */
    private void scheduleRestartScan() {
        // In auto mode it waits 5000 ms, then checks the mode again because the user may switch
        // during the wait. If still auto it restarts scanning with a false flag (startNewScan
        // sends true); otherwise it only restarts the preview.
        if (isAutoScanMode()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAutoScanMode()) {
                        finderView.startScanning();
                        if (scanController != null) {
                            Message.obtain(scanController, R.id.start_auto_scan, false).sendToTarget();
                            Logger.d(TAG, "SHEET SCAN FRAME:start scan new sheet!!!");
                        }
                    } else {
                        if (scanController != null) {
                            Message.obtain(scanController, R.id.restart_preview).sendToTarget();
                        }
                    }

                }
            }, SCAN_RESTART_DELAY);
        } else {
            // In manual mode only the preview is restarted, after 500 ms.
            if (scanController != null) {
                scanController.sendEmptyMessageDelayed(R.id.restart_preview, 500L);
            }
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     */
    private void openCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (cameraManager == null) {
            cameraManager = new CameraManager(this);
        }
        // An already open camera returns early, which also skips creating the controller.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            if (scanController == null) {

                // Built once per surface with the user id, camera manager, an empty string, the
                // current mode, the sheet info and this activity as listener; later mode changes
                // reach it through change_scan_mode messages.
                scanController = new ScanController(this, UserManager.getInstance().getUserId(), cameraManager, "",
                        isAutoScanMode(), answerSheetInfo, this);
            }

        } catch (IOException ioe) {
            // Both failure kinds show the same dialog, whose only button closes the screen.
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    /**
     * @see #openCamera(SurfaceHolder)
     */
    private void showCameraError() {
        MessageBox.showInfo(this, "提示", getString(R.string.dialog_YES), null,
                "抱歉，Android相机出现问题。可能是摄像头权限被关闭，检查一下吧~", new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        finish();
                    }
                }, null);
    }

    private void setIdentifyResult(AnswerSheetIdentifyResult identifyResult) {
        this.identifyResult = identifyResult;

        // Storing and uploading happen together, so every successful scan starts an upload.
        submitScanResult();
    }

    /**
     * 提交识别到的结果
     */
    private void submitScanResult() {
        // Uploads only when the result holds exactly one topic, so the loop runs once, sending
        // that topic's cropped image with submitCallback. A result with zero or several topics
        // sends nothing.
        if (identifyResult != null && identifyResult.topicScanResults.size() == 1) {
            for (Map.Entry<List<Integer>, AnswerSheetTopicScanResult> entry : identifyResult.topicScanResults.entrySet()) {
                //提交拍题识别的结果
                ApiRequests.uploadPhotoMarking(this, entry.getValue().croppedImgPath, submitCallback);
            }
        }

    }

    @Override
    public void takePicture() {
        if (scanControlBar != null) {
            // Controls stay disabled until showProgress or onTakePictureError enables them again.
            scanControlBar.setControlsEnabled(false);
        }
        if (scanController != null) {
            scanController.sendEmptyMessage(R.id.take_picture);
        }
    }

    @Override
    public void startNewScan() {
        finderView.startScanning();
        if (scanController != null) {
            // The true flag marks a scan started by the user, unlike the false sent by an
            // automatic restart after a failure.
            Message.obtain(scanController, R.id.start_auto_scan, true).sendToTarget();

            Logger.d(TAG, "SHEET SCAN FRAME:start scan new sheet");
        }
        // Empty guide text is what onPause checks to detect an active auto scan.
        scanGuideText.setPadding(0, 0, 0, 0);
        scanGuideText.setText(R.string.empty_string);
    }

    @Override
    public void pauseScan() {
        finderView.stopScanning();
        if (scanController != null) {
            scanController.sendEmptyMessage(R.id.pause_scan);
        }
        // The resume hint tells the user how to continue after a pause.
        scanGuideText.setText(R.string.guide_resume_autoscan);
        scanGuideText.setPadding(10, 4, 10, 4);
    }

    @Override
    public void changeScanMode(ScanModel scanModel) {
        finderView.stopScanning();
        if (scanController != null) {
            Message.obtain(scanController, R.id.change_scan_mode, scanModel).sendToTarget();
        }
        // Only automatic mode shows the start hint; the other mode clears the text and its
        // padding.
        if (scanModel == ScanModel.AUTOMATIC) {
            scanGuideText.setText(R.string.guide_start_scan);
            scanGuideText.setPadding(10, 4, 10, 4);
        } else {
            scanGuideText.setText(R.string.empty_string);
            scanGuideText.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void showProgress() {
        // The dialog has no timeout; onScanError, onScanSuccess or releaseResources dismiss it.
        mLoadingDialog.showDialogWithNoTimeOut("");
        if (scanControlBar != null) {
            scanControlBar.setControlsEnabled(true);
        }
    }

    @Override
    public void onTakePictureError() {
        PocketUiUtils.showToastById(this, R.string.take_pic_error);
        // The picture error leads to a rescan: after 5 s in auto mode, or a preview restart after
        // 500 ms in manual mode.
        scheduleRestartScan();
        if (scanControlBar != null) {
            scanControlBar.setControlsEnabled(true);
        }
    }

    @Override
    public void onScanError(String error) {
        // The controller's error text is shown as is, then the finder and dialog are reset before
        // the rescan is scheduled.
        PocketUiUtils.showToastText(this, error);
        finderView.stopScanning();// stop scanning
        mLoadingDialog.dismissDialog();
        scheduleRestartScan();
        Logger.d(TAG, "SHEET SCAN FRAME:end of scanning,error occured!");
    }

    @Override
    public void onScanSuccess(AnswerSheetIdentifyResult result) {
        if (cameraHelper != null) {
            // The helper is notified before the finder stops and the upload begins.
            cameraHelper.notifyScanSuccess();
        }
        finderView.stopScanning();// stop scanning
        mLoadingDialog.dismissDialog();
        setIdentifyResult(result);
        Logger.d(TAG, "SHEET SCAN FRAME:end of scanning,success!");
    }

    void onBackClicked() {
        finish();
    }

    void onHelpClicked() {
        openHelp();
    }

    void onSubmitClicked() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll in degrees; the finder
        // view uses them to update the alert text.
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ORIENTATION:
                float y = values[1];
                float z = values[2];
                finderView.updateOrientation(y, z, orientationAlertText);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSubmitFailure(int errCode, String errString) {
        // Retry shows a loading dialog and re-submits homeworkInfo, croppedPaths and
        // identifyResults through the submitter; cancel closes the screen.
        MessageBox.showInfo(SheetScanActivity.this, "提示", "重试", "取消", "提交失败",
                new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        mLoadingDialog.showDialogWithNoTimeOut("提交中...");
                        submitter.submit(homeworkInfo, croppedPaths, identifyResults);
                    }
                }, new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        finish();
                    }
                });
    }

    @Override
    public void onSubmitSuccess() {
        // The dialog from the retry path is dismissed before the toast and close.
        mLoadingDialog.dismissDialog();
        PocketUiUtils.showToastText(this, "提交成功");
        finish();
    }

    @Override
    public void onSubmitCancel() {

    }

    private void showGuideIfFirstTime() {
        // The preference defaults to true, so the help opens 2 s after the first visit. The flag
        // is written false at once, before the delay, so later visits skip it.
        if (PreferencesUtil.getBoolean("key_show_sheet_scan_guide", true)) {
            PreferencesUtil.commit("key_show_sheet_scan_guide", false);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHelp();
                }
            }, 2000L);
        }
    }

    private void openHelp() {
        // Help opens as a separate activity on top; this screen's camera is released if its
        // surface goes away meanwhile.
        Intent intent = new Intent(this, SheetScanHelpActivity.class);
        startActivity(intent);
    }

    private void initAnimations() {
        if (topExitAnimation == null) {
            // AnimationSet(false) lets each child use its own interpolator. The set fades from 1
            // to 0 while sliding up by 70% of the view's own height over 1 s; at the end the view
            // is hidden and showEntryAnimation is cleared.
            topExitAnimation = new AnimationSet(false);
            topExitAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            topExitAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.7f));
            topExitAnimation.setDuration(1000L);
            topExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topAnimationView.setVisibility(View.GONE);
                    showEntryAnimation = false;
                }
            });
        }

        if (finishAnimation == null) {
            // The reverse of the top exit: it fades in while sliding down from 70% of its height
            // above into place, then closes the screen 50 ms after it ends.
            finishAnimation = new AnimationSet(false);
            finishAnimation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            finishAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, -0.7F,
                    Animation.RELATIVE_TO_SELF, 0F));
            finishAnimation.setDuration(1000L);
            finishAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 50L);
                }
            });
        }

        if (bottomEnterAnimation == null) {
            // Fades in while sliding up from 70% of the view's own height below into place over 1
            // s.
            bottomEnterAnimation = new AnimationSet(false);
            bottomEnterAnimation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            bottomEnterAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.7F,
                    Animation.RELATIVE_TO_SELF, 0F));
            bottomEnterAnimation.setDuration(1000L);
            bottomEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }

        if (bottomExitAnimation == null) {
            // The mirror of the top exit: it fades out while sliding down by 70% of its own height
            // over 1 s, then hides the bottom mask.
            bottomExitAnimation = new AnimationSet(false);
            bottomExitAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            bottomExitAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.7F));
            bottomExitAnimation.setDuration(1000L);
            bottomExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomAnimationView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void finish() {
        // Every close path, including the dialog and request callbacks, goes through here and gets
        // the back transition.
        super.finish();
        overridePendingTransition(R.anim.window_back_in_anim,
                R.anim.window_back_out_anim);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id to the three buttons registered in onCreate.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackClicked();
        } else if (id == R.id.scan_help_btn) {
            onHelpClicked();
        } else if (id == R.id.submit_btn) {
            onSubmitClicked();
        }
    }
}

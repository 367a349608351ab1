/*
 * Runs the screen where a student posts an achievement photo, picking a picture, an exam type,
 * optional teachers and an optional feeling text, then uploading them. onCreate wires the views
 * and opens the photo chooser at once. onActivityResult loads the chosen picture and sets
 * hasPhoto. onMessage takes the teacher list and the feeling text sent back from other screens.
 * submit checks the inputs, shows a loading view that can't be cancelled, then compresses and
 * uploads on a background executor. The two result callbacks post back to the UI thread and stop
 * the loading. hasPhoto, photoPath and uploadAborted are the state these paths share.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.ui.widget.PhotoChooseDialog;
import com.iflytek.elpmobile.framework.ui.widget.PhotoViewActivity;
import com.iflytek.elpmobile.framework.utils.AddPictureUtils;
import com.iflytek.elpmobile.framework.utils.Duration;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.helper.TopStudentUploadRequest;
import com.iflytek.elpmobile.pocket.manager.PocketApp;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.AddTeacherAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.utils.ImageCompressor;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.AchievementTypeDialog;
import com.iflytek.elpmobile.pocket.ui.widget.DeleteSureBottomDialog;

import java.io.File;
import java.util.List;

/**
 * 学霸种草-晒图
 */
public class PocketSunPhotoActivity extends BaseLoadingActivity implements View.OnClickListener,BaseRequest2.ResultListener {

    /**
     * Read inside submit's background task and passed to the uploader; start() sets neither extra,
     * so the uploader then gets null for both ids.
     */
    public static final String EXTRA_COURSE_ID = "COURSE_ID";
    public static final String EXTRA_LESSON_ID = "LESSON_ID";

    /**
     * Minimum gap in milliseconds between submit taps that are acted on, checked through
     * clickTimer.
     */
    private static final long CLICK_INTERVAL = 1000;

    /**
     * Placeholder shown while no photo is placed; restored on delete and when the clear-photo
     * message arrives.
     */
    private static final int ADD_ICON_RES = R.drawable.p_s_icon_add;

    private ImageView addImage; // 添加的照片
    private ImageView deleteImage; // 删除按钮

    private TextView examText; // 考试类型
    private RecyclerView teacherList; // 已选老师列表
    private TextView addTeacherPrompt; // 添加老师的提示
    private TextView feelingText; // 学习感言
    private TextView finishButton; // 完成按钮
    private PhotoChooseDialog photoChooseDialog; // 选择图片对话框

    private AchievementTypeDialog achievementDialog; // 选择考试类型
    private DeleteSureBottomDialog deleteDialog; // 确认删除

    /**
     * Picture to upload: first the cache file the photo dialog is built with, then the real file
     * path after a gallery pick, and reset to the cache file after a camera result.
     */
    private String photoPath;

    private AddTeacherAdapter teacherAdapter;

    private TopStudentUploadRequest uploader; // 上传工具

    private Duration clickTimer; // 点击限制

    /**
     * Checked before compressing, before uploading and in both result callbacks; reset to false at
     * each submit.
     */
    private boolean uploadAborted = false; // 是否放弃上传

    /**
     * 打开晒图界面
     */
    public static final void start(Context context) {
        // A null context is ignored with no error.
        if (context != null) {
            Intent _Intent = new Intent();
            _Intent.setClass(context, PocketSunPhotoActivity.class);
            context.startActivity(_Intent);
        }
    }

    /**
     * 打开晒图界面
     */
    public static final void startWithIds(Context context, String courseId, String lessonId) {
        if (context != null) {
            Intent _Intent = new Intent();
            _Intent.setClass(context, PocketSunPhotoActivity.class);
            _Intent.putExtra(EXTRA_COURSE_ID, courseId);
            _Intent.putExtra(EXTRA_LESSON_ID, lessonId);
            context.startActivity(_Intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_sun_photo);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_i_also_show);

        addImage = (ImageView) this.findViewById(R.id.img_add);
        deleteImage = (ImageView) this.findViewById(R.id.img_delete);
        deleteImage.setOnClickListener(this);
        findViewById(R.id.ll_exam).setOnClickListener(this);
        findViewById(R.id.ll_select_teacher).setOnClickListener(this);
        findViewById(R.id.ll_feeling).setOnClickListener(this);

        addTeacherPrompt = (TextView) findViewById(R.id.txt_add_teacher_prompt);

        examText = (TextView) this.findViewById(R.id.txt_exam);
        feelingText = (TextView) findViewById(R.id.txt_feeling);
        // px28 is the size for the empty-feeling state; onMessage switches between px24 for text
        // and px28 for empty.
        feelingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.px28));

        feelingText.setOnClickListener(this);

        teacherList = (RecyclerView) this.findViewById(R.id.rec_add_teacher);
        // Hidden until onMessage receives a non-empty teacher list.
        teacherList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        teacherList.setLayoutManager(layoutManager);
        teacherAdapter = new AddTeacherAdapter(this);
        teacherList.setAdapter(teacherAdapter);
        finishButton = (TextView) this.findViewById(R.id.txt_finish);
        addImage.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        addImage.setImageResource(ADD_ICON_RES);

        // Cache file used as the camera target; PhotoChooseDialog gets this path when it is first
        // created.
        photoPath = ManagerRegistry.getInstance().getCachePath() + "sun_photo.png";

        deleteImage.setVisibility(View.GONE);
        // The chooser opens right away, so the user starts by picking a photo.
        showPhotoChooser();

        clickTimer = new Duration();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            onBackPressed();
        } else if (id == R.id.img_add) { // 添加照片
            // With a photo placed, tapping it opens a preview of photoPath instead of the chooser.
            if (hasPhoto) {
                PhotoViewActivity.launch(this, photoPath, false);
            } else {
                showPhotoChooser();
            }
        } else if (id == R.id.ll_exam) { // 考试类型
            showAchievementDialog();
        } else if (id == R.id.ll_select_teacher) { // 选择老师
            // The current selection is passed along; the new list comes back through onMessage
            // case 20009.
            PocketSelectTeacherActivity.launch(this,teacherAdapter.getData());
        } else if (id == R.id.ll_feeling || id == R.id.txt_feeling) { // 编辑感言
            // The edited text comes back through onMessage case 20010.
            PocketFeelingActivity.launch(this, feelingText.getText().toString());
        } else if (id == R.id.txt_finish) { // 提交
            submit();
        } else if (id == R.id.img_delete) { // 删除图片
            showDeleteDialog();
        }
    }

    /**
     * 显示删除提示对话框
     *
     */
    private void showDeleteDialog() {
        // The dialog and its listener are built once and reused on later deletes.
        if (deleteDialog == null) {
            deleteDialog = new DeleteSureBottomDialog(this);
            deleteDialog.setDeleteSureBottomDialogListener(new DeleteSureBottomDialog.DeleteSureBottomDialogListener() {
                @Override
                public void onSureDelete() {
                    // Only the hasPhoto flag and the icon mark the photo as gone; photoPath keeps
                    // its value until the next pick.
                    finishButton.setEnabled(false);
                    hasPhoto = false;
                    deleteImage.setVisibility(View.GONE);
                    addImage.setImageResource(ADD_ICON_RES);
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * 显示照片选择对话框
     */
    private void showPhotoChooser() {
        // Built once on first use; later calls only show the same dialog again.
        if (photoChooseDialog == null) {
            photoChooseDialog = new PhotoChooseDialog(this, photoPath);
            photoChooseDialog.showCancelView(true);
            photoChooseDialog.setCanceledOnTouchOutside(true);
        }
        photoChooseDialog.show();
    }

    /**
     * 显示选择考试类型对话框
     */
    private void showAchievementDialog() {
        if (achievementDialog == null) {
            achievementDialog = new AchievementTypeDialog(this);
            achievementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // An empty selection puts back the placeholder prompt, which submit treats as
                    // no type chosen.
                    if (TextUtils.isEmpty(achievementDialog.getSelectTxt()))
                        examText.setText(R.string.str_p_select_type);
                    else
                        examText.setText(achievementDialog.getSelectTxt());
                }
            });
        }
        achievementDialog.show();
    }

    /**
     * 初始化上传工具
     */
    private void initUploader() {
        // Built lazily. Because this activity is the listener, results arrive in onRequestSuccess
        // and onRequestFailure.
        if (uploader == null) {
            uploader = new TopStudentUploadRequest(this);
            uploader.setListener(this);
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Goes on only when clickTimer.elapsed(CLICK_INTERVAL) is true. The timer is updated only
        // after that check passes, and before validation, so a tap that fails validation still
        // starts a new interval.
        if (!clickTimer.elapsed(CLICK_INTERVAL)) {
            return;
        }

        clickTimer.update();

        if (!hasPhoto) {
            PocketUiUtils.showToastById(this, R.string.str_p_has_not_to_add_pic);
            return;
        }

        // Teachers and award type are read on the UI thread and captured as finals for the worker.
        final List teachers = teacherAdapter.getData();
        final String awardType = examText.getText().toString();
        // Empty text or the placeholder prompt both count as no exam type selected.
        if (TextUtils.isEmpty(awardType) || awardType.equals(getString(R.string.str_p_select_type))) {
            PocketUiUtils.showToastById(this, R.string.str_p_has_not_select_award_type);
            return;
        }

        uploadAborted = false;

        initUploader();
        // The user can't cancel the loading; only the result callbacks stop it.
        setLocalLoadingCancelable(false);
        showLocalLoading(getString(R.string.str_p_upload_data));
        // Compression and upload run on the app's executor, off the UI thread.
        PocketApp.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!uploadAborted) {
                    File srcFile = new File(photoPath);
                    // Compresses the selected file with a 3 MB limit before upload.
                    File imgFile = ImageCompressor.with(PocketSunPhotoActivity.this)
                            .load(srcFile)
                            .maxSizeMb(3)
                            .compress();

                    // A missing compressed file goes through the same failure callback, which
                    // posts its UI work to the main thread.
                    if (!FileUtils.fileIsExist(imgFile)) { // 文件不存在
                        onRequestFailure(uploader, 0, getString(R.string.str_sun_photo_submit_failure));
                        return;
                    }

                    // Empty text is sent as an empty string; text made only of spaces is trimmed
                    // to an empty string.
                    String feeling = null;
                    if (feelingText.getText() != null) {
                        feeling = feelingText.getText().toString();
                    }

                    if (!TextUtils.isEmpty(feeling)) {
                        feeling = feeling.trim();
                    }

                    // Checked again because compression may take a while.
                    if (!uploadAborted) {
                        // Locks on the class object, so uploadTopStudent calls from all instances
                        // run one at a time.
                        synchronized (PocketSunPhotoActivity.class) {
                            uploader.uploadTopStudent(awardType, feeling, teachers, imgFile, getIntent().getStringExtra(EXTRA_COURSE_ID), getIntent().getStringExtra(EXTRA_LESSON_ID));
                        }
                    }
                }
            }
        });

        // Tracking fires once the task is queued, whatever the upload's outcome.
        PocketTrackUtils.trackSubmitClick();
    }

    @Override
    public void onBackPressed() {
        // While loading is shown, the confirmation is skipped and the default back handling runs.
        if (!isLocalLoading()) {
            // Only the positive handler finishes the activity; the negative one just closes the
            // dialog.
            if (hasPhoto) { // 如果已放置照片,则提示是否放弃
                MessageBox.showInfo(this, getString(R.string.str_p_check_sure_abandon), new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        finish();
                    }
                }, new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                    }
                });
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the current photo and state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery pick: the bitmap is decoded, then photoPath becomes the real file path,
                // so the upload reads the gallery file. Any exception or OutOfMemoryError shows a
                // toast and leaves the earlier state.
                case 2000: // 从相册选择
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            try {
                                Bitmap bitmap = AddPictureUtils.getBitmapByGallery(this, selectedImageUri);
                                photoPath = AddPictureUtils.getRealPathFromURI(this, selectedImageUri);
                                addImage.setImageBitmap(bitmap);
                                deleteImage.setVisibility(View.VISIBLE);
                                hasPhoto = true;
                                finishButton.setEnabled(true);
                            } catch (Exception e) {
                                PocketUiUtils.showToastById(this, R.string.str_add_pic_failure);
                            } catch (OutOfMemoryError e) {
                                PocketUiUtils.showToastById(this, R.string.str_add_pic_failure);
                            }
                        }
                    }
                    break;
                case 2001: { // 拍照
                    try {
                        // Camera result: the path is reset to the cache file because an earlier
                        // gallery pick may have replaced it.
                        photoPath = ManagerRegistry.getInstance().getCachePath() + "sun_photo.png";
                        Bitmap bm = AddPictureUtils.getBitmapFromPath(this, photoPath);
                        addImage.setImageBitmap(bm);
                        deleteImage.setVisibility(View.VISIBLE);
                        hasPhoto = true;
                        finishButton.setEnabled(true);
                    } catch (OutOfMemoryError e) {
                        PocketUiUtils.showToastById(this, R.string.str_add_pic_failure);
                    }
                }
                break;
            }

        }
    }

    /**
     * Decides between preview and chooser on tap, blocks submit when false, and triggers the
     * back-press confirmation when true.
     */
    private boolean hasPhoto = false; // 是否已放置照片

    @Override
    public boolean onMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case 20009: // 选中的老师列表
                // The list from the message goes straight into the adapter; the list or the prompt
                // is shown depending on whether it is empty.
                List teachers = (List) msg.obj;
                this.teacherAdapter.setData(teachers);
                this.teacherAdapter.notifyDataSetChanged();
                if (this.teacherAdapter.isEmpty()) {
                    this.teacherList.setVisibility(View.GONE);
                    this.addTeacherPrompt.setVisibility(View.VISIBLE);
                } else {
                    this.teacherList.setVisibility(View.VISIBLE);
                    this.addTeacherPrompt.setVisibility(View.GONE);
                }
                break;
            case 20010: // 学习感言
                String feeling = msg.obj.toString();

                // Non-empty text is shown smaller (px24) and aligned left; empty text goes back to
                // the px28, right-aligned state set in onCreate.
                if (!TextUtils.isEmpty(feeling)) {
                    feelingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.px24));
                    feelingText.setText(feeling);
                    feelingText.setGravity(Gravity.LEFT);
                } else {
                    feelingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimensionPixelSize(R.dimen.px28));
                    feelingText.setText("");
                    feelingText.setGravity(Gravity.RIGHT);
                }
                break;
            // Resets only the flag and the icon.
            case 20011: // 清除已添加的照片
                hasPhoto = false;
                addImage.setImageResource(ADD_ICON_RES);
                break;
            default:
                break;
        }
        // Every message, handled here or not, is then passed to the base handler.
        return super.onMessage(msg);
    }

    /**
     * 通知学霸种草界面刷新数据
     */
    private void notifySuperScholarRefresh() {
        Message msg = Message.obtain();
        msg.what = 20012;
        ManagerRegistry.getInstance().getActivityManager2()
                .sendMessageByClass(PocketSuperScholarActivity.class, msg);
    }

    @Override
    public void onRequestSuccess(BaseRequest2 request, String result) {
        // The failure path can be called from the worker thread, so both callbacks post their UI
        // work with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!uploadAborted) {
                    stopLocalLoading();
                    // Reset so the next submit can reuse the same uploader.
                    uploader.reset(); // 重置上传工具
                    finishButton.setEnabled(true);
                    // Cleared before onBackPressed, so the abandon confirmation is skipped and the
                    // screen closes after opening the user's own list.
                    hasPhoto = false;

                    PocketMySuperScholarActivity.launch(PocketSunPhotoActivity.this);
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onRequestFailure(BaseRequest2 request, int code, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!uploadAborted) {
                    stopLocalLoading();
                    // An empty message from the request falls back to the generic failure text.
                    Toast.makeText(PocketSunPhotoActivity.this, TextUtils.isEmpty(errorMsg)
                            ? getString(R.string.str_sun_photo_submit_failure) : errorMsg, Toast.LENGTH_SHORT).show();
                    uploader.reset(); // 重置上传工具
                    // The photo and inputs stay in place so the user can submit again.
                    finishButton.setEnabled(true);
                }
            }
        });
    }
}

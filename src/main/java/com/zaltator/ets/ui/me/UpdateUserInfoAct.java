/*
 * Lets the user change their avatar, name and grade, then saves the changes to the server and,
 * once it accepts them, to the local user store. onCreate fills the fields from
 * EtsApplication.userLoginInfo. A tap on the avatar opens a popup to take or pick a picture;
 * onActivityResult sends the result to ImageCropAct and keeps the crop in mNewAvatar. chooseGrade
 * sets mNewGrade. saveUserInfo reads those two fields to decide what changed. When there is a new
 * avatar it uploads it first, then sendUserInfo posts everything, stores it locally on success and
 * flags the me tab to refresh.
 */
package com.zaltator.ets.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.GradeNameBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserChangeInfoRequest;
import com.zaltator.ets.request.point.pointbase.UploadFileRes;
import com.zaltator.ets.request.uploadfile.UploadFileHelper;
import com.zaltator.ets.ui.loginregister.ImageCropAct;
import com.zaltator.ets.ui.loginregister.InitPersonInfoAct;
import com.zaltator.ets.ui.loginregister.LocalPhotoSelectAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit the profile: the avatar (a picture taken or picked from the pictures, then cropped), the
 * name and the grade (with its school stage). Saving uploads a new avatar (UploadFileHelper) and
 * sends what changed (UserChangeInfoRequest, the upload's id as cover_id); the me tab shows the
 * new name and avatar when it is shown again.
 */
public class UpdateUserInfoAct extends BaseActivity {

    /**
     * The three request codes come from InitPersonInfoAct; onActivityResult tells the camera,
     * picker and crop steps apart by them.
     */
    private static final int REQUEST_CAMERA = InitPersonInfoAct.GET_IMAGE_VIA_CAMERA;
    /**
     * getUriForFile resolves this authority to a FileProvider and throws IllegalArgumentException
     * when none matches or the file lies outside its configured paths.
     */
    private static final String FILE_PROVIDER = "com.zaltator.ets.fileprovider";
    private static final int REQUEST_PHOTO = InitPersonInfoAct.GET_IMAGE_VIA_PHOTO;
    private static final int REQUEST_CROP = InitPersonInfoAct.GET_IMAGE_VIA_SCROP;

    private CircleImageView mCivAvatar;
    private EditText mEtUserName;
    private TextView mTvGrade;
    private SelectPicPopupWindow mSelectPicPopupWindow;
    /** The picture taken by the camera, or picked, before it is cropped. */
    private File mSourcePict;
    /** The cropped new avatar, null while the avatar is unchanged. */
    private File mNewAvatar;
    /** The grade chosen here: {school year id, school year name, grade id, grade name}; null while unchanged. */
    private String[] mNewGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_user_info);
        setPageTitle("修改个人信息");
        initTopBarView("", getString(R.string.str_update_user_info_title), "");
        mCivAvatar = (CircleImageView) findViewById(R.id.civ_update_user_avatar);
        mEtUserName = (EditText) findViewById(R.id.et_update_user_name);
        mTvGrade = (TextView) findViewById(R.id.tv_update_user_grade);
        Button btnSave = (Button) findViewById(R.id.btn_update_user_save);
        // This shows the stored avatar, or the default student avatar when there is no readable
        // file.
        mCivAvatar.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
        String userName = EtsApplication.userLoginInfo.getUserName();
        mEtUserName.setText(userName);
        if (userName != null) {
            // This puts the cursor after the last character; for a four-letter name it sits at
            // index 4.
            mEtUserName.setSelection(userName.length());
        }
        mTvGrade.setText(EtsApplication.userLoginInfo.getUserGradeName());
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, new SelectPicPopupWindow.PopuWinClickListener() {
            @Override
            public void takePhoto() {
                takeAvatarPhoto();
            }

            @Override
            public void pickPhotoClick() {
                dismiss();
                startActivityForResult(new Intent(UpdateUserInfoAct.this, LocalPhotoSelectAct.class), REQUEST_PHOTO);
            }
        });
        mCivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View root = findViewById(R.id.ll_update_user_root);
                // The popup is anchored to the screen's root view and slides in at the bottom
                // centre.
                mSelectPicPopupWindow.showAtLocation(root,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        findViewById(R.id.ll_update_user_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGrade();
            }
        });
        btnSave.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                saveUserInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mSelectPicPopupWindow.release();
        super.onDestroy();
    }

    private void takeAvatarPhoto() {
        PackageManager pm = getPackageManager();
        // Without a back or front camera a toast is shown and the popup stays open.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            UIUtils.showShortToast("相机应用不存在.");
            return;
        }
        mSelectPicPopupWindow.dismiss();
        // The file is remembered in a field because the camera returns no path: onActivityResult
        // reads it back. The timestamp gives each shot its own name.
        mSourcePict = new File(avatarDir(), System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into this app's avatar folder through the FileProvider's grant.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER, mSourcePict));
        // This grant lets the camera app write into the file that the content URI points to.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File avatarDir() {
        File dir = new File(getFilesDir(), "avatar");
        // The return value of mkdirs is ignored; it is false when the folder already exists, which
        // is fine here.
        dir.mkdirs();
        return dir;
    }

    /** Every grade of the local data, named with its stage ("初中 七年级"). */
    private void chooseGrade() {
        List<GradeNameBean> stages = EtsUtils.getLocalGradeNameData();
        // When there is no local grade data, tapping the grade row does nothing.
        if (stages == null) {
            return;
        }
        // grades and names are parallel lists, so the dialog's index which picks the matching
        // entry; a stage "初中" with two grades gives names at 0 and 1 and their id arrays at the
        // same indexes.
        final List<String[]> grades = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (GradeNameBean stage : stages) {
            for (GradeNameBean grade : stage.getGrade()) {
                grades.add(new String[]{stage.getId(), stage.getName(), grade.getId(), grade.getName()});
                names.add(stage.getName() + " " + grade.getName());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_update_user_grade)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNewGrade = grades.get(which);
                        // Only the grade name is shown here. Nothing is stored until the save
                        // succeeds.
                        mTvGrade.setText(mNewGrade[3]);
                    }
                })
                .show();
    }

    /** A picked or taken picture is cropped next; the crop becomes the new avatar. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step leaves the pending avatar and source picture as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // The picker returns a folder extra and a list of file names; only the first name is
            // used.
            ArrayList<String> names = data == null ? null
                    : data.getStringArrayListExtra(LocalPhotoSelectAct.LOCAL_SELECT_RESULT_FILENAME_LIST);
            if (names == null || names.isEmpty()) {
                return;
            }
            mSourcePict = new File(data.getStringExtra(LocalPhotoSelectAct.LOCAL_SELECT_RESULT_FILE_DIR), names.get(0));
        }
        if (requestCode == REQUEST_PHOTO || requestCode == REQUEST_CAMERA) {
            // If the camera produced no file, no crop is started and the avatar stays unchanged.
            if (mSourcePict != null && mSourcePict.exists()) {
                Intent intent = new Intent(this, ImageCropAct.class);
                intent.putExtra(InitPersonInfoAct.CROP_SRC_PICT_PATH, mSourcePict.getAbsolutePath());
                intent.putExtra(InitPersonInfoAct.CROP_DEST_PICT_PATH,
                        new File(avatarDir(), "crop_" + System.currentTimeMillis() + ".png").getAbsolutePath());
                startActivityForResult(intent, REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP && data != null) {
            File crop = new File(data.getStringExtra(InitPersonInfoAct.CROP_DEST_PICT_PATH));
            if (crop.exists()) {
                // The crop becomes the pending avatar; it reaches the user store only after
                // sendUserInfo succeeds.
                mNewAvatar = crop;
                mCivAvatar.updateBitmap(BitmapFactory.decodeFile(crop.getAbsolutePath()));
            }
        }
    }

    private void saveUserInfo() {
        // A name made only of spaces becomes empty after trim and is rejected below.
        final String name = mEtUserName.getText().toString().trim();
        if (StringUtils.strEmpty(name)) {
            UIUtils.showShortToast(getString(R.string.str_update_user_name_empty));
            return;
        }
        // When nothing changed, the screen closes without a request. Picking the same grade again
        // still counts as a change, because mNewGrade is then set.
        if (StringUtils.equals2Str(name, EtsApplication.userLoginInfo.getUserName()) && mNewAvatar == null
                && mNewGrade == null) {
            finish();
            return;
        }
        // When this returns true, the save stops before the progress view is shown.
        if (UIUtils.showNetErrorToast()) {
            return;
        }
        showLoadProgress();
        // With no new avatar there is nothing to upload, so the changes are posted directly with a
        // null cover id.
        if (mNewAvatar == null) {
            sendUserInfo(name, null);
            return;
        }
        // The avatar is uploaded first, because the request needs the upload's id. On failure the
        // progress view is hidden and the edits remain on screen.
        new UploadFileHelper().uploadPhotoFile(this, mNewAvatar.getAbsolutePath(), new UploadFileHelper.UploadFileListener() {
            @Override
            public void onFailure(String errorCode) {
                hidenLoadProgress();
                UIUtils.showShortToast("头像上传失败");
            }

            @Override
            public void onResponse(UploadFileRes data) {
                // The progress view stays up until sendUserInfo's callback hides it.
                sendUserInfo(name, data.upload_file_id);
            }
        });
    }

    private void sendUserInfo(final String name, String coverId) {
        UserChangeInfoRequest request = new UserChangeInfoRequest(this);
        request.setUser_name(name);
        request.setCover_id(coverId);
        // The name is always sent, but the school year and grade are sent only when a grade was
        // chosen here.
        if (mNewGrade != null) {
            request.setSchool_year_id(mNewGrade[0]);
            request.setGrade_id(mNewGrade[2]);
        }
        request.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                // The result is applied on the UI thread, since it updates views and finishes the
                // screen.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                        // The local store changes only after the server accepts the request. The
                        // avatar path points at the crop file in this app's avatar folder, which
                        // getUserAvatar decodes.
                        EtsApplication.userLoginInfo.setUserName(name);
                        if (mNewAvatar != null) {
                            EtsApplication.userLoginInfo.setUserAvatar(mNewAvatar.getAbsolutePath());
                        }
                        if (mNewGrade != null) {
                            EtsApplication.userLoginInfo.setUserSchoolYearId(mNewGrade[0]);
                            EtsApplication.userLoginInfo.setUserSchoolYearName(mNewGrade[1]);
                            EtsApplication.userLoginInfo.setUserGradeId(mNewGrade[2]);
                            EtsApplication.userLoginInfo.setUserGradeName(mNewGrade[3]);
                        }
                        // This flag is how the me tab learns that it should show the new name and
                        // avatar.
                        EtsUtils.setMeTabFlushFlag(true);
                        UIUtils.showShortToast(getString(R.string.str_update_user_info_ok));
                        finish();
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                    }
                });
                // On error the local store is left unchanged and the screen stays open with the
                // pending edits, so saving can be tried again.
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }
}

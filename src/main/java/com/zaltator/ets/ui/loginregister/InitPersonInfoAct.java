/*
 * Collects a new user's avatar and name, uploads the avatar, then sends the name with the returned
 * file id before opening ChooseIdentityAct. The avatar comes from a popup that starts either the
 * camera or LocalPhotoSelectAct. Each result sets mImgCamearFile, and onActivityResult passes that
 * file to ImageCropAct. The crop writes into the crop directory under the same file name. When
 * that file exists after the crop returns, mCropImg holds it and submit can proceed. initData must
 * run before any picture is taken, because it creates the temp and crop directories those steps
 * write into.
 */
package com.zaltator.ets.ui.loginregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserChangeInfoRequest;
import com.zaltator.ets.request.point.pointbase.UploadFileRes;
import com.zaltator.ets.request.uploadfile.UploadFileHelper;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.addteacher.ChooseIdentityAct;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen where a newly registered user sets an avatar and a name before choosing the school stage
 * (ChooseIdentityAct).
 * Both are required to submit. Skipping uses the phone number as the name and the bundled default
 * avatar.
 */
public class InitPersonInfoAct extends BaseActivity {

    /**
     * Shows the cropped avatar once one exists; tapping it hides the keyboard and opens the
     * picture popup.
     */
    private CircleImageView mIvPersonIcon;
    private EditText mEtPersonName;
    private Button mBtnSubmit;

    private View mRootView; //用来定住popuwindow的显示位置；
    private SelectPicPopupWindow mSelectPicPopupWindow;
    private SelectPicPopupWindow.PopuWinClickListener mPopuWinClickListener;
    /**
     * onActivityResult dispatches on these request codes: the camera and photo codes lead to a
     * crop request, and the crop code sets the avatar.
     */
    public static final int GET_IMAGE_VIA_CAMERA = 1; //拍照获取方式
    public static final int GET_IMAGE_VIA_PHOTO = 2; //从相册获取;
    public static final int GET_IMAGE_VIA_SCROP = 3; //从图片剪切;

    /**
     * Intent extra keys that give ImageCropAct the absolute source path and the absolute path it
     * should write the crop to.
     */
    public static final String CROP_SRC_PICT_PATH = "crop_src_pict_path";
    public static final String CROP_DEST_PICT_PATH = "crop_dest_pict_path";

    public File mImgCamearFilePath; //图片拍照是保存文件目录；
    public File mImgCamearFile; //拍照获取的图片文件
    private File mCropImgDir; //剪切以后的图片目录
    /**
     * Set only in the crop-result branch, and only when the cropped file exists; submitPersonInfo
     * refuses to upload while it is null or missing.
     */
    private File mCropImg; //剪切以后的图片


    private ScrollView layoutScrollView;
    private LinearLayout layoutInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_init_person_info);
        // initData runs first so the title views are set up and both image directories exist
        // before initView wires the picture popup.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // The popup is created in initView, so it is released only if that step ran.
        if (null != mSelectPicPopupWindow){
            mSelectPicPopupWindow.release();
        }
        super.onDestroy();
    }

    private void initData() {
        // Empty left text, the page title and a right-hand skip item whose click calls gotoHere.
        initTitle("", "完善个人资料", "跳过");
        mTvLeft.setVisibility(View.INVISIBLE);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHere();
            }
        });
        // 拍照返回图片目录
        mImgCamearFilePath = new File(Environment.getExternalStorageDirectory(), "temp");
        // 剪切图片存放目录
        mCropImgDir = new File(Environment.getExternalStorageDirectory(), "crop");
        // 新建目录
        if (!mImgCamearFilePath.exists()) {
            // Camera shots land in temp, and crops go into crop under the same file name as their
            // source.
            mImgCamearFilePath.mkdirs();
        }
        if (!mCropImgDir.exists()) {
            mCropImgDir.mkdirs();
        }
    }

    /**
     * The default avatar is cached under "login_user_avatar" plus the phone number. The next screen
     * starts only when the image cache exists, so with a null cache skip does nothing. Unlike a
     * successful submit, this path does not call finish().
     */
    private void gotoHere() {
        // The name is set to the phone number before the cache check, so it changes even when the
        // cache is null and no screen is started.
        EtsApplication.userLoginInfo.setUserName(EtsApplication.userLoginInfo.getPhone());
        Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.def_student_avatar);
        ETSCache imgCache = ETSCache.getImgCache();
        if (imgCache != null){
            imgCache.put("login_user_avatar"
                    + EtsApplication.userLoginInfo.getPhone(),
                    default_bitmap);
            startActivity(new Intent(InitPersonInfoAct.this, ChooseIdentityAct.class));
        }
    }

    private void initView() {
        layoutScrollView = (ScrollView)findViewById(R.id.layout_scrollview);
        layoutInfo = (LinearLayout)findViewById(R.id.layout_info);
        mIvPersonIcon = (CircleImageView) findViewById(R.id.iv_person_icon);
        mIvPersonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            setPersonIcon(view);
            }
        });

        mEtPersonName = (EditText) findViewById(R.id.et_person_name);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPersonInfo();
            }
        });

        /* popuWindow弹出显示位置绑定的view */
        mRootView = findViewById(R.id.ll_root_view);
        // The listener keeps this activity as its context because takePhoto casts it to Activity
        // to start the camera for a result.
        mPopuWinClickListener = new PopuWinClickListener(this);
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, mPopuWinClickListener);


        //监听软键盘
        layoutScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当键盘弹出隐藏的时候会　调用此方法。
                final Rect rect = new Rect();
                // The visible frame's bottom rises when the soft keyboard opens, so the root
                // height minus that bottom gives the keyboard height.
                layoutScrollView.getWindowVisibleDisplayFrame(rect);
                final int screenHeight = layoutScrollView.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the rr.bottom is smaller than that before.
                final int keypadHeight = screenHeight - rect.bottom;
                // Above 100 px the keyboard counts as open. Example: root 1920, frame bottom 1100,
                // so 820 means open. A focused view at y 1050 with height 80 ends at 1130, past
                // 1100, so the view scrolls down 30. When the keyboard closes, the view scrolls
                // back to the top.
                if (keypadHeight > 100) {
                    // keyboard is opened
                    int[] location = new int[2];

                    final View focus = getCurrentFocus();
                    if (null != focus) {
                        focus.getLocationInWindow(location);
                        // How far the focused view's bottom edge sits below the visible frame; it
                        // is positive only when the view is hidden by the keyboard.
                        final int focusCutY = location[1] + focus.getHeight() - rect.bottom;

                        if (rect.bottom < location[1] + focus.getHeight()) {
                            layoutScrollView.scrollTo(0, layoutScrollView.getScrollY() + focusCutY);
                        }  // else don't scroll
                    }
                } else {
                    // keyboard is closed
                    layoutScrollView.scrollTo(0, 0);
                }
            }
        });



    }

    private void submitPersonInfo() {
        // The avatar is checked before the name, so without a crop the user sees the avatar prompt
        // even if the name is empty.
        if (null!= mCropImg && mCropImg.exists()){
            final String personName = mEtPersonName.getText().toString();
            if (StringUtils.strEmpty(personName)){
                UIUtils.showShortToast("设置姓名更方便同学和老师找到你噢！");
                return;
            }

            // Only reached with an existing cropped file and a non-empty name.
            updateUserAvatarReq(mCropImg,personName);

        }else{
            UIUtils.showShortToast("请设置头像");
        }
    }

    /**
     * 选择图片
     *
     */
    private void setPersonIcon(View parentView){
        //隐藏软键盘；
        InputMethodManager imm = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so the popup can appear at the bottom of mRootView.
        if(imm != null){
            imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
        }

        if (null != mSelectPicPopupWindow){
            //设置layout在PopupWindow中显示的位置
            mSelectPicPopupWindow.showAtLocation(mRootView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 头像选择弹窗的点击监听器
     *
     */
    class PopuWinClickListener extends SelectPicPopupWindow.PopuWinClickListener {
        /**
         * The activity passed in initView; takePhoto casts it to Activity.
         */
        private Context mContext;
        public PopuWinClickListener(Context context){
            mContext = context;
        }

        @Override
        public void cancle() {

        }

        @Override
        public void pickPhotoClick() {
            mSelectPicPopupWindow.dismiss();
            // The picker returns a list of file names and a directory, which onActivityResult
            // reads to build mImgCamearFile.
            Intent intent = new Intent(mContext, LocalPhotoSelectAct.class);
            startActivityForResult(intent, GET_IMAGE_VIA_PHOTO);
        }

        @Override
        public void takePhoto() {
            PackageManager pm = getPackageManager();
            // 是否有相机功能
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                mSelectPicPopupWindow.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //拍照图片存入临时目录
                mImgCamearFile = new File(mImgCamearFilePath, System.currentTimeMillis()
                        + ".png");
                Uri uri = Uri.fromFile(mImgCamearFile);
                intent.putExtra("orientation", 0);
                // The camera writes straight to mImgCamearFile, so the camera case in
                // onActivityResult reads nothing from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("return-data", true);

                ((Activity) mContext)
                        .startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            } else {
                UIUtils.showShortToast("相机应用不存在.");
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving mImgCamearFile and mCropImg unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The shot is already at mImgCamearFile; the branch below sends it to the crop.
                case GET_IMAGE_VIA_CAMERA:
                    break;
                case GET_IMAGE_VIA_PHOTO:
                    // A photo result without data returns before any crop is started.
                    if (data == null)
                        return;
                    ArrayList<String> photoName = data
                            .getStringArrayListExtra(
                                    "local_select_result_filename_list");
                    String strDir = data
                            .getStringExtra("local_select_result_file_dir");
                    // Only the first selected name is used. With no names, mImgCamearFile keeps
                    // its previous value, which the branch below may then crop again.
                    if (photoName != null && photoName.size() > 0) {
                        mImgCamearFile = new File(strDir, photoName.get(0));
                    }
                    break;
            }

            if (requestCode == GET_IMAGE_VIA_SCROP) {
                // The crop result must carry data and the target file must exist. Otherwise the
                // icon and mCropImg keep their previous values.
                if (data != null && mImgCamearFile != null) {
                    // Rebuilds the destination path given to ImageCropAct: crop directory plus the
                    // source file's name.
                    File cropped = new File(mCropImgDir, mImgCamearFile.getName());
                    if (cropped.exists()){
                        mCropImg = cropped;
                        Bitmap bitmap = BitmapFactory.decodeFile(mCropImg.getAbsolutePath());
                        mIvPersonIcon.updateBitmap(bitmap);
                    }
                }
            } else {
                // 判断文件是否存在；
                if (mImgCamearFile != null && mImgCamearFile.exists()) {
                    // 开始剪切图片;
                    Intent intent = new Intent(InitPersonInfoAct.this, ImageCropAct.class);
                    intent.putExtra(CROP_SRC_PICT_PATH,
                            mImgCamearFile.getAbsolutePath());
                    // Example: temp/123.png is cropped to crop/123.png, the same path the
                    // crop-result branch checks.
                    File cropTarget = new File(mCropImgDir, mImgCamearFile.getName());
                    intent.putExtra(CROP_DEST_PICT_PATH, cropTarget.getAbsolutePath());
                    startActivityForResult(intent, GET_IMAGE_VIA_SCROP);
                }
            }
        }
    }

    /**
     * Two chained requests: the file upload, then the info change using the upload's file id. The
     * progress shown here is hidden on each of the three outcomes.
     */
    private void updateUserAvatarReq(final File avatar, final String name) {
        showLoadProgress();
        UploadFileHelper myHelper = new UploadFileHelper();
        myHelper.uploadPhotoFile(InitPersonInfoAct.this, avatar.getAbsolutePath(), new UploadFileHelper.UploadFileListener() {
            @Override
            public void onFailure(String errorCode) {
                // On upload failure no info-change request is sent, and the name is not saved.
                hidenLoadProgress();
                UIUtils.showShortToast("头像上传失败");
            }

            @Override
            public void onResponse(UploadFileRes data) {
                UserChangeInfoRequest pointRequest = new UserChangeInfoRequest(InitPersonInfoAct.this);
                // The server id from the upload response becomes the user's cover id.
                pointRequest.setCover_id(data.upload_file_id);
                pointRequest.setUser_name(name);
                pointRequest.setUiDataListener(new UIDataListener<BaseRespone>() {
                    @Override
                    public void onSuccess(BaseRespone data) {
                        hidenLoadProgress();
                        // The local cropped file's path is stored as the avatar, not a server
                        // address.
                        EtsApplication.userLoginInfo.setUserAvatar(avatar.getAbsolutePath());
                        EtsApplication.userLoginInfo.setUserName(name);
                        UIUtils.showShortToast("初始化信息设置成功");
                        Intent mainIntent = new Intent(InitPersonInfoAct.this, ChooseIdentityAct.class);
                        InitPersonInfoAct.this.startActivity(mainIntent);
                        // finish removes this screen from the back stack, which skipping does not
                        // do.
                        InitPersonInfoAct.this.finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        hidenLoadProgress();
                        // Only the error code is passed on; errorMsg is not shown.
                        UIUtils.showErrorMsg(errorCode);
                    }
                });

                pointRequest.sendPostRequest();
            }
        });

    }


}

/*
 * Signs the user in and routes them on. login checks both fields, disables the button and shows
 * progress, then sends UserLoginRequest. Either onSuccess or onError re-enables the button and
 * hides the progress. A reply with a token is copied by saveLoginInfo into the shared
 * EtsApplication.userLoginInfo, which also starts fetching the avatar in the background. The next
 * screen then opens while this one stays, waiting for ClosePreLoginEvent.
 */
package com.zaltator.ets.ui.loginregister;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zaltator.ets.R;
import com.zaltator.ets.model.event.ClosePreLoginEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserLoginRequest;
import com.zaltator.ets.request.loginregister.UserLoginRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.main.UserLoginInfo;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * <b>登录</b>
 * Signs in with phone and password. On success the user is stored in EtsApplication.userLoginInfo
 * and the tabs open (for an account without a name, InitPersonInfoAct first); this page closes
 * when the tabs post ClosePreLoginEvent. An empty field or a
 * refused login shows its message and stays.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEtPhone;
    private EditText mEtPassword;
    private TextView mTvError;
    private Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPassword = (EditText) findViewById(R.id.et_login_password);
        mTvError = (TextView) findViewById(R.id.tv_login_error);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        // The last phone stays after a logout.
        mEtPhone.setText(EtsApplication.userLoginInfo.getPhone());
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is sent as typed, so spaces in it count.
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // The phone is checked first, so with both fields empty only the phone message shows.
        if (TextUtils.isEmpty(phone)) {
            showError(getString(R.string.str_login_phone_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.str_login_password_empty));
            return;
        }
        // INVISIBLE keeps the error line's space, so the form does not shift when a message comes
        // and goes.
        mTvError.setVisibility(View.INVISIBLE);
        // The button stays disabled until one of the listener methods runs, so a second tap cannot
        // send a second request meanwhile.
        mBtnLogin.setEnabled(false);
        showLoadProgress();
        UserLoginRequest request = new UserLoginRequest(this);
        request.setPhone(phone);
        // The request sends the password as its md5.
        request.setPassword(password);
        request.setUiDataListener(new UIDataListener<UserLoginRes>() {
            @Override
            public void onSuccess(UserLoginRes res) {
                hidenLoadProgress();
                mBtnLogin.setEnabled(true);
                // A success without data or without a token is handled as a failure, and nothing
                // is stored.
                if (res == null || res.getData() == null || TextUtils.isEmpty(res.getData().getToken())) {
                    showError(getString(R.string.str_login_fail));
                    return;
                }
                // The data is stored before the name check, so InitPersonInfoAct already finds the
                // token in userLoginInfo.
                saveLoginInfo(res.getData());
                if (TextUtils.isEmpty(res.getData().getUser_name())) {
                    // An account without a profile sets it first (avatar and name, then stage and
                    // goal); it counts as signed in from ChooseIdentityAct on.
                    EtsApplication.userLoginInfo.setIsLogined(false);
                    startActivity(new Intent(LoginActivity.this, InitPersonInfoAct.class));
                    return;
                }
                // This page is not finished here; ClosePreLoginEvent closes it.
                startActivity(new Intent(LoginActivity.this, MainTabAct.class));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                FileLogUtils.i(LOG_TAG, "login onError " + errorCode + " " + errorMessage);
                hidenLoadProgress();
                mBtnLogin.setEnabled(true);
                // The server's message is used when present, and an empty one falls back to the
                // generic failure text. The message shows both in the error line and as a toast.
                String msg = TextUtils.isEmpty(errorMessage) ? getString(R.string.str_login_fail) : errorMessage;
                showError(msg);
                UIUtils.showShortToast(msg);
            }
        });
        request.sendPostRequest();
    }

    private void showError(String msg) {
        mTvError.setText(msg);
        mTvError.setVisibility(View.VISIBLE);
    }

    private void saveLoginInfo(UserLoginRes.UserLoginData data) {
        UserLoginInfo info = EtsApplication.userLoginInfo;
        // An empty phone in the reply falls back to the typed one. That phone is also used in the
        // avatar file name.
        String phone = TextUtils.isEmpty(data.getPhone()) ? mEtPhone.getText().toString().trim() : data.getPhone();
        info.setPhone(phone);
        info.setToken(data.getToken());
        info.setUserName(data.getUser_name());
        info.setUserGradeId(data.getGrade_id());
        info.setUserGradeName(data.getGrade_name());
        info.setUserSchoolYearId(data.getSchool_year_id());
        info.setUserSchoolYearName(data.getSchool_year_name());
        info.setUserProvinceId(data.getProvince_id());
        info.setUserProvinceName(data.getProvince_name());
        info.setUserCityId(data.getCity_id());
        info.setUserCityName(data.getCity_name());
        // The avatar path is cleared first and set again only after loadAvatar has saved the new
        // picture. Without a URL, or when the load fails, it stays empty.
        info.setUserAvatar("");
        info.setIsLogined(true);
        loadAvatar(phone, data.getAvatar());
    }

    /**
     * Fetches the avatar picture into a local file for userLoginInfo; the me tab shows it on its
     * next refresh.
     */
    private void loadAvatar(final String phone, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // One file per phone in the app's files directory, so a later login with the same
                // phone overwrites it.
                File file = new File(EtsApplication.getContext().getFilesDir(), "avatar_" + phone + ".png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    EtsApplication.userLoginInfo.setUserAvatar(file.getAbsolutePath());
                    // The path is stored and the me tab flagged only after compress returns. An
                    // exception skips both and is only logged.
                    EtsUtils.setMeTabFlushFlag(true);
                } catch (Exception e) {
                    FileLogUtils.i(LOG_TAG, "save avatar " + e);
                } finally {
                    // The stream is closed on every path, and a failure to close is ignored.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 主界面已打开，关闭登录页
     */
    public void onEventMainThread(ClosePreLoginEvent event) {
        finish();
    }
}

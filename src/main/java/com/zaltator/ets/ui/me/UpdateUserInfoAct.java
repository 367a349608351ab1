package com.zaltator.ets.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserChangeInfoRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

/**
 * Edit the profile: shows the avatar and changes the name on the server (UserChangeInfoRequest);
 * the me tab shows the new name when it is shown again.
 */
public class UpdateUserInfoAct extends BaseActivity {

    private CircleImageView mCivAvatar;
    private EditText mEtUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_user_info);
        setPageTitle("修改个人信息");
        initTopBarView("", getString(R.string.str_update_user_info_title), "");
        mCivAvatar = (CircleImageView) findViewById(R.id.civ_update_user_avatar);
        mEtUserName = (EditText) findViewById(R.id.et_update_user_name);
        Button btnSave = (Button) findViewById(R.id.btn_update_user_save);
        mCivAvatar.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
        String userName = EtsApplication.userLoginInfo.getUserName();
        mEtUserName.setText(userName);
        if (userName != null) {
            mEtUserName.setSelection(userName.length());
        }
        btnSave.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                saveUserName();
            }
        });
    }

    private void saveUserName() {
        final String name = mEtUserName.getText().toString().trim();
        if (StringUtils.strEmpty(name)) {
            UIUtils.showShortToast(getString(R.string.str_update_user_name_empty));
            return;
        }
        if (StringUtils.equals2Str(name, EtsApplication.userLoginInfo.getUserName())) {
            finish();
            return;
        }
        if (UIUtils.showNetErrorToast()) {
            return;
        }
        showLoadProgress();
        UserChangeInfoRequest request = new UserChangeInfoRequest(this);
        request.setUser_name(name);
        request.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                        EtsApplication.userLoginInfo.setUserName(name);
                        EtsUtils.setMeTabFlushFlag(true);
                        UIUtils.showShortToast(getString(R.string.str_update_user_info_ok));
                        finish();
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                    }
                });
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }
}

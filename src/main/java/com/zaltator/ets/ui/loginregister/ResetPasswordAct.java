/*
 * Lets the signed-in user set a new password. One button asks the server to text a code to the
 * phone in EtsApplication.userLoginInfo. The other checks the typed code and passwords on the
 * device, then sends phone, code and password in one request. Both buttons use
 * OnViolentClickListener. Each reply comes back through a UIDataListener, and its view work is
 * posted with runUiThread. On success the screen closes.
 */
package com.zaltator.ets.ui.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.CodeSendGetPasswordRequest;
import com.zaltator.ets.request.loginregister.UserResetPasswordRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * 修改密码 (from the settings): sends a verification code to the account's phone
 * (CodeSendGetPasswordRequest), checks the code and the new password typed twice, then sets it
 * (UserResetPasswordRequest); the next sign-in needs the new password.
 */
public class ResetPasswordAct extends BaseActivity {

    private EditText mEtAuthCode;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private Button mBtnGetAuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password);
        setPageTitle("修改密码");
        initTopBarView("", "修改密码", "");
        ((TextView) findViewById(R.id.tv_reset_password_phone)).setText(EtsApplication.userLoginInfo.getPhone());
        mEtAuthCode = (EditText) findViewById(R.id.et_reset_password_code);
        mEtPassword = (EditText) findViewById(R.id.et_reset_password_new);
        mEtPasswordAgain = (EditText) findViewById(R.id.et_reset_password_again);
        mBtnGetAuthCode = (Button) findViewById(R.id.btn_reset_password_get_code);
        mBtnGetAuthCode.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                sendAuthCode();
            }
        });
        findViewById(R.id.btn_reset_password_submit).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                submit();
            }
        });
    }

    private void sendAuthCode() {
        if (UIUtils.showNetErrorToast()) {
            return;
        }
        // Disabled so a second tap cannot send another code while one request is pending;
        // enableGetCode turns it back on after either reply, with no countdown.
        mBtnGetAuthCode.setEnabled(false);
        CodeSendGetPasswordRequest request = new CodeSendGetPasswordRequest(this);
        request.setPhone(EtsApplication.userLoginInfo.getPhone());
        request.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                UIUtils.showShortToast("验证码已发送");
                enableGetCode();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showErrorMsg(errorCode);
                enableGetCode();
            }
        });
        request.sendPostRequest();
    }

    private void enableGetCode() {
        // Posted to the UI thread so the button is changed there, whichever thread delivers the
        // callback.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnGetAuthCode.setEnabled(true);
            }
        });
    }

    private void submit() {
        // The checks run in order (code, length, match, network), and the first failure shows its
        // toast and stops, so input mistakes are reported even when offline.
        if (!StringUtils.isDigitsNum(mEtAuthCode.getText().toString(), 4)) {
            UIUtils.showShortToast("验证码为4位数字");
            return;
        }
        String password = mEtPassword.getText().toString();
        // Length is measured after trim but the untrimmed text is sent: "  12345 " trims to 5
        // characters and is rejected, while " 123456" passes and is sent with its space.
        if (password.trim().length() < 6) {
            UIUtils.showShortToast("密码长度小于6");
            return;
        }
        // Compares the untrimmed texts, so a trailing space in only one field counts as a
        // mismatch.
        if (!password.equals(mEtPasswordAgain.getText().toString())) {
            UIUtils.showShortToast("两次输入的密码不一致");
            return;
        }
        if (UIUtils.showNetErrorToast()) {
            return;
        }
        // The dialog stays up until one of the two callbacks below hides it.
        showLoadProgress();
        UserResetPasswordRequest request = new UserResetPasswordRequest(this);
        request.setPhone(EtsApplication.userLoginInfo.getPhone());
        // The code is read again from the field; it is the same text that passed the 4-digit
        // check.
        request.setCode(mEtAuthCode.getText().toString());
        request.setPassword(password);
        request.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                        UIUtils.showShortToast("密码修改成功");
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
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }
}

/*
 * Lets the user enter a new phone number and a four-digit code, then returns the number to the
 * calling activity. The get-code button starts a countdown that the main handler drives by posting
 * delayed messages to itself. mCurrentGetAuthCodeTime is the shared state: getAuthCode reads it to
 * block restarts, and the handler decrements it. When the countdown ends, the handler restores the
 * button and writes StringUtils.getRandomStr(4) into the code field. Submit validates both fields
 * and, on success, sets RESULT_OK with a phone extra and calls back().
 */
package com.zaltator.ets.ui.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * 修改手机号码
 */
public class ChangePhoneAct extends BaseActivity {
    private Button mBtnGetAuthCode;//获取验证码按钮
    private Button mBtnSubmit;
    private EditText mEtUserPhone;//用户手机号码
    private EditText mEtAuthCode;
    /**
     * The what value for a countdown tick; the handler does nothing for any other value.
     */
    private static final int GET_AUTH_CODE_TIMER_WHAT = 1;
    private Handler mMainHanlder;
    private int mGetAuthCodeGapSecond = 10;//默认短信发送间隔10s
    private int mCurrentGetAuthCodeTime = 0;//当前发送获取验证码时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chanage_phone);
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        initTitle("","更换手机号码","");
        // Each tick shows the remaining seconds, decrements the counter and reposts itself one
        // second later. With a gap of 10, the button reads 等待10秒 at once and 等待1秒 after nine
        // seconds, then resets at ten seconds once the counter has reached 0.
        mMainHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GET_AUTH_CODE_TIMER_WHAT:
                        if (mCurrentGetAuthCodeTime < 1) {
                            mCurrentGetAuthCodeTime = 0;
                            mBtnGetAuthCode.setText("获取验证码");
                            mBtnGetAuthCode.setTextColor(0xff3ad56f);
                            mBtnGetAuthCode.setBackgroundResource(R.drawable.shape_green_stroke_round_30dp_cricle);
                            mEtAuthCode.setText(StringUtils.getRandomStr(4));//刷新随机验证码
                        } else {
                            mBtnGetAuthCode.setText("等待" + mCurrentGetAuthCodeTime + "秒");
                            mCurrentGetAuthCodeTime--;
                            mMainHanlder.sendEmptyMessageDelayed(GET_AUTH_CODE_TIMER_WHAT, 1000);//继续倒计时
                        }
                        break;
                }
            }
        };

        mEtUserPhone = (EditText) findViewById(R.id.et_user_phone);
        mEtAuthCode = (EditText) findViewById(R.id.et_auth_code);
        mBtnGetAuthCode = (Button) findViewById(R.id.btn_get_auth_code);
        mBtnGetAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮，检测输入是否合法
                submit();
            }
        });
    }

    /**
     * 检测手机号码和验证码，合法则返回
     */
    private void submit(){
        String phone = mEtUserPhone.getText().toString();
        if(!StringUtils.isPhone(phone)){
            UIUtils.showShortToast("手机号码格式不正确");
            return;
        }
        String code = mEtAuthCode.getText().toString();
        // Only a four-digit code passes. The phone check runs first, so when both fields are
        // invalid only the phone toast appears.
        if(!StringUtils.isDigitsNum(code,4)){
            UIUtils.showShortToast("验证码为4位数字");
            return;
        }
        Intent intent = new Intent();
        // The caller reads the validated number from the "phone" extra of the result intent.
        intent.putExtra("phone",phone);
        setResult(RESULT_OK,intent);
        back();
    }

    /**
     * 不在等待时段时，开始获取验证码倒计时
     */
    private void getAuthCode() {
        // Zero means no countdown is running, so taps during a countdown do nothing.
        if(mCurrentGetAuthCodeTime==0){
            mCurrentGetAuthCodeTime = mGetAuthCodeGapSecond;//发送时,重新设置时间
            mMainHanlder.sendEmptyMessage(GET_AUTH_CODE_TIMER_WHAT);
            // Gray styling marks the waiting state; the handler restores the green style when the
            // countdown ends.
            mBtnGetAuthCode.setTextColor(0xfffafafa);
            mBtnGetAuthCode.setBackgroundResource(R.drawable.shape_gray_solid_round_cricle);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void back() {
        super.back();
    }
}

/*
 * Settings screen that reads and writes its options in the "sys_common_setup_key"
 * SharedPreferences and links to other account and settings screens. initData loads the stored
 * values before initView binds the switches to them; each switch change is written straight back.
 * onStart redraws the three color circles from the stored scheme, and a phone change returns
 * through onActivityResult. Logging out asks the server, then finishes with result code 9 whether
 * the request succeeds or fails.
 */
package com.zaltator.ets.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserLogoutRequest;
import com.zaltator.ets.ui.loginregister.ChangePhoneAct;
import com.zaltator.ets.ui.loginregister.ResetPasswordAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.SwitchButton;

public class SetupAct extends BaseActivity{

    /**
     * Request code that onActivityResult matches to accept a new phone number.
     */
    public static final int CHANAGE_PHONE_REQUEST_CODE = 2;
    private LinearLayout mLlUpdatePassword;
    private LinearLayout mLlChanagePhone;
    private SwitchButton mSbAutoStartPlay;
    private SharedPreferences mSharePref;
    private boolean isAutoStartPlay;
    private LinearLayout mLlSetupColor;
    private SwitchButton mSbAutoEndRecord;
    private boolean isAutoEndRecod;
    private LinearLayout mLlClearCache;
    private LinearLayout mLlCheckUpdate;
    private LinearLayout mLlAboutApp;
    private View mFirstCircle;
    private View mSecondCircle;
    private View mThreeCircle;
    private TextView mTvPrePhone;
    private TextView mTvSubjectCacheSize;
    private TextView mTvAppVersion;
    private TextView mTvExitLogin;
    /**
     * Stored color scheme number; 2 picks one circle set and any other value, including the
     * default 1, picks the other.
     */
    private int mCurrentSelectColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup);
        // initData must run first, since initView reads the loaded flags to set the switches'
        // initial states.
        initData();
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so returning to this screen shows the scheme currently stored
        // rather than the one loaded in onCreate.
        mCurrentSelectColor = mSharePref.getInt("sound_tips_line_num_on_share_pref", 1);
        // For example, a stored 2 gives green, orange and red circles, while 1 gives blue, orange
        // and rose red.
        if (mCurrentSelectColor == 2) {
            mFirstCircle.setBackgroundResource(R.drawable.shape_green_soild_circle);
            mSecondCircle.setBackgroundResource(R.drawable.shape_orange_soild_circle);
            mThreeCircle.setBackgroundResource(R.drawable.shape_red_soild_circle);
        } else {
            mFirstCircle.setBackgroundResource(R.drawable.shape_blue_soild_circle);
            mSecondCircle.setBackgroundResource(R.drawable.shape_orange_soild_circle);
            mThreeCircle.setBackgroundResource(R.drawable.shape_rose_red_soild_circle);
        }
    }

    private void initData() {
        mSharePref = getSharedPreferences("sys_common_setup_key", Context.MODE_PRIVATE);
        // Both switches default to on when nothing has been stored yet.
        isAutoStartPlay = mSharePref.getBoolean("is_auto_start_play", true);
        isAutoEndRecod = mSharePref.getBoolean("is_auto_end_recod", true);
        mCurrentSelectColor = mSharePref.getInt("sound_tips_line_num_on_share_pref", 1);
    }

    private void initView() {
        initTitle("", "设置", "");
        mFirstCircle = findViewById(R.id.v_first_circle);
        mSecondCircle = findViewById(R.id.v_second_circle);
        mThreeCircle = findViewById(R.id.v_three_circle);
        mLlUpdatePassword = (LinearLayout) findViewById(R.id.ll_update_password);
        mLlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
        mLlChanagePhone = (LinearLayout) findViewById(R.id.ll_update_phone);
        mLlChanagePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chanagePhone();
            }
        });
        mSbAutoStartPlay = (SwitchButton) findViewById(R.id.sb_auto_play);
        mSbAutoStartPlay.setChecked(isAutoStartPlay);
        mSbAutoStartPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                autoStartPlay(isChecked);
            }
        });
        mSbAutoEndRecord = (SwitchButton) findViewById(R.id.sb_auto_record);
        mSbAutoEndRecord.setChecked(isAutoEndRecod);
        mSbAutoEndRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                autoEndRecord(isChecked);
            }
        });
        mLlSetupColor = (LinearLayout) findViewById(R.id.ll_setup_color);
        mLlSetupColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupColor();
            }
        });
        mLlClearCache = (LinearLayout) findViewById(R.id.ll_clear_subject_cache);
        mLlClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSujectCache();
            }
        });
        findViewById(R.id.ll_download_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetupAct.this, DownloadCenterAct.class));
            }
        });
        mLlCheckUpdate = (LinearLayout) findViewById(R.id.ll_check_update);
        mLlCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
        mLlAboutApp = (LinearLayout) findViewById(R.id.ll_about_app);
        mLlAboutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutApp();
            }
        });
        mTvPrePhone = (TextView) findViewById(R.id.tv_pre_phone);
        // Shows the phone number of the logged-in user; onActivityResult can replace it after a
        // change.
        mTvPrePhone.setText(EtsApplication.userLoginInfo.getPhone());
        mTvSubjectCacheSize = (TextView) findViewById(R.id.tv_subject_cache);
        mTvSubjectCacheSize.setText("300M");
        mTvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        mTvAppVersion.setText("V 1.0");
        mTvExitLogin = (TextView) findViewById(R.id.tv_exist_login);
        mTvExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLogin();
            }
        });
    }

    private void exitLogin() {
        //服务器退出登录
        UserLogoutRequest req = new UserLogoutRequest(this);
        req.setUiDataListener(new UIDataListener() {
            @Override
            public void onSuccess(BaseRespone data) {
                loginout();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                loginout();
            }
        });
        req.sendPostRequest();

    }

    private void loginout() {
        Intent intent = new Intent();
        // Result code 9 carries an empty intent; the caller decides what logout means.
        setResult(9, intent);
        finish();
    }

    private void aboutApp() {
        UIUtils.showShortToast("关于E听说");
    }

    private void checkUpdate() {
        UIUtils.showShortToast("检查更新");
    }

    private void clearSujectCache() {
        UIUtils.showShortToast("清除题目缓存");
    }

    private void setupColor() {
        Intent intent = new Intent(this, SetupColorAct.class);
        startActivity(intent);
    }

    private void autoEndRecord(boolean enabled) {
        isAutoEndRecod = enabled;
        // commit() writes synchronously, so the new value is stored before this returns.
        mSharePref.edit().putBoolean("is_auto_end_recod", enabled).commit();
    }

    private void autoStartPlay(boolean enabled) {
        isAutoStartPlay = enabled;
        // The field and the stored preference are updated together, so both hold the same value.
        mSharePref.edit().putBoolean("is_auto_start_play", enabled).commit();
    }

    private void chanagePhone() {
        Intent intent = new Intent(this, ChangePhoneAct.class);
        startActivityForResult(intent, CHANAGE_PHONE_REQUEST_CODE);

    }

    private void updatePassword() {
        Intent intent = new Intent(this, ResetPasswordAct.class);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the phone-change request is handled, and the returned
        // "phone" extra is shown only if StringUtils.isPhone accepts it.
        if (resultCode == RESULT_OK && requestCode == CHANAGE_PHONE_REQUEST_CODE) {
            String phone = data.getStringExtra("phone");
            if (StringUtils.isPhone(phone)) {
                mTvPrePhone.setText(phone);
            }
        }
    }
}

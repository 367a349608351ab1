/*
 * Decides what the first screen shows and where the app goes next. On a root launch it presets
 * config defaults, sends the system config and ad list requests, then either waits one second on
 * the splash image or shows the stored startup ad with a per-second countdown driven by mHandler.
 * Countdown end, skip, the one-second delay and a setup error all lead to the guide page, unless
 * the privacy page has been opened. A newer server privacy version opens that page, and its
 * result, or the ad page's result, decides between the guide page and finishing.
 * isAllowJumpPrivacy and isJumpPrivacyAct are shared across these callbacks so the paths do not
 * both fire.
 */
package com.zaltator.ets.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.AdvertisementListRequest;
import com.zaltator.ets.request.resource.AdvertisementListRes;
import com.zaltator.ets.request.system.SystemConfigRequest;
import com.zaltator.ets.ui.banner.BannerAct;
import com.zaltator.ets.ui.loginregister.GuidePageActivity;
import com.zaltator.ets.ui.loginregister.UserPrivacyTipAct;
import com.zaltator.ets.utils.AdvertisementUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.LocationUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.SystemInfoUtils;

/**
 * <b>启动页面</b>显示启动页或启动广告，并判断隐私版本
 * 系统设置接口会返回 MobilePrivacyVersion，如果大于0且大于本地版本，说明有隐私文案需要更新
 * 1、 无广告时显示启动页1秒后进入引导页
 * 2、 有广告时显示广告页并倒计时，倒计时结束或点击跳过后进入引导页
 * 3、 点击H5类型的广告进入对应页面
 */
public class SplashScreenActivity extends BaseSimpleAct {

    private static final int REQUEST_JUMP_ADVERTISEMENT = 1; // 启动广告为H5页面
    private static final int REQUEST_JUMP_PRIVACY = 2; // 隐私更新
    private boolean isAllowJumpPrivacy = true; // 是否允许跳转隐私
    private boolean isJumpPrivacyAct = false; // 是否进入隐私页面，已进入隐私页面则启动任务余下的任务不在继续执行
    private boolean isJumpPocket = false;
    private TextView mTvSkip;
    private ImageView mIvSplash, mIvAdvertisement;
    private FrameLayout mLayoutAdvertisement;
    /**
     * Seconds left on the ad countdown, set from the configured countdown time and lowered by one
     * on each timer message.
     */
    private int mCurrentAdTime;
    /**
     * 消息计时器，用于广告倒计时及延时任务
     */
    private Handler mHandler;
    private final static int TIMER_ADVERTISEMENT_WHAT = 1;
    /**
     * Startup ad from AdvertisementUtils, or null when there is none; the ad click listener reads
     * it, and the ad image it is attached to is made visible only when it is non-null.
     */
    private AdvertisementListRes.Advertisement mAdvertisement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_screen);
        FileLogUtils.i(LOG_TAG,"systemInfo = "+ SystemInfoUtils.getAppInfo()
                        +"\r\ngetBaseFold APP_BASE_USER_DIR = "+ SystemConstant.APP_BASE_USER_DIR
                        +"\r\npocketVersion = "+PocketCourseHelper.getPocketVersion()
                        +"\r\nHAS_LOG = 7\r\nOPEN_TC_AGENT = 1\r\nHOST_IP = http://api.example");
        // When this activity is not the root of its task, it finishes at once without building
        // views or sending any request.
        if (!isTaskRoot()) {
            FileLogUtils.i(LOG_TAG, "the activity is not taskroot,finish.");
            finish();
        } else {
            try {
                initView();
                initData();
            } catch (Exception e) {
                FileLogUtils.i(LOG_TAG, "Exception: " + e);
                // A setup failure still moves on to the guide page, unless the privacy page is
                // already open, in which case its result decides the next step.
                if (!isJumpPrivacyAct) {
                    jumpGudiePageAct();
                }
            }
        }
    }

    public void initView() {
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
        mIvAdvertisement = findViewById(R.id.iv_advertisement);
        mLayoutAdvertisement = findViewById(R.id.layout_advertisement);
        mTvSkip = findViewById(R.id.tv_skip);
        // 跳过
        mTvSkip.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                // Once the privacy page is open the skip does nothing; otherwise pending ticks are
                // removed first so no later tick fires a second jump.
                if (!isJumpPrivacyAct) {
                    mHandler.removeMessages(TIMER_ADVERTISEMENT_WHAT);
                    jumpGudiePageAct();
                }
            }
        });
        // 广告
        mIvAdvertisement.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                int jumpType = mAdvertisement.getJumpType();
                // Only jump type 2 reacts to a click; the countdown stops and isAllowJumpPrivacy
                // is cleared so a late config response cannot open the privacy page over the ad
                // page, whose result is handled in onActivityResult.
                if (jumpType == 2) {
                    mHandler.removeMessages(TIMER_ADVERTISEMENT_WHAT);
                    isAllowJumpPrivacy = false;
                    // 跳转到H5页面
                    Intent intent = new Intent(SplashScreenActivity.this, BannerAct.class);
                    intent.putExtra("url",mAdvertisement.getUrl());
                    startActivityForResult(intent,REQUEST_JUMP_ADVERTISEMENT);
                    // 日志上传
                    LogCollectorReportRequest.init().setAdStartupClick(mAdvertisement.getJumpType(),mAdvertisement.getId());
                }
            }
        });
        mLayoutAdvertisement.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) mIvSplash.getLayoutParams();
        int screenWidth = DisplayUtils.getDisplayWidth();
        // Height keeps a 1080 by 1552 ratio to the screen width; multiplying before dividing keeps
        // integer precision, e.g. a width of 720 gives 720*1552/1080 = 1034.
        int screenHeight = screenWidth*1552/1080;
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        FileLogUtils.i(LOG_TAG,"flushView image = ["+screenWidth+","+screenHeight+"] ,screen = ["+screenWidth+","+DisplayUtils.getDisplayHeight()+"]");

    }

    private void initData() {
        // 预置系统配置默认值
        EtsUtils.setConfigUserComplain("1");
        EtsUtils.setConfigPolicyControl("1");
        EtsUtils.setConfigNameValidate("1");
        EtsUtils.setConfigNameRemind("0");
        EtsUtils.setConfigEduComment("1");
        // 预置我的课程开关默认为关闭
        EtsUtils.setMyCourseOpen("0");

        // 系统设置信息接口
        getSystemConfigInfo();

        // 获取启动广告接口
        getAdvertisement();

        // 加载Handler，用于计时器
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each tick lowers the count and redraws the label, then jumps at zero or queues
                // the next tick; with a countdown of 3 the label reads 2, 1, 0 at one-second steps
                // and the jump comes about three seconds after the ad appears. A countdown of zero
                // or less jumps on the first tick, after one second.
                if (msg.what == TIMER_ADVERTISEMENT_WHAT) {
                    mCurrentAdTime--;
                    String skip = mCurrentAdTime + " 跳过";
                    mTvSkip.setText(skip);
                    if (mCurrentAdTime <= 0) { // 广告结束
                        if (!isJumpPrivacyAct) {
                            jumpGudiePageAct();
                        }
                    }else {
                        mHandler.sendEmptyMessageDelayed(TIMER_ADVERTISEMENT_WHAT, 1000);
                    }
                }
                return true;
            }
        });

        mAdvertisement = AdvertisementUtils.getStartupAd();
        // Without a startup ad the splash image stays up and one delayed runnable goes to the
        // guide page after one second, again skipped when the privacy page is open.
        if (null == mAdvertisement) {
            FileLogUtils.i(LOG_TAG, "initData mAdvertisement = null");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileLogUtils.i(LOG_TAG, "postDelayed isJumpPrivacyAct = " + isJumpPrivacyAct);
                    if (!isJumpPrivacyAct) {
                        jumpGudiePageAct();
                    }
                }
            }, 1000);
        }else {
            // With an ad, the splash image is hidden, the ad layout and skip label are shown, and
            // the first tick is queued one second later.
            mIvSplash.setVisibility(View.GONE);
            mLayoutAdvertisement.setVisibility(View.VISIBLE);
            String filePath = mAdvertisement.getFilePath();
            FileLogUtils.i(LOG_TAG, "initData mAdvertisement != null filePath = " + filePath);
            Bitmap bitmap = AdvertisementUtils.getStartUpAdBitmap(filePath);
            mIvAdvertisement.setImageBitmap(bitmap);
            mCurrentAdTime = EtsUtils.getConfigCountdownTime();
            String skip = mCurrentAdTime + " 跳过";
            mTvSkip.setText(skip);
            mHandler.sendEmptyMessageDelayed(TIMER_ADVERTISEMENT_WHAT, 1000);
            // 日志上传
            LogCollectorReportRequest.init().setAdStartupShow(mAdvertisement.getJumpType(),mAdvertisement.getId());
        }

        // Location starts two seconds after startup, whether or not an ad is shown, and also when
        // the splash has already gone on (onDestroy clears only mHandler).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动定位
                startLocation();
            }
        }, 2 * 1000);
    }

    /**
     * 进入引导页
     */
    public void jumpGudiePageAct() {
        // Cleared first so a system config response arriving after this point cannot open the
        // privacy page; finish then lets the guide page replace this activity.
        isAllowJumpPrivacy = false;
        Intent mainIntent =  new Intent(this, GuidePageActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * 启动定位服务
     */
    public void startLocation() {
        LocationUtils.getInstance().startLocation(this);
    }

    public void getSystemConfigInfo() {
        FileLogUtils.i(LOG_TAG,"getSystemConfigInfo 0");
        SystemConfigRequest request = new SystemConfigRequest(this);
        request.setUiDataListener(new UIDataListener<SystemConfigBean>() {
            @Override
            public void onSuccess(SystemConfigBean data) {
                FileLogUtils.i(LOG_TAG,"getSystemConfigInfo 1");
                if (null != data) {
                    // The version is kept in mPrivacyVersion so it can be saved once the privacy
                    // page returns RESULT_OK; a null body skips the check but is still passed to
                    // setSystemConfigBeanInfo.
                    mPrivacyVersion = data.getMobilePrivacyVersion();
                    judgePrivacyVersion();
                }
                FileLogUtils.i(LOG_TAG,"getSystemConfigInfo 2");
                EtsUtils.setSystemConfigBeanInfo(data);
                FileLogUtils.i(LOG_TAG,"getSystemConfigInfo 3");
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
        request.sendPostRequest();
    }

    /**
     * Server privacy version from the last config response; null until one arrives, and saved
     * through EtsUtils only after the privacy page returns RESULT_OK.
     */
    private String mPrivacyVersion = null;

    /**
     * 对比隐私版本
     */
    public void judgePrivacyVersion() {
        // Both versions are parsed as integers; the page opens only when the server version is
        // positive and higher, e.g. server 3 with local 2 opens it, server 0 never does.
        String pricacyVersion = EtsUtils.getPrivacyVersion();
        int netVeriosn = StringUtils.parseInt(mPrivacyVersion);
        int localVersion = StringUtils.parseInt(pricacyVersion);

        FileLogUtils.i(LOG_TAG, "judgePrivacyVersion [ local = " + pricacyVersion + " , net = " + mPrivacyVersion + "]");
        if (netVeriosn > 0) {
            if (netVeriosn > localVersion) {
                FileLogUtils.i(LOG_TAG, "judgePrivacyVersion isAllowJumpPrivacy = " + isAllowJumpPrivacy);
                // Setting isJumpPrivacyAct here stops the skip, countdown, delayed and error paths
                // from also going to the guide page, leaving that to onActivityResult.
                if (isAllowJumpPrivacy) {
                    isJumpPrivacyAct = true;
                    startActivityForResult(new Intent(this, UserPrivacyTipAct.class), REQUEST_JUMP_PRIVACY);
                    overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
                }
            }
        }
    }

    /**
     * 进入Activity回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogUtils.i(LOG_TAG,"onActivityResult mPrivacyVersion = " + mPrivacyVersion);
        // RESULT_OK from the privacy page stores the server version through EtsUtils and then goes
        // to the guide page; RESULT_OK from the ad page goes there directly.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_JUMP_PRIVACY) {
                EtsUtils.setPricacyVersion(mPrivacyVersion);
                jumpGudiePageAct();
            } else if (requestCode == REQUEST_JUMP_ADVERTISEMENT) {
                jumpGudiePageAct();
            }
        } else if (isJumpPocket) {
            FileLogUtils.i(LOG_TAG, "onActivityResult: isJumpPocket");
            jumpGudiePageAct();
        } else {
            // Any other result, such as backing out of the privacy or ad page, finishes the splash
            // without reaching the guide page.
            finish();
        }
    }
    /**
     * 获取启动广告列表
     */
    private void getAdvertisement(){
        // 获取启动广告接口
        AdvertisementListRequest request = new AdvertisementListRequest(this);
        request.setUiDataListener(new UIDataListener<AdvertisementListRes>() {
            @Override
            public void onSuccess(AdvertisementListRes data) {
                // Only a successful response is handed to AdvertisementUtils; errors are ignored.
                AdvertisementUtils.setAdvertisementListData(data);
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
        request.sendPostRequest();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and the one-second guide jump so neither runs after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}

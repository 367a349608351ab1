/*
 * Hosts the app's main screen: a bottom tab bar with learn, exam, task, an optional pocket course
 * tab and a me tab, each backed by a fragment and a custom indicator view. onCreate reads a gift
 * from the launch intent, builds the tabs, fires the startup requests and registers a push alias.
 * Server replies are stored through EtsUtils and then pushed into the tab fragments or the task
 * badge. Push notifications reach the screen through the first onResume, onNewIntent or a
 * message-centre result, and all three paths end in initMiPushIntent. Bus events refresh cached
 * data and fragments. showMainTipDialog shows at most one startup dialog per call, in a fixed
 * priority order.
 */
package com.zaltator.ets.ui.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.OnLoadEcardListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.model.bean.TokenUidBean;
import com.zaltator.ets.model.bean.UserExtendInfoRes;
import com.zaltator.ets.model.event.CenterMsgChangedEvent;
import com.zaltator.ets.model.event.ClosePreLoginEvent;
import com.zaltator.ets.model.event.EcardChangeSuccessEvent;
import com.zaltator.ets.model.event.EcardDataScuccessEvent;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.model.event.UpdateLastFileEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.homework.HomeworkListV2Request;
import com.zaltator.ets.request.loginregister.UserExtendInfoRequest;
import com.zaltator.ets.request.msg.NotifyListRequest;
import com.zaltator.ets.request.msg.NotifyListRes;
import com.zaltator.ets.request.msg.SetPushOptionRequest;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.policy.PolicyUploadInfoRequest;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.AdvertisementListRes;
import com.zaltator.ets.request.resource.EcardGetRes;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.system.GetRecordRequest;
import com.zaltator.ets.request.system.GetRecordRes;
import com.zaltator.ets.request.system.SetRecordRequest;
import com.zaltator.ets.request.system.SystemConfigRequest;
import com.zaltator.ets.request.system.SystemMsgManager;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.frg.TabExamFrg;
import com.zaltator.ets.ui.frg.TabLearnFrg;
import com.zaltator.ets.ui.frg.TabMeFrg;
import com.zaltator.ets.ui.frg.TabTaskFrg;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.utils.AdvertisementUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EcardChangeUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.TabUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.VersionUtils;
import com.tendcloud.tenddata.TCAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainTabAct extends BaseActivity {
    private TabHost mTabHost;
    /**
     * Tab tags shared by TabHost, tabSelect and goSpecifyTab; a tag with no added tab, such as
     * TAB_POCKET when the pocket tab is off, selects nothing.
     */
    public static final String TAB_LEARN = "TAB_LEARN";
    public static final String TAB_EXAM = "TAB_EXAM";
    public static final String TAB_TASK = "TAB_TASK";
    public static final String TAB_POCKET = "TAB_POCKET";
    public static final String TAB_ME = "TAB_ME";

    /**
     * Holds the last tab icon animation that was started; every select method overwrites it with
     * the drawable it just set.
     */
    private AnimationDrawable mTabAnimation;
    private ImageView mIvLearn;
    private TextView mTvLearnTitle;
    private ImageView mIvExam;
    private TextView mTvExamTitle;
    private TextView mTvTaskTitle;
    private TextView mTvTaskNum;
    private ImageView mIvTask;
    private TabLearnFrg mTabLearnFrg;
    private TabExamFrg mTabExamFrg;
    private TabTaskFrg mTabTaskFrg;
    private ImageView mIvMe;
    private TextView mTvMeTitle;
    private ImageView mIvPocket;
    private TextView mTvPocketTitle;
    /**
     * False until the first onResume after initData; onResume uses it to handle the launch
     * intent's push exactly once.
     */
    private boolean isResumed = false;

    /**
     * Gift passed in the launch intent, or null; read by showMainTipDialog.
     */
    private EcardGetRes.Gift mGift;

    /**
     * Set the first time showMainTipDialog considers the gift, even if the dialog is not shown, so
     * the gift is offered at most once per activity instance.
     */
    private boolean isShowGiftEcard = false;

    /**
     * Keeps the main advertisement to one showing per activity instance.
     */
    private boolean isShowMainAd = false;

    /**
     * Set asynchronously by getShowRealNameRemind and cleared the first time showMainTipDialog
     * consumes it.
     */
    private boolean mShowRealNameRemind = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the gift must be read before anything can call showMainTipDialog, and
        // the views must exist before initData calls tabSelect and the fragments are used. The
        // push alias is set last and only reads the stored token.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);
        setPageTitle("主界面");
        EtsApplication.userLoginInfo.setIsLogined(true);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        initView();
        initData();
        setMiPushAlias();
    }

    /**
     * Copies the serialized gift extra into mGift, or resets it to null when the intent lacks it.
     */
    public void initIntent(){
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_ecard_get_bean_key")) {
            mGift = (EcardGetRes.Gift) intent.getSerializableExtra("key_ecard_get_bean_key");
        } else {
            mGift = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A running instance gets the new intent here; since setIntent is not called, getIntent
        // still returns the launch intent, so the push extras are handled directly from the
        // argument.
        super.onNewIntent(intent);
        initMiPushIntent(intent);
        if (intent != null && intent.hasExtra("key_go_tab_learn")) {
            boolean isGoTabLearn = intent.getBooleanExtra("key_go_tab_learn", false);
            if (isGoTabLearn) {
                goTabLearn();
            }
        }
    }

    /**
     * 处理推送点击事件
     */
    private void initMiPushIntent(Intent intent){
        // Routes a notification click. "account_list" opens the card list. Any other type needs
        // both a type and a card id. If the card is already the current one, the task tab opens at
        // once. Otherwise a loading view is shown, the card is loaded first, and the task tab
        // opens on success. On failure the loading view is hidden and the error is shown as a
        // toast. Intents without the action extra are ignored.
        FileLogUtils.i(LOG_TAG, "initMiPushIntent: " + (intent != null && intent.hasExtra("key_notify_action")));
        if (intent !=null && intent.hasExtra("key_notify_action")){
            String type = intent.getStringExtra("key_notify_action");
            final String ecardId = intent.getStringExtra("key_notify_ecard_id");
            FileLogUtils.i(LOG_TAG, "initMiPushIntent type = " + type + ", ecardId = " + ecardId + ", currEcardId = " + EtsUtils.getResEcardId());
            if ("account_list".equals(type)){
                startActivity(new Intent(MainTabAct.this, EcardListAct.class));
            } else {
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(ecardId)){
                    if (ecardId.equals(EtsUtils.getResEcardId())){
                        goTabTask(type);
                    } else {
                        showDuckLoadView();
                        OnLoadEcardListener onLoadEcardListener = new OnLoadEcardListener() {
                            @Override
                            public void loadSuccess(int status, ResourceHomeRes resourceHome,ResourceListRes resourceListRes) {
                                // goTabTask hides the loading view, so the success path needs no
                                // hide of its own.
                                goTabTask(type);
                            }

                            @Override
                            public void loadFail(String errorCode, String errorMessage) {
                                hideDuckLoadView(0, null);
                                UIUtils.showShortToast(errorMessage);
                            }
                        };
                        // Flags the learn fragment before the card switch so it knows the reload
                        // came from a message.
                        if (mTabLearnFrg != null){
                            mTabLearnFrg.setFromMsgCenter(true);
                        }
                        EcardChangeUtils.getInstance().loadEcardFormMsg(MainTabAct.this, ecardId, onLoadEcardListener);
                    }
                }
            }
        }
    }

    public void initView() {
        // TabHost needs setup() before tabs can be added when it is found by id instead of through
        // a TabActivity.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mTabWidget.setDividerDrawable(null);

        // TabUtils reports each tab change to tabSelect, which restyles the indicators.
        TabUtils mTabUtils = new TabUtils(this, mTabHost, R.id.realtabcontent,
                new TabUtils.OnTabChangeListener() {

                    @Override
                    public void tabChange(String tabTag) {
                        tabSelect(tabTag);
                    }
                });
        LayoutInflater inflater = LayoutInflater.from(this);
        // learn tab
        View tabLearn = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_LEARN).setIndicator(tabLearn),
                TabLearnFrg.class, null);
        // Each fragment reference is taken straight after its addTab; later code null-checks these
        // references before use.
        mTabLearnFrg = (TabLearnFrg) mTabUtils.getFragmentByTag(TAB_LEARN);
        mIvLearn = (ImageView) tabLearn.findViewById(R.id.iv_tab_icon);
        mTvLearnTitle = (TextView) tabLearn.findViewById(R.id.tv_tab_title);
        // exam tab
        View tabExam = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_EXAM).setIndicator(tabExam),
                TabExamFrg.class, null);
        mTabExamFrg = (TabExamFrg) mTabUtils.getFragmentByTag(TAB_EXAM);
        mIvExam = (ImageView) tabExam.findViewById(R.id.iv_tab_icon);
        mTvExamTitle = (TextView) tabExam.findViewById(R.id.tv_tab_title);
        // task tab
        View tabTask = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_TASK).setIndicator(tabTask),
                TabTaskFrg.class, null);
        mTabTaskFrg = (TabTaskFrg) mTabUtils.getFragmentByTag(TAB_TASK);
        mIvTask = (ImageView) tabTask.findViewById(R.id.iv_tab_icon);
        mTvTaskTitle = (TextView) tabTask.findViewById(R.id.tv_tab_title);
        mTvTaskNum = (TextView) tabTask.findViewById(R.id.tv_tab_num);
        // pocket tab
        Fragment pocketFrg = null;
        FileLogUtils.i(LOG_TAG, "init pocket 0");
        // The pocket tab is added only when EtsUtils enables it and the helper returns a fragment.
        // Only the fragment's class is passed to TabUtils. When the tab is skipped, mIvPocket and
        // mTvPocketTitle stay null, and tabPocketSelect checks for that.
        if (EtsUtils.isOpenTabPocket()){
            FileLogUtils.i(LOG_TAG, "init pocket 1");
            pocketFrg = PocketCourseHelper.getInstance().getPocketFrg(this);
            if (pocketFrg != null){
                FileLogUtils.i(LOG_TAG, "init pocket 2");
                View tabPocket = inflater.inflate(R.layout.item_tab, mTabWidget, false);
                mTabUtils.addTab(mTabHost.newTabSpec(TAB_POCKET).setIndicator(tabPocket),
                        pocketFrg.getClass(), null);
                mIvPocket = (ImageView) tabPocket.findViewById(R.id.iv_tab_icon);
                mTvPocketTitle = (TextView) tabPocket.findViewById(R.id.tv_tab_title);
            }
        }
        // me tab
        View tabMe = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_ME).setIndicator(tabMe),
                TabMeFrg.class, null);
        mIvMe = (ImageView) tabMe.findViewById(R.id.iv_tab_icon);
        mTvMeTitle = (TextView) tabMe.findViewById(R.id.tv_tab_title);
        //公共动画初始化
        initDuckLoadView();
    }

    public void initData() {
        // Marks the exam tab for a refresh, then styles the learn tab as selected to match the
        // first tab added.
        EtsUtils.setExamTabFlushFlag(true);
        tabSelect(MainTabAct.TAB_LEARN);
        AudioSyncMobileRequestHelper.getInstance().initData();
        clearFlag();
        //App启动重置紧急状态 为未展示
        DialogUtils.isShowUrgentDialog = false;
        //检查app更新
        VersionUtils.autoCheckUpdate(this, null);
        //系统消息
        SystemMsgManager.showSystemMsgDialog(this);
        // Reset here so the following onResume takes its first-resume branch.
        isResumed = false;
        //检查通用文件
        DownloadCommonUtils.getInstance().checkCommonFile(this, null);
        //获取系统配置信息
        getSystemConfigInfo();
        //获取消息列表
        getCenterMsgData();
        //获取用户扩展信息
        getUserExtentInfo();
        // Starts the real-name record query; its answer only matters if showMainTipDialog runs
        // after the reply arrives.
        getShowRealNameRemind();
        //上传政策信息
        PolicyUploadInfoRequest infoRequest = new PolicyUploadInfoRequest(this);
        infoRequest.sendPostRequest();
        //通知关闭预登录
        EventBus.getDefault().post(new ClosePreLoginEvent());
    }

    public void clearFlag(){
        // Removes every shared-preference entry under these two prefixes and a special stop-record
        // key on each launch.
        SysSharePrefUtils.clearAllTagByPrefix("zip_flag_");
        SysSharePrefUtils.clearAllTagByPrefix(EtsUtils.getLastSetListPrefix());
        EtsUtils.removeSpecialStopRecordKey();
    }

    /**
     * Stores the server's system config on success; errors are ignored and the stored config is
     * left as it was.
     */
    public void getSystemConfigInfo(){
        SystemConfigRequest systemConfigRequest = new SystemConfigRequest(this);
        systemConfigRequest.setUiDataListener(new UIDataListener<SystemConfigBean>() {
            @Override
            public void onSuccess(SystemConfigBean res) {
                EtsUtils.setSystemConfigBeanInfo(res);
            }
            @Override
            public void onError(String code, String msg) {
            }
        });
        systemConfigRequest.sendPostRequest();
    }

    public void onEventMainThread(PointFinishedEvent pointFinishedEvent) {
        // Refreshes the learn and task fragments only while this activity is in the foreground.
        // With EventBus, onEventMainThread handlers run on the main thread.
        if (pointFinishedEvent != null && mTabLearnFrg!= null && UIUtils.isActForeground(MainTabAct.this)) {
            //点读完成后刷新学习和作业页数据
            if (mTabLearnFrg != null) {
                mTabLearnFrg.updateUIData();
            }
            if (mTabTaskFrg != null){
                mTabTaskFrg.updateUIData();
            }
        }
    }

    /**
     * With EventBus, a plain onEvent runs on the posting thread, so these file deletions are not
     * forced onto the UI thread. Each listed path is deleted with the second argument true.
     */
    public void onEvent(UpdateLastFileEvent mUpdateLastFile){
        if (mUpdateLastFile != null){
            List<String> mPathData = mUpdateLastFile.getmPathData();
            FileLogUtils.i(LOG_TAG, "onEvent mPathData.size = " + mPathData.size());
            for (String path : mPathData) {
                FileUtils.deleteFolder(path,true);
            }
        }
    }

    /**
     * Updates the cached mock exam entry for the bean; a null bean is ignored.
     */
    public void onEvent(SetMockBean bean){
        if (bean != null){
            FileLogUtils.i(LOG_TAG, "updateMockData " + bean.getId() + "," + bean.getExamTilte());
            //更新模考
            EcardCacheData.getInstance().updateMockData(bean);
        }
    }

    /**
     * Passes the score sync result into the card cache; no UI is refreshed here.
     */
    public void onEvent(SyncScoreFinishedEvent syncScoreFinishedEvent){
        //同步分数
        EcardCacheData.getInstance().updateScoreData(syncScoreFinishedEvent);
    }

    public void onEvent(SyncClearScoreEvent syncClearScoreEvent){
        //清除评分
        EcardCacheData.getInstance().updateClearScore(syncClearScoreEvent);
    }

    /**
     * Acts only when the learn fragment is showing its failure view. It marks that fragment
     * resumed and clears the loading and failure views on the learn, task and exam fragments.
     */
    public void onEventMainThread(EcardDataScuccessEvent ecardDataScuccessEvent){
        FileLogUtils.i(LOG_TAG, "onEventMainThread EcardDataScuccessEvent");
        if (ecardDataScuccessEvent != null && mTabLearnFrg != null && mTabLearnFrg.isDuckFailViewVisibile()){
            mTabLearnFrg.setResumed(true);
            hideAllDuckView();
        }
    }

    /**
     * After a card switch, the task badge count is fetched again for the new card.
     */
    public void onEvent(EcardChangeSuccessEvent ecardChangeSuccessEvent){
        getHomeworkData();
    }

    public void onEventMainThread(CenterMsgChangedEvent event){
        // Either asks the server again for the unread count, or only redraws the learn fragment
        // from the count already stored.
        if(event.getIsRequest()){
            getCenterMsgData();
        }else {
            if(mTabLearnFrg != null){
              mTabLearnFrg.showCenterMsg();
            }
        }
    }

    /**
     * 依次展示通知权限、实名提醒、礼包、广告弹窗
     */
    public void showMainTipDialog() {
        // Each call shows at most one dialog and stops there. The notification prompt comes first
        // if at least seven days have passed since the last prompt and notifications are off.
        // Example: a prompt 8 days ago is 691200000 ms, which is more than 604800000, so it shows
        // again and the time is reset.
        long applyNotificationTime = EtsUtils.getApplyNotificationTime();
        long nTimes = System.currentTimeMillis() - applyNotificationTime;
        if (nTimes > TIME_SEVEN_DAY && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            EtsUtils.setApplyNotificationTime(System.currentTimeMillis());
            DialogUtils.showApplyNotificationDialog(this);
        } else {
            if (mShowRealNameRemind){
                // Cleared before the text check, so an empty remind text is consumed silently and
                // the chain continues to the gift.
                mShowRealNameRemind = false;
                String realNameRemindText = EtsUtils.getConfigEduRealNameRemindText();
                if (!StringUtils.strEmpty(realNameRemindText)){
                    DialogUtils.showOkNotCancleDlg(this, null, realNameRemindText, "我知道了", new OnViolentClickListener() {
                        @Override
                        public void onClick(View v, String tag) {
                            // Records the acknowledgement only when the button is clicked.
                            sendShowRealNameReind();
                        }
                    });
                    return;
                }
            }
            //展示豪华礼包
            if (!isShowGiftEcard && mGift != null) {
                isShowGiftEcard = true;
                // The gift dialog needs the gift's resource id to equal the current resource id,
                // the activity to be in the foreground, and the learn fragment to be visible.
                // Otherwise it is skipped for good, because the flag is already set.
                if (TextUtils.equals(mGift.getResource_id(), "" + EtsUtils.getResCurrId()) &&
                        UIUtils.isActForeground(this) && mTabLearnFrg != null && !mTabLearnFrg.isHidden()) {
                    DialogUtils.showGiftEcardDialog(this, mGift);
                    return;
                }
            }
            //主展示图
            AdvertisementListRes.Advertisement maintabAd = AdvertisementUtils.getMaintabAd();
            if (!isShowMainAd && maintabAd != null) {
                isShowMainAd = true;
                DialogUtils.showMainAdvertisement(this, maintabAd);
            }
        }

    }

    public void tabSelect(String tabTag) {
        // Does nothing until the four fixed tab icons exist. Then it clears all five indicators
        // and selects the one matching the tag; an unknown tag leaves them all unselected.
        if (mIvLearn == null || mIvExam == null || mIvTask == null || mIvMe == null){
            return;
        }
        tabLeanSelect(false);
        tabExamSelect(false);
        tabTaskSelect(false);
        tabMeSelect(false);
        tabPocketSelect(false);
        if (TAB_LEARN.equals(tabTag)) {
            tabLeanSelect(true);
        } else if (TAB_EXAM.equals(tabTag)) {
            tabExamSelect(true);
        } else if (TAB_TASK.equals(tabTag)) {
            tabTaskSelect(true);
        } else if (TAB_ME.equals(tabTag)) {
            tabMeSelect(true);
        }else if (TAB_POCKET.equals(tabTag)) {
            tabPocketSelect(true);
        }
    }

    /**
     * Selection swaps in an animated drawable and restarts it. AnimationDrawable.start has no
     * effect while the animation is running, so it is stopped first. Deselection puts back the
     * static first-frame image and the unselected colour.
     */
    public void tabLeanSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_学习tab");
            mIvLearn.setImageResource(R.drawable.animation_tab_learn_pressed);
            mTabAnimation = (AnimationDrawable) mIvLearn.getDrawable();
            if (mTabAnimation.isRunning()) {
                mTabAnimation.stop();
            }
            mTabAnimation.start();
            mTvLearnTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_selected));
        } else {
            mIvLearn.setImageResource(R.mipmap.ic_anim_tab_learn_1);
            mTvLearnTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_unselected));
        }
        mTvLearnTitle.setText(getString(R.string.str_tab_learn));
    }

    public void tabExamSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_考试tab");
            mIvExam.setImageResource(R.drawable.animation_tab_exam_pressed);
            mTabAnimation = (AnimationDrawable) mIvExam.getDrawable();
            if (mTabAnimation.isRunning()) {
                mTabAnimation.stop();
            }
            mTabAnimation.start();
            mTvExamTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_selected));
        } else {
            mIvExam.setImageResource(R.mipmap.ic_anim_tab_exam_1);
            mTvExamTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_unselected));
        }
        mTvExamTitle.setText(getString(R.string.str_tab_exam));
    }

    public void tabTaskSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_作业tab");
            mIvTask.setImageResource(R.drawable.animation_tab_task_pressed);
            mTabAnimation = (AnimationDrawable) mIvTask.getDrawable();
            if (mTabAnimation.isRunning()) {
                mTabAnimation.stop();
            }
            mTabAnimation.start();
            mTvTaskTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_selected));
            // Passing -1 hides the badge while the task tab is open.
            tabTaskNum(-1);
        } else {
            mIvTask.setImageResource(R.mipmap.ic_anim_tab_task_1);
            mTvTaskTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_unselected));
            // Leaving the task tab shows the stored unfinished count again.
            tabTaskNum(EtsUtils.getResUnFinishedWorkNum());
        }
        mTvTaskTitle.setText(getString(R.string.str_tab_task));
    }

    public void tabMeSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_我tab");
            mIvMe.setImageResource(R.drawable.animation_tab_me_pressed);
            mTabAnimation = (AnimationDrawable) mIvMe.getDrawable();
            if (mTabAnimation.isRunning()) {
                mTabAnimation.stop();
            }
            mTabAnimation.start();
            mTvMeTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_selected));
        } else {
            mIvMe.setImageResource(R.mipmap.ic_anim_tab_me_1);
            mTvMeTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_unselected));
        }
        mTvMeTitle.setText(getString(R.string.str_tab_me));
    }

    public void tabPocketSelect(boolean isSelect) {
        if (mIvPocket != null){
            if (isSelect) {
                TCAgent.onEvent(this, "主页_课程tab");
                mIvPocket.setImageResource(R.drawable.animation_tab_pocket_pressed);
                mTabAnimation = (AnimationDrawable) mIvPocket.getDrawable();
                if (mTabAnimation.isRunning()) {
                    mTabAnimation.stop();
                }
                mTabAnimation.start();
                mTvPocketTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_selected));
            } else {
                mIvPocket.setImageResource(R.mipmap.ic_anim_tab_pocket_1);
                mTvPocketTitle.setTextColor(ContextCompat.getColor(this,R.color.bottom_tab_text_unselected));
            }
            mTvPocketTitle.setText(getString(R.string.str_tab_pocket));
        }
    }

    /**
     * Counts below 1, including the -1 used by the task tab, hide the badge. For 1 to 99 the
     * number is shown with 5dp side padding; 42 shows "42". Above 99 an ellipsis is shown with 7dp
     * padding; 150 shows "…".
     */
    public void tabTaskNum(int unFinishedWorkNum) {
        if (unFinishedWorkNum < 1) {
            mTvTaskNum.setVisibility(View.GONE);
        } else {
            String unFinishedWorkNumStr = unFinishedWorkNum + "";
            if (unFinishedWorkNum > 99) {
                unFinishedWorkNumStr = "…";
                mTvTaskNum.setPadding(DisplayUtils.dp2Px(7), 0,
                        DisplayUtils.dp2Px(7), 0);
            } else {
                mTvTaskNum.setPadding(DisplayUtils.dp2Px(5), 0,
                        DisplayUtils.dp2Px(5), 0);
            }
            mTvTaskNum.setText(unFinishedWorkNumStr);
            mTvTaskNum.setVisibility(View.VISIBLE);
        }
    }

    public void goTabLearn() {
        goSpecifyTab(TAB_LEARN);
    }

    public void goTabExam() {
        goSpecifyTab(TAB_EXAM);
    }

    /**
     * Asks for page 0 with a page size of 1 and status 0. Only getNewCount from the reply is used:
     * it is stored, and then the learn fragment is redrawn on the UI thread. Errors are ignored.
     */
    public void getCenterMsgData() {
        NotifyListRequest notifyListRequest = new NotifyListRequest(this);
        notifyListRequest.setPageIndex(0);
        notifyListRequest.setPageSize(1);
        notifyListRequest.setStatus(0);
        notifyListRequest.setUiDataListener(new UIDataListener<NotifyListRes>() {
            @Override
            public void onSuccess(final NotifyListRes res) {
                if (res != null) {
                    EtsUtils.setCenterMsgNum(res.getNewCount());
                    FileLogUtils.i(LOG_TAG, "getCenterMsgData = [" + res.getNewCount() + "]");
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mTabLearnFrg != null) {
                                mTabLearnFrg.showCenterMsg();
                            }
                        }
                    });
                }
            }
            @Override
            public void onError(String code, String msg) {
            }
        });
        notifyListRequest.sendPostRequest();
    }

    public void getHomeworkData() {
        // A class id of "-1" skips the request and only logs it.
        final String resParentId = EtsUtils.getResEcardParentId();
        final String resClassId = EtsUtils.getResClassId();
        if (StringUtils.equals2Str(resClassId,"-1")){
            FileLogUtils.i(LOG_TAG,"getHomeworkData = ["+resParentId+","+resClassId+"]");
            return;
        }
        // The limit is 1 because only getToDoCount is read. The count is stored, and the badge is
        // redrawn on the UI thread only while the task tab is hidden, which keeps it hidden while
        // that tab is open.
        HomeworkListV2Request homeworkListV2Request = new HomeworkListV2Request(this);
        homeworkListV2Request.setParentAccountId(resParentId);
        homeworkListV2Request.setStatus(1);
        homeworkListV2Request.setLimit(1);
        homeworkListV2Request.setUiDataListener(new UIDataListener<HomeworkListRes>() {
            @Override
            public void onSuccess(HomeworkListRes res) {
                if (res != null) {
                    final int unFinishedCount = res.getToDoCount();
                    FileLogUtils.i(LOG_TAG, "getHomeworkData = [" + resParentId + "," + unFinishedCount + "]");
                    EtsUtils.setResUnFinishedWorkNum(unFinishedCount);
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mTabTaskFrg != null && mTabTaskFrg.isHidden()) {
                                tabTaskNum(EtsUtils.getResUnFinishedWorkNum());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        homeworkListV2Request.sendPostRequest();
    }

    /**
     * Switching through TabHost fires the TabUtils listener, which restyles the indicators through
     * tabSelect.
     */
    public void goSpecifyTab(String tabTag) {
        if (mTabHost != null) {
            mTabHost.setCurrentTabByTag(tabTag);
        }
    }

    // 重新加载学习tab页
    public void reloadLearnTab() {
        if (mTabLearnFrg != null){
            mTabLearnFrg.reLoadHomeData();
        }
    }

    public void updateTabExamUI() {
        if (mTabExamFrg != null) {
            mTabExamFrg.updateUIData();
        }
    }

    public void updateTabTaskUI() {
        if (mTabTaskFrg != null) {
            mTabTaskFrg.updateUIData();
        }
    }

    /**
     * 显示所有的等待图
     */
    public void showAllLoadView(){
        // Covers only the learn, task and exam fragments; the pocket and me tabs are not touched.
        showFrgDuckLoadView(mTabLearnFrg);
        showFrgDuckLoadView(mTabTaskFrg);
        showFrgDuckLoadView(mTabExamFrg);

    }
    /**
     * 显示所有的等待失败图
     */
    public void showAllFailView(){
        showFrgDuckFailView(mTabLearnFrg);
        showFrgDuckFailView(mTabTaskFrg);
        showFrgDuckFailView(mTabExamFrg);
    }
    /**
     *  隐藏所有等待图
     */
    public void hideAllDuckView(){
        hideFrgDuckView(mTabLearnFrg);
        hideFrgDuckView(mTabTaskFrg);
        hideFrgDuckView(mTabExamFrg);
    }

    public void showFrgDuckLoadView(BaseFragment frg){
        // Each helper shows one of the loading or failure views and hides the other, so the two
        // are never visible together.
        if (frg != null){
            frg.showDuckLoadView();
            frg.hideDuckLoadFialView();
        }
    }

    public void showFrgDuckFailView(BaseFragment frg){
        if (frg != null){
            frg.showDuckLoadFailView();
            frg.hideDelayDuckLoadView(0,0,null);
        }
    }
    public void hideFrgDuckView(BaseFragment frg){
        if (frg != null){
            frg.hideDuckLoadFialView();
            frg.hideDelayDuckLoadView(0,0,null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a "start" report and clears the app's notifications from the shade each time the
        // activity becomes visible.
        LogCollectorReportRequest.init().setType("start").sendReport();
        // 清除所有通知栏推送
        MiPushClient.clearNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate handles a push carried by the launch intent; later
        // pushes arrive through onNewIntent or RESULT_MSG_CENTER_BACK. Later resumes re-show the urgent
        // system message if one is pending and refresh the task badge.
        if (!isResumed) {
            isResumed = true;
            FileLogUtils.i(LOG_TAG,"first onresume");
            initMiPushIntent(getIntent());

        } else {
            // When a message dialog is pending and marked urgent, the non-closable system message
            // is shown again.
            if (DialogUtils.isShowMessageDialog()) {
                if (DialogUtils.isShowUrgentDialog) {
                    SystemMsgManager.showSystemMsgNotClose(MainTabAct.this);
                }
            }
            // The badge follows the same rule as tabTaskSelect: the count while the task tab is
            // hidden, otherwise -1, which hides it.
            if (mTabTaskFrg != null && mTabTaskFrg.isHidden()) {
                tabTaskNum(EtsUtils.getResUnFinishedWorkNum());
            } else {
                tabTaskNum(-1);
            }
            EtsUtils.checkKdktLoginRes();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops all downloads and releases the pocket data before the base class tears down.
        DownloadFileHelper.getInstance().stopAll();
        PocketCourseHelper.getInstance().destoryPocketData();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; requestCode is ignored. A logout clears the login and
        // returns to LoginActivity. An add or buy result opens the card list for a result. A
        // recommend-finish result closes this screen. A recommend-success result switches to the
        // learn tab and reloads it.
        if (resultCode == EtsConstant.RESULT_LOGOUT) {
            EtsApplication.userLoginInfo.logout();
            Intent intent = new Intent(MainTabAct.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (EtsUtils.isAddOrBuyEcardResult(resultCode)) {
            Intent intent = new Intent(MainTabAct.this, EcardListAct.class);
            startActivityForResult(intent, 0);
        } else if (resultCode == EtsConstant.RESULT_ECARD_RECOMMEND_FINISH) {
            finish();
        } else if (resultCode == EtsConstant.RESULT_ECARD_RECOMMEND_SUCCESS) {
            goTabLearn();
            reloadLearnTab();
        } else if (resultCode == EtsConstant.RESULT_MSG_CENTER_BACK){
            //推送打开后导航
            initMiPushIntent(data);
        }
    }

    private void goTabTask(final String type){
        // Runs 100 ms later on the inherited main handler. It flags the work tab for a refresh,
        // switches to it and hides the loading view. Then it maps the push type to a work list:
        // unfinished is 1, expired is 3, composition or reading result is 2. Any other type just
        // opens the tab.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EtsUtils.setWorkTabFlushFlag(true);
                goSpecifyTab(TAB_TASK);
                hideDuckLoadView(0, null);
                if (mTabTaskFrg != null){
                    if ("homework_unfinished".equals(type)){//作业未完成
                        mTabTaskFrg.showCurrentWork(1);
                    } else if ("homework_expired".equals(type)){//作业过期
                        mTabTaskFrg.showCurrentWork(3);
                    } else if ("composition_result".equals(type) || "reading_result".equals(type)){//作文或者朗读出档
                        mTabTaskFrg.showCurrentWork(2);
                    }
                }
            }
        }, 100);
    }

    private void setMiPushAlias(){
        try {
            String token = EtsApplication.userLoginInfo.getToken();
            if (TextUtils.isEmpty(token)){
                FileLogUtils.i(LOG_TAG, "setMiPushAlias: token is null");
            } else {
                // The token is split on dots, and every part is padded with "=" to a multiple of 4
                // so that Base64.decode accepts it. For example, a 22-character part has mod4 2
                // and gets "==". A 24-character part is left as it is. Only the second part is
                // decoded and parsed as JSON for the user id, and the alias becomes "ets100_"
                // followed by that id.
                String[] tokenParts = token.split("\\.");

                // 补齐Base64填充位
                for (int i = 0; i < tokenParts.length; ++i) {
                    int mod4 = tokenParts[i].length() % 4;
                    StringBuilder sb = new StringBuilder();
                    sb.append(tokenParts[i]);
                    if (mod4 != 0) {
                        for (int j = 0; j < 4 - mod4; j++) {

                            sb.append("=");
                        }
                    }
                    tokenParts[i] = sb.toString();
                }
                FileLogUtils.i(LOG_TAG, "setMiPushAlias: before decode uid = " + tokenParts[1]);
                String decoded = new String(Base64.decode(tokenParts[1], Base64.DEFAULT));
                TokenUidBean tokenUidBean = JsonUtils.fromJson(decoded, TokenUidBean.class);
                FileLogUtils.i(LOG_TAG, "setMiPushAlias: decode result = " + decoded + ",uid = " + tokenUidBean.getId());
                String miPushAlias = "ets100_" + tokenUidBean.getId();
                MiPushClient.setAlias(EtsApplication.getContext(), miPushAlias, null);
                // 设置推送选项
                SetPushOptionRequest setPushOptionRequest = new SetPushOptionRequest(this);
                setPushOptionRequest.sendPostRequest();
                FileLogUtils.i(LOG_TAG, "setMiPushAlias,mi push alias = " + miPushAlias);
            }

        } catch (Exception ex){
            FileLogUtils.i(LOG_TAG, "get token uid error: " + ex);
        }
    }

    public void getUserExtentInfo(){
        // The course flag is set to "0" before the request, so the pocket course counts as closed
        // until a reply says otherwise. An error leaves it at "0".
        EtsUtils.setMyCourseOpen("0");
        UserExtendInfoRequest userExtendInfoRequest = new UserExtendInfoRequest(this);
        userExtendInfoRequest.setUiDataListener(new UIDataListener<UserExtendInfoRes>() {
            @Override
            public void onSuccess(final UserExtendInfoRes userExtendInfoRes) {
                EtsUtils.setMyCourseOpen(userExtendInfoRes != null && userExtendInfoRes.isOpenPocketCourse() ? "1" : "0");
            }

            @Override
            public void onError(String code, String msg) {

            }
        });
        userExtendInfoRequest.sendPostRequest();
    }

    /**
     * 是否显示实名制确认
     */
    private void getShowRealNameRemind(){
        // Queries both policy record types, passed as one JSON array string. The remind flag is
        // set only when both returned times are empty. When the feature is off, the flag is
        // cleared.
        if (EtsUtils.isOpenNameRemind()){
            GetRecordRequest getRecordRequest = new GetRecordRequest(this);
            getRecordRequest.setResourceId("0");
            getRecordRequest.setType("[\"policy_view_text\",\"policy_auth\"]");
            getRecordRequest.setSystem("2");
            getRecordRequest.setUiDataListener(new UIDataListener<GetRecordRes>() {
                @Override
                public void onSuccess(GetRecordRes res) {
                    String timeAccept = res.getRecord().getPolicyViewText().getTime();
                    String timeView = res.getRecord().getPolicyAuth().getTime();
                    if (StringUtils.strEmpty(timeAccept) && StringUtils.strEmpty(timeView)){
                        mShowRealNameRemind = true;
                    }
                }

                @Override
                public void onError(String code, String msg) {

                }
            });
            getRecordRequest.sendPostRequest();
        } else {
            mShowRealNameRemind = false;
        }

    }

    /**
     * 条约信息确认
     */
    private void sendShowRealNameReind(){
        // Stores the current time in milliseconds as {"time":<ms>} under policy_view_text, one of
        // the two record types that getShowRealNameRemind reads.
        long current = System.currentTimeMillis();
        String contentString = "{" + "\"time\":" + current + "}";
        SetRecordRequest setRecordRequest = new SetRecordRequest(this);
        setRecordRequest.setResourceId("0");
        setRecordRequest.setType("policy_view_text");
        setRecordRequest.setContent(contentString);
        setRecordRequest.setSystem("2");
        setRecordRequest.sendPostRequest();
    }


    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000.
     */
    private static final long TIME_SEVEN_DAY = 604800000L;
}

/*
 * Drives the learning tab. It picks the header for the current eCard (none, test, disabled,
 * expired, about to expire, no teacher, or normal) and the practice panel below it, then opens
 * practice screens from that panel. Loading is a chain of messages on mHandler: cache setup on a
 * worker thread, then the common-file check, system config, the eCard list, the resource load and
 * the homework count, each step sending the message that starts the next until FLUSH_VIEW_WHAT
 * redraws the screen. mChildFunctionList, mEcardExpiredDayNum, mEcardAccount and the flags
 * isResumed, isExpireNotLoad and wasFlushResourceStatu are shared between these steps and the
 * header and panel builders. onResume and onHiddenChanged re-run the checks only after the first
 * chain has set isResumed, and the host must be MainActivity because the loading mask, gift dialog
 * and homework jump cast to it.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.model.bean.MobileStudyItem;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkListRequest;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.request.system.SystemConfigRequest;
import com.zaltator.ets.ui.addteacher.AddTeacherActivity;
import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.learn.phonogram.BasePhonogramAct;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.GridViewpager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：练一练Fragment
 * 1、首先判断有无添加E卡--初始化界面数据
 * 2、如果有E卡，判断E卡是否过期（即将过期） --根据E卡过期时间与当前时间计算
 * 3、如果过期，界面展示过期界面标志--界面--延续E卡界面
 * 4、如果没有过期，判断是否关联老师
 * 5、如果未关联老师，展示关联老师界面
 * 6、如果已关联老师，展示作业及练一练界面
 * <p>
 * 需要判断的逻辑：
 * 1、更换E卡后，需要刷新界面。
 */
public class LearnFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    /**
     * Header and panel text views; all are looked up in initView, so they are null until it has
     * run.
     */
    private TextView mTvTitle, mTvWorkNum, mBtnAddTeacher, mBtnAddECard, mBtnWork, mBtnAddECard2,
            mTvNotFinshedWork, mTvPracticeExam, mTvPracticeExamTips, mTvSpecialExercise,
            mTvSpecialExerciseTips, mTvNotWorkTips, mBtnReAddECard, BtnReAddEcard2,mTvEcardExpireDatTip;
    private RelativeLayout mTvCommonSync, mTvCommonPracitice;
    private ScrollView mLayoutScroll;
    private ImageView mIvPracticeExam, mIvSpecialExercise;
    private GridViewpager mGVPChildFun;//子功能
    private LinearLayout mllCommonChildFun;
    private List<ChildFunction> mChildFunctionList;

    //header布局--添加老师、正常
    private LinearLayout layout_addteacher, layout_normal, layout_addecard,layout_test_ecard
            ,layout_readd_ecard,layout_ecard_expire_day_tip;

    private Handler mHandler;
    /**
     * Message codes for mHandler; a load step ends by sending one of them, and dispatchMsg starts
     * the next step on the handler's thread.
     */
    private final int FLUSH_VIEW_WHAT = 1, GET_NET_DATA = 2, SHOW_LOCAL_DATA_VIEW = 3, CHECK_COMMON_FILE_FINISH = 4,
            CHECK_RES_EXPIRE = 6, CHECK_RES_EXPIRE_FINISH = 7, GET_SYSTEMINFO_FINISH = 8,
            SHOW_INIT_DATA_VIEW = 9;
    /**
     * Days left before the eCard expires, as text, written by checkEcardExpireDays; empty means
     * the card is not inside the reminder window, which is exactly what eCardWillExpired tests.
     */
    private String mEcardExpiredDayNum = "";

    /**
     * True while this fragment has asked MainActivity for the loading mask; onHiddenChanged uses
     * it to put the mask back when the tab is shown again mid-load.
     */
    private boolean isShowLoadingView = false;
    /**
     * Stays false until the first chain reaches FLUSH_VIEW_WHAT, GET_SYSTEMINFO_FINISH with no
     * card, or the disabled-card branch; until then onResume and onHiddenChanged start no second
     * check.
     */
    private boolean isResumed = false;
    /**
     * Time the mask was last shown, read by hidenCenterLoadProg to keep it up for at least
     * minLoadDialogTime.
     */
    private long mShowLoadingStartTime = 0;
    private int minLoadDialogTime = 800;//最小加载框展示时间
    /**
     * Set before the eCard list request and cleared only when CHECK_RES_EXPIRE_FINISH is handled,
     * so calling checkEcardListStatus while a request is pending does nothing.
     */
    private boolean wasFlushResourceStatu = false;// 是否有刷新资源状态请求，避免多次请求资源接口
    /**
     * Account of the current card from the last list response; it is reset to empty on each
     * successful response and shown in the disabled dialog.
     */
    private String mEcardAccount = "";
    /**
     * A day count in string form, filled from the config response, or from the stored
     * SystemConfigBean in checkEcardExpireDays if still empty.
     */
    private String expire_days_remind;//多个接口需要该参数，存一份
    /**
     * Both buttons of the renewal dialog set it. It keeps the mask off in checkAndFlushView and
     * syncNetData during the reload that follows, and FLUSH_VIEW_WHAT clears it.
     */
    private boolean isExpireNotLoad = false;// 标记过期dialog点击按钮不进行数据加载，但是多次切换到学习界面还是会进行检测

    /**
     * Inflates the root view once, so getView and initView work on the same view for the
     * fragment's life; both flags start false so no visibility change triggers a check before the
     * first load chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = UIUtils.getViewByLayoutId(R.layout.fragment_learn_new);
        isResumed = false;
        isShowLoadingView = false;
    }

    /**
     * flushView in dispatchMsg uses the views found here, so this must have run before the first
     * message is handled.
     */
    @Override
    public void initTaskView() {
        super.initTaskView();
        initView();
    }

    @Override
    public void initTaskData() {
        super.initTaskData();
        // Starts the load chain.
        initData();
    }

    /**
     * isResumed keeps this from overlapping the first load chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Fragment可见时刷新
        if (!isHidden() && isResumed) {
            checkAndFlushView();
        }
    }


    /**
     * The mask is made to match isShowLoadingView before the check; removal passes false, so the
     * 800 ms minimum is skipped here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //Fragment由hidden状态切换到可见
        if (!isHidden() && isResumed) {
            if (isShowLoadingView) {
                //如果界面刷新时展示加载框禁用与界面刷新无关的加载框
                showCenterLoadProg();//遮罩界面
            } else {
                hidenCenterLoadProg(false);//取消遮罩界面
            }
            checkAndFlushView();
        }
    }

    /**
     * 由于onResume与onHiddenChanged在从后台切换到前台时都会执行
     * 所以将其逻辑提取过来
     * 1、检测当前E卡是否过期（可以在任何一个Fragment界面看，目前为首页看见即刷新）
     * 2、判断界面是否需要刷新
     */
    public void checkAndFlushView() {
        // Runs first so that eCardWillExpired reads a value computed now from the stored expiry
        // date. An added card that is expired or expiring soon always reloads the eCard list. A
        // valid card reloads only if the stored flush flag was set, and the flag is cleared before
        // the reload so one flag gives one reload; otherwise only the header is redrawn.
        checkEcardExpireDays();//检测E卡过期时间
        // Example: a card with 3 days left and a 7-day reminder window makes eCardWillExpired
        // true, so this branch reloads even without the flush flag.
        if (EtsUtils.eCardWasExpaire() || eCardWillExpired()) {
            //E卡过期 未添加不进行加载
            if (!wasAddECard()) {
                // With no card added nothing loads, and the renewal flag is dropped so it cannot
                // keep the mask off in a later load.
                isExpireNotLoad = false;
            } else {
                if (!isExpireNotLoad) {
                    showCenterLoadProg();
                }
                checkEcardListStatus();
            }
        } else {
            isExpireNotLoad = false;
            //E卡没有过期
            boolean wasFlushView = EtsUtils.getLearnTabFlushFlag();
            if (wasFlushView) {
                //需要刷新界面，进行数据检测
                EtsUtils.setLearnTabFlushFlag(false);
                showCenterLoadProg();
                checkEcardListStatus();
            } else {
                //无需刷新，仅更新Header
                showHeader();
            }
        }

    }

    /**
     * E卡是否即将过期
     * @return
     */
    public boolean eCardWillExpired() {
        // Reads only the cached string, so the result reflects the last checkEcardExpireDays call.
        return !TextUtils.isEmpty(mEcardExpiredDayNum);

    }

    private void initData() {
        // Created here, so messages can be sent only after initData has run. A Handler built with
        // no Looper binds to the calling thread, and dispatchMsg runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dispatchMsg(msg);
            }
        };

        showCenterLoadProg();
        // Cache setup runs on a worker thread; only the message goes back to the handler, so views
        // are touched on the handler's thread.
        ThreadUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                //初始化缓存数据
                ResourceDataCache.getInstance().initCacheData();
                mHandler.sendEmptyMessage(SHOW_INIT_DATA_VIEW);
            }
        });

    }


    /**
     * 消息处理
     *
     * @param message 消息本体
     */
    private void dispatchMsg(Message message) {
        // Chain order: SHOW_INIT_DATA_VIEW, then the common-file check and
        // CHECK_COMMON_FILE_FINISH, then system config and GET_SYSTEMINFO_FINISH, then the eCard
        // list and CHECK_RES_EXPIRE_FINISH, then the resource and homework loads and finally
        // FLUSH_VIEW_WHAT.
        switch (message.what) {
            case FLUSH_VIEW_WHAT://刷新界面
                // Marks a chain as complete so later resumes may run checkAndFlushView.
                isResumed = true;
                isExpireNotLoad = false;
                flushView();
                hidenCenterLoadProg(true);
                //礼包对话框
                Context context= getContext();
                if(context!=null){
                    MainActivity mainActivity=((MainActivity)context);
                    mainActivity.showGiftDialog();
                }
                break;
            case GET_SYSTEMINFO_FINISH://获取服务器配置信息完成
                // With no card the chain ends here without FLUSH_VIEW_WHAT; the header drawn by
                // the earlier flushView stays.
                if (!wasAddECard()) {
                    //-未添加
                    isResumed = true;
                    hidenCenterLoadProg(true);
                } else {
                    //-添加，检测资源状态
                    checkEcardListStatus();
                }
                break;
            case CHECK_COMMON_FILE_FINISH://检测公共文件下载完成
                //-检测服务器维护配置信息
                getSystemConfigInfo();
                break;
            // The pending-request flag is cleared first, so a later checkEcardListStatus can send
            // a new request.
            case CHECK_RES_EXPIRE_FINISH://检测E卡过期完成
                //-检测资源状态
                wasFlushResourceStatu = false;
                if (!wasAddECard()) {
                    //-未添加回调刷新界面
                    mHandler.sendEmptyMessage(FLUSH_VIEW_WHAT);
                } else {
                    //-已添加
                    if (EtsUtils.eCardWasDisable()) {
                        //-禁用不再请求接口，直接加载展示数据
                        isResumed = true;
                        isExpireNotLoad = false;
                        // A disabled card skips the network load and redraws from local data;
                        // showHeader then shows the add-card header and the disabled dialog.
                        dealLocalDataRes();
                        flushView();
                        hidenCenterLoadProg(true);
                    } else {
                        syncNetData();
                    }
                }
                break;
            case SHOW_INIT_DATA_VIEW://缓存插入完成
                // When a card was added, cached data is drawn before any network call; without one
                // the views from initView stay. Every run then goes on to the common-file check,
                // with or without a card.
                if (wasAddECard()) {
                    dealLocalDataRes();
                    flushView();
                }
                //检测公共文件下载
                checkCommonFile();
                break;
        }
    }

    /**
     * 获取服务器配置信息
     * 异步
     * 在获取之后获取资源状态，回调刷新界面，所以在这一步做是否已添加E卡判断
     */
    public void getSystemConfigInfo() {
        // Both outcomes send GET_SYSTEMINFO_FINISH, so a failed config request still lets the
        // chain continue with previously stored values.
        SystemConfigRequest systemConfigRequest = new SystemConfigRequest(getContext());
        systemConfigRequest.setUiDataListener(new UIDataListener<SystemConfigBean>() {
            @Override
            public void onSuccess(SystemConfigBean data) {
                // A null body keeps the stored config and the current expire_days_remind.
                if (data != null) {
                    EtsUtils.setSystemConfigBeanInfo(data);
                    EtsUtils.setCustomerServicePhone(data.getCustomer_service_phone());//设置客服电话
                    expire_days_remind = data.getExpire_days_remind();
                }
                mHandler.sendEmptyMessage(GET_SYSTEMINFO_FINISH);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showErrorMsg(errorCode);
                mHandler.sendEmptyMessage(GET_SYSTEMINFO_FINISH);
            }
        });
        systemConfigRequest.sendPostRequest();
    }



    /**
     * 检测E卡是否过期与禁用
     * -首先检测当前展示的E卡id是否还存在于返的E卡列表中
     * 1、过期：展示过期Header
     * 2、未过期:展示不同E卡理应展示的视图、展示Heaer
     * -接口异常：是否添加E卡以本地数据为准
     */
    public void checkEcardListStatus() {
        // Drops the call while a list request is pending; both callbacks end at
        // CHECK_RES_EXPIRE_FINISH, which clears the flag.
        if (!wasFlushResourceStatu) {
            wasFlushResourceStatu = true;
            ResourceListRequest req = new ResourceListRequest(getContext());
            req.setUiDataListener(new UIDataListener<ResourceListRes>() {
                @Override
                public void onSuccess(ResourceListRes data) {
                    int resource_id = EtsUtils.getResCurrId();//当前展示E卡id
                    // Cleared before parsing, so a response without the current card leaves no old
                    // account behind.
                    mEcardAccount = "";
                    if (data != null && data.getData() != null) {
                        boolean isCheckResAvailable = false;//当前E卡可用标识
                        StudyResourceBean studyResourceBeanTemp = null;//当前展示的E卡
                        // Keeps the first usable entry whose id matches the current card; if no
                        // match is usable, the last match is kept. Example: matches expired,
                        // usable, usable stop at the third, keeping the second with the flag set.
                        // A card absent from the list, or present but neither usable nor disabled,
                        // takes the last branch with setEmptyEcardFlush(false).
                        for (StudyResourceBean studyResourceBean : data.getData()) {
                            if (resource_id == studyResourceBean.getmResId()) {
                                //如果对应资源id存在，则检测该资源是否过期
                                if (isCheckResAvailable) {
                                    break;
                                }
                                studyResourceBeanTemp = studyResourceBean;
                                if (EtsUtils.getIsEcardUsable(studyResourceBean)) {
                                    isCheckResAvailable = true;
                                }
                            }
                        }
                        //当前资源id存在且E卡可用
                        if (isCheckResAvailable && studyResourceBeanTemp != null) {
                            //未过期
                            EtsUtils.setEcardExpireDate(studyResourceBeanTemp.getExpire_time());//设置过期时间
                            mEcardAccount = studyResourceBeanTemp.getmCardAccount();

                            EtsUtils.setEcardBeanInfo(studyResourceBeanTemp);//更新E卡信息

                        } else if (studyResourceBeanTemp != null && EtsUtils.eCardWasDisable(studyResourceBeanTemp.getStatus())) {
                            //禁用
                            mEcardAccount = studyResourceBeanTemp.getmCardAccount();
                            // Not usable but disabled: the account is kept for the dialog and the
                            // status is stored, so eCardWasDisable reports it.
                            EtsUtils.setEcardStatus(studyResourceBeanTemp.getStatus());
                        } else {
                            //当前展示资源过期-》重置当前状态
                            EtsUtils.setEmptyEcardFlush(false);
                        }
                    }
                    //过期状态（首页展示已经识别，此方法目的计算到底是几天内过期--来展示几天后过期）
                    checkEcardExpireDays();
                    // On success, the expiry check just above picks up any date stored by
                    // setEcardExpireDate.
                    mHandler.sendEmptyMessage(CHECK_RES_EXPIRE_FINISH);
                }

                @Override
                public void onError(final String errorCode, String errorMessage) {
                    // After the error message the stored card data is left as it was, and the
                    // chain still continues through CHECK_RES_EXPIRE_FINISH.
                    UIUtils.showErrorMsg(errorCode);
                    //过期状态（首页展示已经识别，此方法目的计算到底是几天内过期--来展示几天后过期）
                    checkEcardExpireDays();
                    mHandler.sendEmptyMessage(CHECK_RES_EXPIRE_FINISH);
                }
            });
            req.sendPostRequest();
        }
    }

    /**
     * 检测E卡还有多少天过期
     * 该方法目的只是为了首页是否展示即将过期内容
     * 调用触发：1、界面检测刷新时
     * 2、E卡列表接口回调\接口异常-》都需要执行，兼容本地数据源更改
     */
    public void checkEcardExpireDays() {
        // Reset first, so any early exit below means no expiry tip.
        mEcardExpiredDayNum = "";//E卡还有多少天过期
        String expire_time = EtsUtils.getEcardExpireDate();//过期时间
        if (!TextUtils.isEmpty(expire_time)) {
            try {
                //-设置默认天数
                if (TextUtils.isEmpty(expire_days_remind)) {
                    // Fallback used when the config request has not filled expire_days_remind in
                    // this fragment.
                    SystemConfigBean data = EtsUtils.getSystemConfigBeanInfo();
                    if (data != null) {
                        expire_days_remind = data.getExpire_days_remind();
                    }
                }
                if (!TextUtils.isEmpty(expire_days_remind)) {
                    long currentTimeStamp = System.currentTimeMillis();
                    long mExpireDaysTimeStamp = DateUtils.formatStr2Long(expire_time, "yyyy-MM-dd HH:mm:ss");
                    // formatStr2Long returning 0 counts as an unreadable date; an expiry time at
                    // or before now also gives no tip.
                    if (mExpireDaysTimeStamp != 0 && currentTimeStamp < mExpireDaysTimeStamp) {
                        //getDaySpacing是以生效时间在前 当前时间在后
                        int space = Math.abs(DateUtils.getDaySpacing(mExpireDaysTimeStamp, new Date(currentTimeStamp)));
                        // Example: window "7" and a day gap of 3 give "3", while a gap of 10
                        // leaves the field empty; a gap of 0 gives "0", which setEcardExpiredNum
                        // shows as expiring soon.
                        if (space <= Integer.parseInt(expire_days_remind)) {
                            mEcardExpiredDayNum = space + "";
                        }
                    }
                }
            } catch (Exception e) {
                // A non-numeric expire_days_remind makes parseInt throw NumberFormatException,
                // which lands here and leaves the field empty.
                e.printStackTrace();
            }
        }
    }


    /**
     * 数据更新，E卡状态检测完成后调用
     */
    private void syncNetData() {
        // If the card is gone by this step, the chain ends with a plain redraw.
        if (!wasAddECard()) {
            mHandler.sendEmptyMessage(FLUSH_VIEW_WHAT);
        } else {
            // No mask while the renewal dialog's reload runs or while the tab is hidden.
            if (!isExpireNotLoad && !isHidden()) {
                showCenterLoadProg();
            }
            // Captured before the async load, so the homework request targets the same card the
            // data was loaded for.
            final int resData = EtsUtils.getResCurrId();
            // The callback rebuilds the panel list from the newly loaded data, then starts the
            // homework request, whose callbacks both send FLUSH_VIEW_WHAT.
            ResourceDataCache.getInstance().loadData(resData, new ResourceDataCache.DataLoadFinshed() {
                @Override
                public void loadDataFinshed(ResourceDetailRes data) {
                    //更新mChildFunctionList
                    dealLocalDataRes();
                    //-获取作业数据
                    initHomeWorkInfo(resData);
                }
            }, getContext());
        }
    }

    /**
     * 处理各个子功能模块
     * 留供子功能排序使用
     */
    public void dealLocalDataRes() {
        // Built in a local list and copied into mChildFunctionList at the end, so the shown list
        // is replaced in one step.
        List<ChildFunction> mList = new ArrayList<>();//本地数据显示的子功能
        List<MobileStudyItem> mobileStudyItems = EtsUtils.getMobileStudyItems();
        // With no stored item config, the fixed order from getDefaultChildFunctionList is used,
        // filtered by what the cache holds.
        if (mobileStudyItems == null) {
            //1、参数为空时的默认样式
            mList.addAll(getDefaultChildFunctionList());
        } else {
            //2、参数不为空时按照index顺序展示
            int size = mobileStudyItems.size();
            // Position i takes the first item whose index equals i. Items with an index outside 0
            // to size-1 are never shown, and for a repeated index only the first counts. Example:
            // indexes 2,0,1 come out in order 0,1,2, while indexes 1,2,3 show only 1 and 2.
            for (int i = 0; i < size; i++) {
                for (MobileStudyItem mobileStudyItem : mobileStudyItems) {
                    if (i == mobileStudyItem.getIndex()) {
                        ChildFunction childFunction = getChildFunction(mobileStudyItem.getType(), mobileStudyItem.getName());
                        // Types the cache does not hold give null and are dropped, so the list can
                        // be shorter than the config.
                        if (childFunction != null) {
                            mList.add(childFunction);
                        }
                        break;
                    }
                }
            }
        }

        // An existing list object is reused and refilled, so the grid adapter, which reads this
        // field, sees the new content.
        if (mChildFunctionList == null) {
            mChildFunctionList = new ArrayList<>();
        } else {
            mChildFunctionList.clear();
        }
        mChildFunctionList.addAll(mList);
    }


    /**
     * 获取教师作业相关(该接口为了获取未完成作业)
     *
     * @param resData
     */
    private void initHomeWorkInfo(int resData) {
        // The request is tied to the card id captured in syncNetData.
        HomeworkListRequest homeworkListRequest = new HomeworkListRequest(getContext());
        homeworkListRequest.setResource_id(resData);
        homeworkListRequest.setUiDataListener(new UIDataListener<HomeworkListRes>() {
            @Override
            public void onSuccess(HomeworkListRes data) {
                //设置未完成作业数量
                EtsUtils.setResUnFinishedWorkNum(EtsUtils.getUnFinishedWorkNum(data));
                //作业角标红点展示
                EtsUtils.putLearWorkUpdate();
                //作业列表数据缓存
                ResourceDataCache.getInstance().cacheHomeWorkListData(data);
                // Count, red-dot flag and cached list are all written before this message, so
                // setWorkNum reads the new count on redraw.
                mHandler.sendEmptyMessage(FLUSH_VIEW_WHAT);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Error code 80004 marks the current card as having no linked teacher, so
                // showHeader picks the add-teacher header on the next redraw.
                if (TextUtils.equals(errorCode, "80004")) {
                    //未关联老师(接口返回未关联老师—设置 资源/老师本地参数)
                    EtsUtils.setIsAddTeacher(EtsUtils.getResCurrId(), false);
                }
                //设置未完成作业数量为0个
                EtsUtils.setResUnFinishedWorkNum(0);
                // After any error the pending count is zero, which setWorkNum shows as the no-work
                // tip.
                mHandler.sendEmptyMessage(FLUSH_VIEW_WHAT);
            }
        });
        homeworkListRequest.sendPostRequest();
    }


    /**
     * 初始化Fragment
     */
    private void initView() {
        // Looks up every view on the root view from onCreate. The closing flushView draws from
        // stored state before any data loads; mChildFunctionList is still null then, so the panel
        // gets the two fixed items.
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvWorkNum = (TextView) mRootView.findViewById(R.id.tv_work_num);

        mllCommonChildFun = (LinearLayout) mRootView.findViewById(R.id.ll_common_fun);
        mBtnAddTeacher = (TextView) mRootView.findViewById(R.id.btn_addteacher);
        mBtnAddECard = (TextView) mRootView.findViewById(R.id.btn_add_ecard);
        mBtnAddECard2 = (TextView) mRootView.findViewById(R.id.btn_add_ecard2);
        mBtnReAddECard = (TextView) mRootView.findViewById(R.id.btn_readd_ecard);
        BtnReAddEcard2 = (TextView) mRootView.findViewById(R.id.btn_readd_ecard2);
        mBtnWork = (TextView) mRootView.findViewById(R.id.btn_gowork);
        mTvNotWorkTips = (TextView) mRootView.findViewById(R.id.tv_teacher_no_work_tips);
        mTvEcardExpireDatTip = (TextView)mRootView.findViewById(R.id.tv_ecard_expire_day_tip);
        mGVPChildFun = (GridViewpager) mRootView.findViewById(R.id.gvp_child_function);


        layout_addecard = (LinearLayout) mRootView.findViewById(R.id.layout_show_addecard);
        layout_test_ecard = (LinearLayout)mRootView.findViewById(R.id.layout_test_ecard);
        layout_readd_ecard = (LinearLayout) mRootView.findViewById(R.id.layout_show_expire_card);
        layout_ecard_expire_day_tip = (LinearLayout)mRootView.findViewById(R.id.layout_ecard_expire_day_tip);
        layout_addteacher = (LinearLayout) mRootView.findViewById(R.id.layout_show_addteacher);
        layout_normal = (LinearLayout) mRootView.findViewById(R.id.layout_show_normal);

        //练一练布局--同步练习、模考动态调整
        mTvCommonSync = (RelativeLayout) mRootView.findViewById(R.id.layout_special_exercise);
        mTvCommonPracitice = (RelativeLayout) mRootView.findViewById(R.id.layout_practice_exam);
        //子布局
        mTvNotFinshedWork = (TextView) mRootView.findViewById(R.id.tv_not_fished_work);
        mIvPracticeExam = (ImageView) mRootView.findViewById(R.id.iv_practice_exam);
        mTvPracticeExam = (TextView) mRootView.findViewById(R.id.tv_practice_exam);
        mTvPracticeExamTips = (TextView) mRootView.findViewById(R.id.tv_practice_exam_tips);
        mIvSpecialExercise = (ImageView) mRootView.findViewById(R.id.iv_special_exercise);
        mTvSpecialExercise = (TextView) mRootView.findViewById(R.id.tv_special_exercise);
        mTvSpecialExerciseTips = (TextView) mRootView.findViewById(R.id.tv_special_exercise_tips);
        mLayoutScroll = (ScrollView) mRootView.findViewById(R.id.layout_scroll);
        //注册监听
        mBtnAddECard.setOnClickListener(this);
        // Every registered view goes to onClick, which switches on the view id.
        mBtnAddECard2.setOnClickListener(this);
        mBtnReAddECard.setOnClickListener(this);
        BtnReAddEcard2.setOnClickListener(this);
        mBtnAddTeacher.setOnClickListener(this);
        mBtnWork.setOnClickListener(this);
        mTvCommonSync.setOnClickListener(this);
        mTvCommonPracitice.setOnClickListener(this);
        //初始化界面
        flushView();
    }


    /**
     * 刷新界面
     */
    private void flushView() {
        // Header first, then panel; both read only stored state and fields, with no network call.
        showHeader();
        showContent();
    }



    /**
     * 展示子功能面板
     */
    private void showContent() {
        // With no card, or no function loaded, the list becomes two fixed items, exam first and
        // special training second, which gotoCommonFun1 and gotoCommonFun2 index.
        if (!wasAddECard() || mChildFunctionList == null || mChildFunctionList.isEmpty()) {
            //未添加E卡或子功能为空，展示默认面板，规定该两个子功能存在顺序
            mChildFunctionList = new ArrayList<>();
            mChildFunctionList.add(new ChildFunction("模拟考试", R.mipmap.ic_learn_2_exam_default, "1",
                    "全流程，无失真模拟考试环境"));
            mChildFunctionList.add(new ChildFunction("专项训练", R.mipmap.ic_learn_2_special_default, "3",
                    "针对中高考题型，各个击破"));
        }

        // Fewer than three functions use the two-row layout, three or more use the paged grid.
        // Example: a cache holding only exam and special training gives 2 and the two-row layout;
        // adding topic listening gives 3 and the grid.
        if (mChildFunctionList.size() < 3) {
            //默认面板
            showDefTempChildFun();
        } else {
            //服务器配置面板
            showChildFun();
        }


    }

    /**
     * 展示默认样式界面-功能点：模拟考试、专项训练
     */
    private void showDefTempChildFun() {
        mGVPChildFun.setVisibility(View.GONE);
        mllCommonChildFun.setVisibility(View.VISIBLE);
        mLayoutScroll.setBackgroundColor(0xFFF3F8FB);
        //第一行:模拟考试
        ChildFunction childFunction = mChildFunctionList.get(0);
        // Item 0 exists here because showContent calls this only with a non-empty list.
        mTvCommonPracitice.setVisibility(View.VISIBLE);
        // getLearn2DefaultIcon swaps the item's grid background drawable for the row icon of its
        // type.
        mIvPracticeExam.setImageResource(getLearn2DefaultIcon(childFunction.mType, childFunction.mFunIcon));
        mTvPracticeExam.setText(childFunction.mFunName);
        // Tips are written only when present; otherwise the text from the previous draw or from
        // the layout stays.
        if (!StringUtils.strEmpty(childFunction.mTips)) {
            mTvPracticeExamTips.setText(childFunction.mTips);
        }
        //第二行:特训类型
        if (mChildFunctionList.size() > 1) {
            //-特训或同步练习
            ChildFunction childFunction1 = mChildFunctionList.get(1);
            mTvCommonSync.setVisibility(View.VISIBLE);
            mIvSpecialExercise.setImageResource(getLearn2DefaultIcon(childFunction1.mType, childFunction1.mFunIcon));
            mTvSpecialExercise.setText(childFunction1.mFunName);
            if (!StringUtils.strEmpty(childFunction1.mTips)) {
                mTvSpecialExerciseTips.setText(childFunction1.mTips);
            }
        } else {
            // With one item the second row is hidden, and gotoCommonFun2 ignores its click.
            mTvCommonSync.setVisibility(View.GONE);
        }
    }

    /**
     * 根据type返回默认样式
     * 1-模拟考试;6-音标学习;5-话题听说;8-智能作文;3-专项训练;9-课文跟读;4-同步练习;
     *
     * @param type
     * @param funIcon
     * @return
     */
    public int getLearn2DefaultIcon(String type, int funIcon) {
        // Types not listed return funIcon unchanged; a null type would make the string switch
        // throw NullPointerException.
        switch (type) {
            case "1":
                funIcon = R.mipmap.ic_learn_2_exam_default;
                break;
            case "3":
                funIcon = R.mipmap.ic_learn_2_special_default;
                break;
            case "4":
                funIcon = R.mipmap.ic_learn_2_sync_default;
                break;
            case "5":
                funIcon = R.mipmap.ic_learn_2_booksync_default;
                break;
            case "6":
                funIcon = R.mipmap.ic_learn_2_phonogram_default;
                break;
            case "8":
                funIcon = R.mipmap.ic_learn_2_composition_default;
                break;
            case "9":
                funIcon = R.mipmap.ic_learn_2_bookrepeat_default;
                break;

            default:
                break;
        }
        return funIcon;
    }


    private void showHeader() {
        // Checked in a fixed priority: no card, test card, disabled, expired, expiring soon, no
        // teacher, then normal; only the first match is drawn. Example: an expired card with no
        // teacher shows the renewal header, not the add-teacher one.
        if (!wasAddECard()) {
            //展示添加E卡界面
            showAddECardHeader();
        } else {

            if (EtsUtils.isTestEcardType()) {
                showTestEcardHeader();
            } else if (EtsUtils.eCardWasDisable()) {
                //展示添加E卡界面并弹出禁用Dialog
                showAddECardHeader();
                // Reached on each showHeader call while the stored status says disabled.
                showEcardDisableDialog();
            } else if (EtsUtils.eCardWasExpaire()) {
                //展示过期界面
                showReAddECardHeader();
            } else if (eCardWillExpired()) {//E卡将要到期
                showEcardExpiredDayHeader();
            } else if (!wasAddTeacher()) {
                //展示未关联老师
                showAddTeacherHeader();
            } else {
                //展示正常
                showNormalHeader();
            }
        }
    }

    private boolean wasAddECard() {
        // Reads stored state, so it reflects whatever the last list response or local change
        // wrote.
        return EtsUtils.getIsAddRes();
    }

    private boolean wasAddTeacher() {
        // Teacher linkage is stored per card id, so switching cards can change the answer.
        return EtsUtils.getIsAddTeacher(EtsUtils.getResCurrId());
    }


    /**
     * header:E卡将在几天之后过期请及时续费
     */
    public void showEcardExpiredDayHeader() {
        // Each header method shows its own layout and hides the other five, so exactly one header
        // layout is visible after any of them.
        layout_ecard_expire_day_tip.setVisibility(View.VISIBLE);
        layout_addecard.setVisibility(View.GONE);
        layout_readd_ecard.setVisibility(View.GONE);
        layout_addteacher.setVisibility(View.GONE);
        layout_normal.setVisibility(View.GONE);
        layout_test_ecard.setVisibility(View.GONE);
        //设置资源标题
        setResourceName();
        //设置E卡过期天数
        setEcardExpiredNum();
    }

    /**
     * header:添加E卡
     */
    private void showAddECardHeader() {
        layout_addecard.setVisibility(View.VISIBLE);
        layout_ecard_expire_day_tip.setVisibility(View.GONE);
        layout_readd_ecard.setVisibility(View.GONE);
        layout_addteacher.setVisibility(View.GONE);
        layout_normal.setVisibility(View.GONE);
        layout_test_ecard.setVisibility(View.GONE);

        //因为Fragment Show与Hide会改变，故未添加表中，隐藏Title
        mTvTitle.setVisibility(View.GONE);
    }

    /**
     * header:试用E卡
     */
    private void showTestEcardHeader() {
        layout_test_ecard.setVisibility(View.VISIBLE);
        layout_ecard_expire_day_tip.setVisibility(View.GONE);
        layout_addteacher.setVisibility(View.GONE);
        layout_addecard.setVisibility(View.GONE);
        layout_readd_ecard.setVisibility(View.GONE);
        layout_normal.setVisibility(View.GONE);
        //设置资源标题
        setResourceName();
    }

    /**
     * header:重新添加E卡
     */
    private void showReAddECardHeader() {
        layout_readd_ecard.setVisibility(View.VISIBLE);
        layout_ecard_expire_day_tip.setVisibility(View.GONE);
        layout_addecard.setVisibility(View.GONE);
        layout_addteacher.setVisibility(View.GONE);
        layout_normal.setVisibility(View.GONE);
        layout_test_ecard.setVisibility(View.GONE);
        //因为Fragment Show与Hide会改变，故展示Title
        mTvTitle.setVisibility(View.VISIBLE);
        //设置资源标题
        setResourceName();
    }

    /**
     * header:未关联老师
     */
    private void showAddTeacherHeader() {
        layout_addteacher.setVisibility(View.VISIBLE);
        //因为Fragment Show与Hide会改变，故展示Title
        mTvTitle.setVisibility(View.VISIBLE);
        layout_ecard_expire_day_tip.setVisibility(View.GONE);
        layout_addecard.setVisibility(View.GONE);
        layout_normal.setVisibility(View.GONE);
        layout_readd_ecard.setVisibility(View.GONE);
        layout_test_ecard.setVisibility(View.GONE);
        //设置资源标题
        setResourceName();
    }

    /**
     * header:正常关联老师
     */
    private void showNormalHeader() {
        layout_normal.setVisibility(View.VISIBLE);
        layout_ecard_expire_day_tip.setVisibility(View.GONE);
        //因为Fragment Show与Hide会改变，故展示Title
        mTvTitle.setVisibility(View.VISIBLE);
        layout_addteacher.setVisibility(View.GONE);
        layout_addecard.setVisibility(View.GONE);
        layout_readd_ecard.setVisibility(View.GONE);
        layout_test_ecard.setVisibility(View.GONE);
        //设置资源标题
        setResourceName();
        //设置作业数量
        setWorkNum();
    }


    /**
     * 设置资源标题
     */
    public void setResourceName() {
        String resName = EtsUtils.getResAllName();
        mTvTitle.setText(resName);
        // An empty name hides the title with INVISIBLE, which keeps its space, unlike the GONE
        // used in showAddECardHeader.
        mTvTitle.setVisibility(StringUtils.strEmpty(resName) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 设置作业数量
     */
    public void setWorkNum() {
        int mWorkNum = EtsUtils.getResUnFinishedWorkNum();
        mTvWorkNum.setText(mWorkNum + "");
        // The cast requires the work text's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvNotFinshedWork.getLayoutParams();
        // Zero pending work hides the go-to-work button and shows the no-work tip with larger
        // margins; any other count does the opposite.
        if (mWorkNum == 0) {
            //-老师无作业问题
            layoutParams.topMargin = DisplayUtils.dp2Px(19);
            layoutParams.bottomMargin = DisplayUtils.dp2Px(9);
            mBtnWork.setVisibility(View.GONE);
            mTvNotWorkTips.setVisibility(View.VISIBLE);
        } else {
            layoutParams.topMargin = DisplayUtils.dp2Px(10);
            layoutParams.bottomMargin = 0;
            mBtnWork.setVisibility(View.VISIBLE);
            mTvNotWorkTips.setVisibility(View.GONE);
        }
    }


    /**
     * 设置E卡过期的天数 mEcardExpiredDayNum
     */
    public void setEcardExpiredNum(){
        // Example: "0" shows the expiring-soon text and "3" puts 3 in the days text; the value
        // comes from checkEcardExpireDays.
        if(TextUtils.equals("0",mEcardExpiredDayNum)){
            mTvEcardExpireDatTip.setText("E卡即将过期\n请及时续费");

        }else{
            mTvEcardExpireDatTip.setText("E卡将在"+mEcardExpiredDayNum+"天后过期\n请及时续费");

        }
    }


    /**
     * 展示服务器的子功能面板
     */
    private void showChildFun() {
        // The adapter reads mChildFunctionList on each call, so a refilled list is used the next
        // time it asks for a view or the count.
        mllCommonChildFun.setVisibility(View.GONE);
        mGVPChildFun.setVisibility(View.VISIBLE);
        mLayoutScroll.setBackgroundColor(0xFFFFFFFF);
        GridViewpager.IGridViewPagerAdapter viewPagerAdapter = new GridViewpager.IGridViewPagerAdapter() {
            @Override
            public View getItemView(int position) {
                View view = UIUtils.getViewByLayoutId(R.layout.item_study_child_fun);
                TextView textView = (TextView) view.findViewById(R.id.tv_fun_name);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_fun_icon);
                textView.setGravity(Gravity.CENTER);
                // Positions past the end of the list still get an inflated view, left empty.
                if (mChildFunctionList.size() > 0 && position < mChildFunctionList.size()) {
                    ChildFunction childFunction = mChildFunctionList.get(position);
                    textView.setText(childFunction.mFunName);
                    ivIcon.setImageResource(childFunction.mFunIcon);
                    // The view takes the item's id; the click listener below goes by position, not
                    // by this id.
                    view.setId(childFunction.id);
                }

                return view;
            }

            @Override
            public int count() {
                return mChildFunctionList.size();
            }
        };
        mGVPChildFun.setAdapter(viewPagerAdapter);
        mGVPChildFun.setmChildItemClickListener(new GridViewpager.ChildItemClickListener() {
            @Override
            public void click(int position, View view) {
                // The position indexes mChildFunctionList as it stands at click time.
                ChildFunction childFunction = mChildFunctionList.get(position);
                gotoModelByChildFun(childFunction);
            }
        });


    }

    /**
     * 子功能类
     */
    class ChildFunction {
        /**
         * Display name, also passed as course_title_name when opening a course.
         */
        public String mFunName;
        /**
         * Drawable id; in the two-row layout getLearn2DefaultIcon may swap it for a type icon.
         */
        public int mFunIcon;
        /**
         * Type code such as "1" or "6"; it picks the icon, the cache check, the target screen and
         * the report key.
         */
        public String mType;
        /**
         * Subtitle, shown only in the two-row layout.
         */
        public String mTips;
        /**
         * Set as the grid item view's id in showChildFun; it is 0 unless assigned.
         */
        public int id;

        public ChildFunction(String funName, int funIcon, String type) {
            mFunName = funName;
            mFunIcon = funIcon;
            this.mType = type;
        }

        public ChildFunction(String funName, int funIcon, String type, String tips) {
            this(funName, funIcon, type);
            mTips = tips;
        }
    }

    @Override
    public View getView() {
        // Returns the view inflated in onCreate.
        return mRootView;
    }

    public void updateUIData() {
        // Ignored while the tab is hidden; onHiddenChanged runs the same check once the tab is
        // shown.
        if(!isHidden()){
            checkAndFlushView();
        }
    }

    @Override
    public void onClick(View v) {
        // btn_add_ecard2 opens the buy dialog for the current card id, while btn_add_ecard goes
        // through gotoAddECard; both renewal buttons share one dialog.
        switch (v.getId()) {
            case R.id.btn_add_ecard2:
                DialogUtils.showBuyEcardDialog(getContext(), 3, 1, EtsUtils.getResCurrId(), null, null);
                break;
            case R.id.btn_add_ecard:
                gotoAddECard();
                break;
            case R.id.btn_readd_ecard:
            case R.id.btn_readd_ecard2:
                showEcardExipireDialog2();//过期Dialog
                break;
            case R.id.btn_addteacher:
                gotoAddTeacher();
                break;
            case R.id.btn_gowork:
                gotoFinshedWork();
                break;
            case R.id.layout_practice_exam:
                gotoCommonFun1();
                break;
            case R.id.layout_special_exercise:
                gotoCommonFun2();
                break;
            default:
                break;
        }
    }

    /**
     * 展示续约EDialog(展示Header--切换增加E卡--1、过期2、未添加)
     */
    public void showEcardExipireDialog2() {
        // Either button sets isExpireNotLoad, so the next checkAndFlushView reloads without the
        // mask.
        DialogUtils.showBuyEcardDialog(mActivity, 2, 1, EtsUtils.getResCurrId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpireNotLoad = true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpireNotLoad = true;
            }
        });
    }

    /**
     * E卡禁用Dialog
     */
    public void showEcardDisableDialog() {
        //重置标识，避免回到该界面时加载界面
        EtsUtils.setEmptyEcardFlush(false);

        // Joins the card name, the account from the last list response and the stored service
        // phone.
        String tips = EtsUtils.getResAllName() + "E卡\n" + mEcardAccount + "被禁用\n如有问题请联系客服\n" + EtsUtils.getCustomerServicePhone();
        DialogUtils.showOkDlg(getContext(), tips, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button opens the card list screen for a result.
                Intent intent = new Intent(getContext(), MyStudyResourceAct.class);
                startActivityForResult(intent, 0);
            }
        });
    }


    /**
     * 子功能模块跳转
     *
     * @param childFunction 子功能
     */
    private void gotoModelByChildFun(ChildFunction childFunction) {
        // A null item or a null type does nothing.
        if (childFunction != null) {
            final String mType = childFunction.mType;
            final String mFunName = childFunction.mFunName;
            if (mType != null) {
                // Offline the screen opens at once. Online it opens only after the common-file
                // check calls onFinish; both callbacks post to the UI thread before touching the
                // mask or starting an activity.
                if (!NetworkUtils.isNetworkConnected()) {
                    //无网络情况下进入
                    jumpPraticeActivity(mType, mFunName);
                } else {
                    //有网络情况下
                    DownloadCommonUtils.getInstance().clickCheckCommonFile(getContext(), new OnCommonDownloadListener() {
                        @Override
                        public void onDownloadStart() {
                            UIUtils.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCenterLoadProg();
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            UIUtils.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hidenCenterLoadProg(true);
                                    jumpPraticeActivity(mType, mFunName);
                                }
                            });
                        }
                    });
                }
            }
        }

    }

    /**
     * 汇报数据及跳转到练习界面
     *
     * @param mType
     * @param mFunName
     */
    public void jumpPraticeActivity(String mType, String mFunName) {

        //跳转练习界面
        try {
            Intent intent;
            // Type 6 opens the phonogram screen with no extras; every other type opens
            // CourseActivity with the type and name.
            if (TextUtils.equals(mType, "6")) {
                //-跳转到音标功能
                intent = new Intent(getContext(), BasePhonogramAct.class);
            } else {
                //-跳转到除了音标之外的具体内容
                intent = new Intent(getContext(), CourseActivity.class);
                intent.putExtra("course_title_type", mType);
                intent.putExtra("course_title_name", mFunName);
            }
            // If starting fails, the method returns before reporting, so a click is reported only
            // when the screen has opened.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The type maps to a slot and the slot to a report key; an unmapped type keeps -1 and
        // returns with no report. Example: type 3 gives slot 1 and the special-training key.
        int i = -1;
        //1-模拟考试;6-音标学习;5-话题听说;8-智能作文;3-专项训练;9-课文跟读;4-同步练习;
        switch (mType) {
            case "1":
                i = 2;
                break;
            case "3":
                i = 1;
                break;
            case "4":
                i = 0;
                break;
            case "5":
                i = 3;
                break;
            case "6":
                i = 4;
                break;
            case "8":
                i = 5;
                break;
            case "9":
                i = 6;
                break;
        }
        //数据汇报
        String type;
        switch (i) {

            case 2:
                type = "type_click_study_page_item_practiceexam";
                break;
            case 1:
                type = "type_click_study_page_item_specialtraining";
                break;
            case 0:
                type = "type_click_study_page_item_syncpractice";
                break;
            case 3:
                type = "type_click_study_page_item_booksync";
                break;
            case 4:
                type = "type_click_study_page_item_phonogram_study";
                break;
            case 5:
                type = "type_click_study_page_item_composition_study";
                break;
            case 6:
                type = "type_click_study_page_item_repeat_study";
                break;
            default:
                return;
        }
        // One click report per opened screen.
        LogCollectorReportRequest.init().setType(type).sendReport();

    }

    /**
     * 第一项常用练习点击
     */
    private void gotoCommonFun1() {
        // Item 0 belongs to the first row of the two-row layout; without a card the row opens the
        // add-card dialog instead.
        if (wasAddECard()) {
            if(mChildFunctionList!=null&&mChildFunctionList.size()>0){
                //E卡状态-》打开不同Modle
                ChildFunction childFunction = mChildFunctionList.get(0);
                gotoModelByChildFun(childFunction);
            }
        } else {
            //E卡状态-》添加E卡
            gotoAddECard();
        }
    }

    /**
     * 第二项常用练习点击
     */
    private void gotoCommonFun2() {
        if (wasAddECard()) {
            // The second row needs at least two items.
            if(mChildFunctionList!=null&&mChildFunctionList.size()>1){
                //E卡状态-》打开不同Modle
                ChildFunction childFunction = mChildFunctionList.get(1);
                gotoModelByChildFun(childFunction);
            }
        } else {
            //E卡状态-》添加E卡
            gotoAddECard();
        }
    }

    /**
     * 跳转到作业list界面
     */
    private void gotoFinshedWork() {
        //跳转到作业Activity
        MainActivity mainActivity = (MainActivity) getActivity();
        // The host activity must be MainActivity for this cast.
        mainActivity.gotoHomeWork();
    }


    /**
     * 跳转到关联老师界面
     */
    private void gotoAddTeacher() {
        Intent intent = new Intent(getContext(), AddTeacherActivity.class);
        // Only the resource id is set on the bean passed to AddTeacherActivity under the key
        // StudyResourceBean.
        StudyResourceBean studyResourceBean = new StudyResourceBean();
        Bundle bundle = new Bundle();
        studyResourceBean.setmResId(EtsUtils.getResCurrId());
        bundle.putSerializable("StudyResourceBean", studyResourceBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 展示添加E卡Dialog
     */
    private void gotoAddECard() {
        // Passes -1 as the card id, unlike btn_add_ecard2, which passes the current id.
        DialogUtils.showBuyEcardDialog(mActivity, 1, 1, -1, null, null);
    }

    /**
     * 遮罩界面
     */
    private void showCenterLoadProg() {
        Context context = getContext();
        // Without a context nothing is shown and isShowLoadingView keeps its value.
        if (context != null) {
            isShowLoadingView = true;
            mShowLoadingStartTime = System.currentTimeMillis();
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.showLoadingView();
        }

    }

    /**
     * 取消遮罩界面
     */
    private void hidenCenterLoadProg(boolean isDelayed) {
        // Example: the mask shown at 0 ms and hidden at 300 ms with isDelayed true posts the hide
        // 500 ms later, so it stays up at least 800 ms; at 900 ms it hides at once. A null
        // mHandler or isDelayed false also hides at once.
        long space = System.currentTimeMillis() - mShowLoadingStartTime;
        if (mHandler == null || !isDelayed || space >= minLoadDialogTime) {
            isShowLoadingView = false;
            Context context = getContext();
            if (context != null) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.hideLoadingView();
            }
        } else {
            // The posted task checks the context again, since the fragment may detach during the
            // wait.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowLoadingView = false;
                    Context context = getContext();
                    if (context != null) {
                        MainActivity mainActivity = (MainActivity) context;
                        mainActivity.hideLoadingView();
                    }
                }
            }, minLoadDialogTime - space);
        }

    }

    /**
     * 检查公共文件是否下载
     */
    private void checkCommonFile() {
        // The chain moves on only from onFinish, which sends CHECK_COMMON_FILE_FINISH.
        DownloadCommonUtils.getInstance().checkCommonFile(getContext(), new OnCommonDownloadListener() {
            @Override
            public void onFinish() {
                mHandler.sendEmptyMessage(CHECK_COMMON_FILE_FINISH);
            }
        });
    }


    /**
     * 获取默认样式所有子功能（功能点写死-过滤本地数据）
     *
     * @return
     */
    public List<ChildFunction> getDefaultChildFunctionList() {
        // Fixed order 5, 4, 3, 1, 6, 8, 9, each added only when the cache holds that type, so the
        // panel shows only what the loaded resource contains.
        List<ChildFunction> mList = new ArrayList<>();
        ChildFunction childFunction = null;
        String type;
        String name;
        //1-模拟考试;6-音标学习;5-话题听说;8-智能作文;3-专项训练;9-课文跟读;4-同步练习;
        //话题听说
        type = "5";
        name = "话题听说";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //同步练习
        type = "4";
        name = "同步练习";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //特训
        type = "3";
        name = "专项训练";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //模拟考试
        type = "1";
        name = "模拟考试";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //音标学习
        type = "6";
        name = "音标学习";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //智能作文
        type = "8";
        name = "智能作文";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        //课文跟读
        type = "9";
        name = "课文跟读";
        childFunction = getChildFunction(type, name);
        if (childFunction != null) {
            mList.add(childFunction);
        }
        return mList;
    }

    /**
     * 根据type以及name获取子功能
     *
     * @param type
     * @param name
     * @return
     */
    public ChildFunction getChildFunction(String type, String name) {
        ChildFunction childFunction = null;
        // A null or unknown type gives null, which callers drop.
        if (type == null) {
            return childFunction;
        }
        // Each case checks its own map in ResourceDataCache, so the result depends on the data
        // last loaded by initCacheData or loadData.
        switch (type) {
            case "5":
                //话题听说
                if (ResourceDataCache.getInstance().isExistBookSyncTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_course_bg, type,
                            "围绕话题全方位锻炼听说能力");
                }
                break;
            case "4":
                //同步练习
                if (ResourceDataCache.getInstance().isExistSyncPracticeTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_sync_bg, type,
                            "同步课本的朗读练习");
                }
                break;
            case "3":
                //特训
                if (ResourceDataCache.getInstance().isExistSpecialTrainingTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_special_bg, type,
                            "针对中高考题型，各个击破");
                }
                break;
            case "1":
                //模拟考试
                if (ResourceDataCache.getInstance().isExistPracticeExamTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_exam_bg, type,
                            "全流程，无失真模拟考试环境");
                }
                break;
            case "6":
                //音标学习
                if (ResourceDataCache.getInstance().isExistPhonogramStudyTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_phoneticsymbol_bg, type,
                            "学习巩固音标基础");
                }
                break;
            case "8":
                //智能作文
                if (ResourceDataCache.getInstance().isExistCompositionTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_composition_bg, type,
                            "智能作文批改，得失分全知道");
                }
                break;
            case "9":
                //课文跟读
                if (ResourceDataCache.getInstance().isExistBookRepeatTypeMap()) {
                    childFunction = new ChildFunction(name, R.drawable.shape_learn_gird_bookrepeat_bg, type,
                            "同步课本的智能跟读");
                }
                break;
            default:
                break;
        }
        return childFunction;
    }

}

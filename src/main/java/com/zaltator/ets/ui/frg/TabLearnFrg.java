/*
 * Drives the learning tab of the main screen. It shows the current resource's title, predicted
 * score, unread-message badge and an upgrade or expiry banner, then fills the banner and module
 * views from cached home data. loadHomeData asks EcardChangeUtils to reload resource data; on
 * success, flushView redraws everything from EtsUtils values and the EcardCacheData cache, then
 * asks the hosting MainTabAct to refresh its other tabs. The isResumed flag stays false until
 * flushView first runs, so resume and visibility changes only re-check after an initial load.
 * Module clicks go through checkCommon, which waits for a common-file check when online before
 * jumpMudule opens the target screen.
 */
package com.zaltator.ets.ui.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnLoadEcardListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.model.bean.HomeAdvertisementBean;
import com.zaltator.ets.model.bean.LearnModuleBean;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.banner.BannerAct;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.ecard.EcardRecommendAct;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.learn.phonogram.PhonogramMapAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialColumnAct;
import com.zaltator.ets.ui.main.BaseFragment;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.msg.MessageCenterAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.DrawableUtils;
import com.zaltator.ets.utils.EcardChangeUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.tabview.LearnBannerView;
import com.zaltator.ets.widget.tabview.LearnHsModuleView;
import com.zaltator.ets.widget.tabview.LearnLsModuleView;
import com.zaltator.ets.widget.tabview.LearnRecommendView;
import com.zaltator.ets.widget.tabview.LearnRwModuleView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class TabLearnFrg extends BaseFragment {

    /**
     * Banner type codes are compared against HomeAdvertisementBean.getType() in
     * dealBannerItemClick. Any other value only shows a toast.
     */
    private static final String BANNER_WEB = "1";//网页banner
    private static final String BANNER_POCKET = "2";//口袋老师banner

    private TextView mTvEcardTitle, mTvEcardTitleDefault, mTvForecastScore, mTvMsgNum;
    private TextView mTvEcardStatus;

    private LearnBannerView mLearnBannerView;
    private LearnRecommendView mLearnRecommendView;
    private LearnRwModuleView mLearnRwModuleView;
    private LearnLsModuleView mLearnLsModuleView;
    private LearnHsModuleView mLearnHsModuleView;

    private FrameLayout mLayoutEcardStatus, mLayoutCenterMsg;
    private ImageView mIvEcardStatus;

    /**
     * Days-left text, refreshed by flushView and checkAndFlushView. Empty means no countdown
     * warning. showEcardStatusDialog reads it, so the dialog reflects the last refresh rather than
     * the current stored value.
     */
    private String mEcardExpiredDayNum = "";

    /**
     * True only after flushView has run. onResume and onHiddenChanged do nothing while it is
     * false, so the first load comes only from initData.
     */
    private boolean isResumed = false;
    /**
     * Set from outside through setFromMsgCenter and cleared by the next checkAndFlushView, so
     * exactly one refresh takes the redraw-only path.
     */
    private boolean isFromMsgCenter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the refreshed flag so a recreated fragment waits for flushView before reacting to
        // resume or visibility changes.
        setResumed(false);
    }

    @Override
    public View getFrgView() {
        return UIUtils.getViewByLayoutId(R.layout.frg_tab_learn);
    }

    @Override
    public void initView() {
        // initListener attaches a retry handler to mLayoutDuckLoadFail, so these overlay setups
        // must run before it.
        initDuckLoadView();//初始化加载view
        initDuckFailView();

        mTvEcardTitle = (TextView) mRootView.findViewById(R.id.tv_tab_learn_ecard_title);
        mTvEcardTitleDefault = (TextView) mRootView.findViewById(R.id.tv_tab_learn_ecard_title_default);
        mTvForecastScore = (TextView) mRootView.findViewById(R.id.tv_tab_learn_forecast_score);
        mTvMsgNum = (TextView) mRootView.findViewById(R.id.iv_tab_learn_msg_num);
        mLayoutCenterMsg = (FrameLayout) mRootView.findViewById(R.id.layout_tab_learn_top_msg);

        mLearnBannerView = (LearnBannerView) mRootView.findViewById(R.id.lbv_banner);
        mLearnRecommendView = (LearnRecommendView) mRootView.findViewById(R.id.lrv_module);
        mLearnRwModuleView = (LearnRwModuleView) mRootView.findViewById(R.id.lrm_module);
        mLearnLsModuleView = (LearnLsModuleView) mRootView.findViewById(R.id.llm_module);
        mLearnHsModuleView = (LearnHsModuleView) mRootView.findViewById(R.id.lhm_module);

        mLayoutEcardStatus = (FrameLayout) mRootView.findViewById(R.id.layout_tab_learn_ecard_status);
        mIvEcardStatus = (ImageView) mRootView.findViewById(R.id.iv_tab_learn_ecard_status);
        mTvEcardStatus = (TextView) mRootView.findViewById(R.id.tv_tab_learn_ecard_status);

        // Listeners are attached last because every handler uses the view fields looked up above.
        initListener();
    }

    private void initListener() {
        // Each click handler disables its view around synchronous work that only starts an
        // activity, switches tab or shows a dialog, then re-enables it.
        mTvEcardTitle.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                mTvEcardTitle.setEnabled(false);
                jumpEcardListAct();
                mTvEcardTitle.setEnabled(true);
            }
        });

        mTvForecastScore.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                mTvForecastScore.setEnabled(false);
                goTabExam();
                mTvForecastScore.setEnabled(true);
            }
        });

        mLayoutCenterMsg.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                mLayoutCenterMsg.setEnabled(false);
                jumpMsgCenterAct();
                mLayoutCenterMsg.setEnabled(true);
            }
        });

        mLearnBannerView.setOnBannerClickListener(new LearnBannerView.OnBannerClickListener() {
            @Override
            public void onItemClick(HomeAdvertisementBean advertisementBean) {
                dealBannerItemClick(advertisementBean);
            }
        });

        // Clicks from every module view funnel into checkCommon with the clicked module and no
        // list.
        mLearnRecommendView.setOnModuleClickListenenr(new LearnRecommendView.OnModuleClickListenenr() {
            @Override
            public void itemClick(LearnModuleBean module) {
                checkCommon(module, null);
            }
        });

        mLearnLsModuleView.setOnLsItemClickListener(new LearnLsModuleView.OnLsItemClickListener() {
            @Override
            public void onLsItemClick(LearnModuleBean module) {
                checkCommon(module, null);
            }

            @Override
            public void onLsMoreClick(ArrayList<LearnModuleBean> homeSetData) {
                // A list with a null module makes jumpMudule open the special column screen
                // instead of a single course.
                checkCommon(null, homeSetData);
            }
        });

        mLearnRwModuleView.setOnRwItemClickListener(new LearnRwModuleView.OnRwItemClickListener() {
            @Override
            public void onRwItemClick(LearnModuleBean module) {
                checkCommon(module, null);
            }
        });

        mLearnHsModuleView.setOnRwItemClickListener(new LearnHsModuleView.OnRwItemClickListener() {
            @Override
            public void onRwItemClick(LearnModuleBean module) {
                checkCommon(module, null);
            }
        });

        mIvEcardStatus.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                mIvEcardStatus.setEnabled(false);
                showEcardStatusDialog();
                mIvEcardStatus.setEnabled(true);
            }
        });

        // Reloads home data only when UIUtils.showNetErrorToast returns false. When it returns
        // true, no request is made and the fail overlay stays.
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                mLayoutDuckLoadFail.setEnabled(false);
                if (!UIUtils.showNetErrorToast()) {
                    loadHomeData();
                }
                mLayoutDuckLoadFail.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {
        // The top bar is drawn from stored values first, so the title, score and badge appear
        // while the home data request is still in flight.
        showTopView();
        loadHomeData();//调用home_data接口
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the tab is visible and flushView has already run once.
        if (!isHidden() && isResumed) {
            FileLogUtils.i(LOG_TAG, "onResume");
            checkAndFlushView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden() already reflects the new state here, so this fires only when the tab becomes
        // visible after a first flush.
        if (!isHidden() && isResumed) {
            FileLogUtils.i(LOG_TAG, "onHiddenChanged");
            checkAndFlushView();
        }
    }

    /**
     * Unlike onResume, this does not require isResumed, so a call before the first flush can start
     * a load.
     */
    public void updateUIData() {
        if (!isHidden()) {
            FileLogUtils.i(LOG_TAG, "updateUIData");
            checkAndFlushView();
        }
    }

    /**
     * 设置页面是否已刷新过
     *
     * @param isResumed
     */
    public void setResumed(boolean isResumed) {
        this.isResumed = isResumed;
    }

    /**
     * 根据点击恢复和隐藏状态来检查是否需要刷新页面
     */
    public void checkAndFlushView() {
        // Coming back from the message center clears the flag and redraws from cache. Otherwise,
        // for a valid resource with no countdown, it reloads only if the learn-tab flush flag is
        // set, and redraws otherwise. For an expired resource or one with a countdown, it reloads
        // when the current resource id is positive. With an id of 0 or less, nothing is redrawn.
        if (isFromMsgCenter) {//从消息中心返回不需要刷新
            setFromMsgCenter(false);
            flushView();
            FileLogUtils.i(LOG_TAG, "from msgCenter,not flush ecard");
        } else {
            mEcardExpiredDayNum = EtsUtils.getEcardExpiredDay();
            FileLogUtils.i(LOG_TAG, "checkAndFlushView mEcardExpiredDayNum = " + mEcardExpiredDayNum);
            if (!EtsUtils.eCardWasExpaire() && TextUtils.isEmpty(mEcardExpiredDayNum)) {
                boolean wasFlushView = EtsUtils.getLearnTabFlushFlag();
                if (wasFlushView) {
                    // The flag is cleared before the load starts, so a second call during the
                    // request redraws from cache instead of starting another request.
                    EtsUtils.setLearnTabFlushFlag(false);    //刷新home_data接口
                    loadHomeData();
                } else {
                    flushView();
                }
            } else {
                if (EtsUtils.getResCurrId() > 0) {
                    loadHomeData();
                }
            }
        }
    }

    /**
     * 重新加载home data
     */
    public void reLoadHomeData() {
        FileLogUtils.i(LOG_TAG, "reLoadHomeData");
        loadHomeData();
    }

    public void loadHomeData() {
        // The loading overlay covers the tab until flushView hides it on success, or the fail
        // overlay replaces it on failure.
        showAllLoadDuckView();
        EcardChangeUtils.getInstance().loadEcardFlush(getContext(), EtsUtils.getResEcardId(), new OnLoadEcardListener() {
            @Override
            public void loadSuccess(int resId, ResourceHomeRes resourceHome, ResourceListRes resourceList) {
                // View updates are posted through UIUtils.runUiThread rather than done directly
                // inside the callback.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flushView();
                        // The cast assumes the host is a MainTabAct. The null check covers a
                        // detached fragment, whose getContext() returns null.
                        MainTabAct activity = (MainTabAct) getContext();
                        if (activity != null) {
                            activity.getHomeworkData();//更新学习任务数据
                            activity.showMainTipDialog();//显示续费提醒弹窗
                            activity.updateTabExamUI();//更新Tab3数据
                            activity.updateTabTaskUI();//更新可开始作业
                        }
                    }
                });
            }

            @Override
            public void loadFail(String code, String errorMessage) {
                // For error code "170005", the fail overlay is shown and the recommendation screen
                // opens. The try block logs, rather than propagates, any failure to start that
                // screen.
                if (StringUtils.equals2Str(code, "170005")) {
                    showAllFailDuckView();
                    try {
                        Intent intent = new Intent(getContext(), EcardRecommendAct.class);
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        FileLogUtils.i(LOG_TAG, "loadFail Exception = " + e.getMessage());
                    }
                } else {
                    // Any other failure shows the server message, leaves the fail overlay for a
                    // retry and reinitialises the EcardCacheData singleton.
                    UIUtils.showShortToast(errorMessage);
                    showAllFailDuckView();
                    EcardCacheData.getInstance().initData();
                }
            }
        });
    }

    /**
     * 实际刷新界面
     */
    public void flushView() {
        FileLogUtils.i(LOG_TAG, "flushView");
        // Marks the page as refreshed, which enables the resume and visibility re-checks.
        setResumed(true);
        hideAllDuckView();
        showTopView();

        mEcardExpiredDayNum = EtsUtils.getEcardExpiredDay();
        int screenWidth = DisplayUtils.getDisplayWidth();
        // Example: on a 1080 px wide screen the margin is 0.2533 × 1080 ≈ 273.6. Adding 0.5 and
        // truncating gives 274 px.
        float tvMaginLeft = 0.2533f * screenWidth;//图中 理论文字相对图片左边偏移量/图像宽度，约为0.25
        FrameLayout.LayoutParams textlayoutParams = (FrameLayout.LayoutParams) mTvEcardStatus.getLayoutParams();
        textlayoutParams.leftMargin = (int) (tvMaginLeft + 0.5);

        FrameLayout.LayoutParams imagelayoutParams = (FrameLayout.LayoutParams) mIvEcardStatus.getLayoutParams();
        imagelayoutParams.width = screenWidth;
        // Scales the status image to full width while keeping the 98:375 dp ratio, using integer
        // arithmetic. At density 3 on a 1080 px screen: 294 × 1080 / 1125 = 282 px.
        imagelayoutParams.height = DisplayUtils.dp2Px(98.0f) * screenWidth / DisplayUtils.dp2Px(375f);
        boolean openPolicyControl = EtsUtils.isOpenPolicyControl();//是否开启策略
        // The branch order sets priority: test card, then expired, then countdown.
        // showEcardStatusDialog checks the same conditions in the same order, so the dialog
        // matches the banner shown.
        if (EtsUtils.isTestEcardType()) {
            mLayoutEcardStatus.setVisibility(View.VISIBLE);
            mIvEcardStatus.setBackgroundResource(R.mipmap.ic_learn_ecard_up);
            mTvEcardStatus.setText("升级资源将获取所有内容");
        } else if (EtsUtils.eCardWasExpaire()) {
            mLayoutEcardStatus.setVisibility(View.VISIBLE);
            // With policy control on, the expired and about-to-expire states use the delay artwork
            // and wording instead of the renewal ones.
            if (openPolicyControl) {
                mIvEcardStatus.setBackgroundResource(R.mipmap.ic_learn_ecard_delay);
                mTvEcardStatus.setText("延期资源将获取所有内容");
            } else {
                mIvEcardStatus.setBackgroundResource(R.mipmap.ic_learn_ecard_expired);
                mTvEcardStatus.setText("续费资源将获取所有内容");
            }
        } else if (!TextUtils.isEmpty(mEcardExpiredDayNum)) {
            mLayoutEcardStatus.setVisibility(View.VISIBLE);
            if (openPolicyControl) {
                mIvEcardStatus.setBackgroundResource(R.mipmap.ic_learn_ecard_will_delay);
            } else {
                mIvEcardStatus.setBackgroundResource(R.mipmap.ic_learn_ecard_will_expire);
            }
            String emptyDay = "0";
            // A value of "0" shows the imminent-expiry message. Any other non-empty value is
            // inserted as the day count, so "5" yields 学习资源还有5天到期.
            if (StringUtils.equals2Str(emptyDay, mEcardExpiredDayNum)) {
                mTvEcardStatus.setText("学习资源马上要到期了");
            } else {
                mTvEcardStatus.setText(String.format("学习资源还有%s天到期", mEcardExpiredDayNum));
            }
        } else {
            mLayoutEcardStatus.setVisibility(View.GONE);
        }

        // The banner and module views are filled only when the cache holds home data for the
        // current resource id. Otherwise they keep their previous content.
        ResourceHomeRes resourceHomeRes = EcardCacheData.getInstance().getLocalHomeRes(EtsUtils.getResCurrId());
        if (resourceHomeRes != null) {
            mLearnBannerView.setBannerData(resourceHomeRes.getBannerData());
            mLearnBannerView.startAutoScroll();
            mLearnRecommendView.setModuleData(resourceHomeRes.getRecommendData());
            mLearnLsModuleView.setModuleData(resourceHomeRes.getLsModule());
            mLearnRwModuleView.setModuleData(resourceHomeRes.getRwModule());
            mLearnHsModuleView.setModuleData(resourceHomeRes.getHsModule());
        }
    }


    /**
     * 顶部数据更新
     */
    public void showTopView() {
        showEcardTite();
        showForecast();
        showCenterMsg();
    }

    /**
     * 显示标题ecard名称，或者默认标题
     */
    public void showEcardTite() {
        // An empty name shows the default title, and the name view is cleared and hidden.
        String resName = EtsUtils.getResAllName();
        if (StringUtils.strEmpty(resName)) {
            mTvEcardTitleDefault.setVisibility(View.VISIBLE);
            mTvEcardTitle.setText("");
            mTvEcardTitle.setVisibility(View.GONE);
        } else {
            mTvEcardTitleDefault.setVisibility(View.GONE);
            mTvEcardTitle.setText(resName);
            mTvEcardTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示分数
     */
    public void showForecast() {
        float score = 0.0f;//预测成绩分数
        float totalScore = 0.0f;//总分
        ForecastAccountTrailBean trailBean = null;
        int currResId = EtsUtils.getResCurrId();
        // The forecast is read only for a positive resource id and when the exam-tab flush flag is
        // clear. Otherwise the score stays 0 and the view is hidden below.
        if (currResId > 0 && !EtsUtils.getExamTabFlushFlag()) {
            trailBean = EtsUtils.getForecastInfoData(currResId);
        }
        // Uses the first data entry's predicted score and the total from ext. It needs at least
        // one entry and a non-null ext.
        if (trailBean != null && trailBean.getData().size() > 0 && trailBean.getExt() != null) {
            score = trailBean.getData().get(0).getPredict_score();
            totalScore = trailBean.getExt().getTotal_point();
        }
        float scoreRate = 0;
        if (totalScore > 0) {
            // The rate is a percentage, guarded against a zero total. Example: 48 of 60 gives 80
            // (excellent), 42 of 60 gives 70 (good), 30 of 60 gives 50 (bad).
            scoreRate = (score * 100) / totalScore;
        }
        FileLogUtils.i(LOG_TAG, "showForecast resId = " + currResId + ", predictScore = " + score
                + ", totalScore = " + totalScore + ",rate = " + scoreRate);
        // Also covers a missing forecast, since score then stays 0.
        if (score <= 0) {
            mTvForecastScore.setVisibility(View.GONE);
        } else {
            mTvForecastScore.setVisibility(View.VISIBLE);
            int rateStrId = R.drawable.shape_learn_forecast_bad_bg;
            int ratecolorId = R.color.color_score_bad;
            if (scoreRate >= 80.0f) {//得分率80%以上
                rateStrId = R.drawable.shape_learn_forecast_excellent_bg;
                ratecolorId = R.color.color_score_excellent;
            } else if (scoreRate >= 60.0f) {//得分率60%-80%
                rateStrId = R.drawable.shape_learn_forecast_good_bg;
                ratecolorId = R.color.color_score_good;
            }
            // Styling is skipped when there is no context, and exceptions are only logged, so the
            // score text below is still set.
            try {
                Context context = getContext();
                if (context != null) {
                    DrawableUtils.setBackgroundDrawable(context, mTvForecastScore, rateStrId);
                    mTvForecastScore.setTextColor(ContextCompat.getColor(context, ratecolorId));
                }
            } catch (Exception e) {
                FileLogUtils.i(LOG_TAG, "showForecast Exception = " + e.getMessage());
            }
            // The cast truncates the fraction, so a score of 87.9 shows "87".
            String tip = "" + (int) score;
            mTvForecastScore.setText(tip);
        }
    }

    /**
     * 消息中心数量提醒
     */
    public void showCenterMsg() {
        int centerMsgNum = EtsUtils.getCenterMsgNum();//中心消息数据量
        if (centerMsgNum <= 0) {
            mTvMsgNum.setVisibility(View.GONE);
        } else {
            String msgNum = centerMsgNum + "";
            // Counts above 99 show an ellipsis with 7 dp side padding. Counts from 1 to 99 show
            // the number with 5 dp padding.
            if (centerMsgNum > 99) {
                msgNum = "…";
                mTvMsgNum.setPadding(DisplayUtils.dp2Px(7.0f), 0, DisplayUtils.dp2Px(7.0f), 0);
            } else {
                mTvMsgNum.setPadding(DisplayUtils.dp2Px(5.0f), 0, DisplayUtils.dp2Px(5.0f), 0);
            }
            mTvMsgNum.setVisibility(View.VISIBLE);
            mTvMsgNum.setText(msgNum);
        }
    }

    /**
     * 跳转到ecard列表页面
     */
    public void jumpEcardListAct() {
        Intent intent = new Intent(getContext(), EcardListAct.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 跳转到 tab3 页面
     */
    public void goTabExam() {
        // Does nothing when detached. The cast assumes the host is a MainTabAct.
        Context context = getContext();
        if (context != null) {
            MainTabAct activity = (MainTabAct) context;
            activity.goTabExam();
        }
    }

    /**
     * 跳转至消息中心页面
     */
    public void jumpMsgCenterAct() {
        // On return, checkAndFlushView skips the reload path only if setFromMsgCenter(true) was
        // called beforehand.
        Intent intent = new Intent(getContext(), MessageCenterAct.class);
        startActivityForResult(intent, 0);
    }

    /**
     * bannaer项目点击
     *
     * @param advertisementBean
     */
    public void dealBannerItemClick(HomeAdvertisementBean advertisementBean) {
        // The type is compared as a string. Both known types send a banner click report, while an
        // unknown type only shows a toast.
        String type = advertisementBean.getType();
        String url = advertisementBean.getUrl();
        FileLogUtils.i(LOG_TAG, "dealBannerItemClick type = " + type + " ,url = " + url);
        if (TextUtils.equals(type, BANNER_WEB)) {//网页
            Intent intent = new Intent(getContext(), BannerAct.class);
            intent.putExtra("url", url);//公众号
            startActivity(intent);
            TCAgent.onEvent(getContext(), "进入公众号文章页面");//统计
            LogCollectorReportRequest.init().setBannerClick(type, advertisementBean.getId());
        } else if (TextUtils.equals(type, BANNER_POCKET)) {//口袋老师
            PocketCourseHelper.getInstance().jumpPocketBanner(getContext(), url);
            LogCollectorReportRequest.init().setBannerClick(type, advertisementBean.getId());
        } else {
            UIUtils.showShortToast(getString(R.string.str_banner_no_type));
        }
    }

    /**
     * 训练模块点击
     *
     * @param module
     * @param homeSetData
     */
    public void checkCommon(LearnModuleBean module, ArrayList<LearnModuleBean> homeSetData) {
        // Offline, the jump happens at once. Online, it is deferred to onFinish, which hides the
        // loading overlay on the UI thread first and captures the same module and list.
        if (!NetworkUtils.isNetworkConnected()) {
            jumpMudule(module, homeSetData);//无网络，直接跳转
        } else {
            //有网络，判断是否有可用资源
            DownloadCommonUtils.getInstance().clickCheckCommonFile(getContext(), new OnCommonDownloadListener() {
                @Override
                public void onDownloadStart() {
                    // The loading overlay appears only when the check reports that a download has
                    // started.
                    showAllLoadDuckView();
                }

                @Override
                public void onFinish() {
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAllDuckView();
                            jumpMudule(module, homeSetData);
                        }
                    });
                }
            });
        }
    }

    /**
     * 训练模块点击处理
     *
     * @param module
     * @param homeSetData
     */
    public void jumpMudule(LearnModuleBean module, ArrayList<LearnModuleBean> homeSetData) {
        try {
            // A non-empty list takes priority over the module. With an empty or null list and a
            // null module, nothing happens.
            if (homeSetData != null && homeSetData.size() > 0) {//点击更多，填充特色练习
                Intent intent = new Intent(getContext(), SpecialColumnAct.class);
                intent.putExtra("key_learn_special_data", homeSetData);
                startActivityForResult(intent, 0);
                LogCollectorReportRequest.init().setLearnSpecialMore().sendReport();
            } else {
                if (module != null) {
                    Intent intent;
                    // Phonogram module types open the map screen and all others open the course
                    // screen. Both receive the same three extras.
                    if (StringUtils.isPhonogramStudy(module.getModule_type())) {
                        intent = new Intent(getContext(), PhonogramMapAct.class);
                    } else {
                        intent = new Intent(getContext(), CourseActivity.class);
                    }
                    intent.putExtra("course_type", module.getModule_type());
                    intent.putExtra("course_name", module.getColumn_name());
                    intent.putExtra("course_column_id", module.getColumn_id());
                    startActivityForResult(intent, 0);
                    LogCollectorReportRequest.init().setLearnType(module.getModule_type()).sendReport();
                }
            }
        } catch (Exception e) {
            // A failed launch or report is printed and swallowed, leaving the tab unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 点击ecard信息提示弹窗
     */
    public void showEcardStatusDialog() {
        // The dialog variants 3, 4 and 2 follow the same condition order as flushView's banner.
        // When no condition holds, no dialog opens, matching the hidden banner.
        if (EtsUtils.isTestEcardType()) {
            DialogUtils.showBuyEcardDialog(getContext(), 3, EtsUtils.getResCurrId(), null, null);
        } else if (EtsUtils.eCardWasExpaire()) {
            DialogUtils.showBuyEcardDialog(getContext(), 4, EtsUtils.getResCurrId(), null, null);
        } else if (!TextUtils.isEmpty(mEcardExpiredDayNum)) {
            DialogUtils.showBuyEcardDialog(getContext(), 2, EtsUtils.getResCurrId(), null, null);
        }
    }

    /**
     * 设置是否有msgcenter来
     *
     * @param isFromMsgCenter
     */
    public void setFromMsgCenter(boolean isFromMsgCenter) {
        // Consumed and reset by the next checkAndFlushView.
        this.isFromMsgCenter = isFromMsgCenter;
    }

}

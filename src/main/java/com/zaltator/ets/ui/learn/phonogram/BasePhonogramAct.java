/*
 * Shows a full-screen word map from a local HTML file in a NavBaseWebView and lets the user open
 * or download the phonogram study package behind each map item. The page's onPageFinished,
 * onRestart and a matching EventBus event all send FLUSH_NAV_DATA_SHOW to the main handler;
 * dispatcherMsg then pushes lock, star and "waver star" JSON into the page and hides the loading
 * overlay. A map click goes through checkResStatusById, which chooses between a toast, an update
 * or download dialog, a download, or starting PhonogramStudyAct. initView must run before initData
 * because it creates the card list and views that initData fills.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnPhonogramDownloadListener;
import com.zaltator.ets.listener.PhonogramDownloadListener;
import com.zaltator.ets.model.bean.LockBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.StarBean;
import com.zaltator.ets.model.event.SyncAnswerFinshedEvent;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ExamFileUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.NavBaseWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasePhonogramAct extends BaseActivity {


    private static final String LOG_TAG = "BasePhonogramAct";
    private static final int FLUSH_NAV_DATA_SHOW = 1;
    private NavBaseWebView mNavBaseWebView;
    private RelativeLayout mLayoutLoadFail;
    private Button mBtnReLoad;
    private LinearLayout loadingLayout;
    private AnimationDrawable animationLoadingDrawable;
    /** loading等待动画启动开始时间 */
    private long mShowLoadingStartTime = 0;
    /** loading弹框最小展示时间*/
    private int minLoadDialogTime = 800;
    private View loadingView;

    private List<MockExamItemCardBean> mMockExamItemCardBeanList;

    /**
     * Only the sub column whose name equals this string supplies the item cards.
     */
    private String mColumnName = "音标";
    private boolean isTestEcard;
    private boolean isExpiredEcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.i(LOG_TAG, "onCreate");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_base_phonogram);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNavBaseWebView != null && !mNavBaseWebView.isDestroy) {
            mNavBaseWebView.destroyDrawingCache();
            mNavBaseWebView.destroy();
        }


    }


    private void initView() {
        initTitle("","","");
        // The top margin equal to the status bar height keeps the transparent bar below the status
        // bar while the window is full screen.
        mRlTopBar.setBackgroundColor(0x00);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRlTopBar.getLayoutParams();
        lp.setMargins(0, getSystemStatusBarHeight(), 0, 0);

        mNavBaseWebView = findViewById(R.id.nbwv_content);
        mLayoutLoadFail = findViewById(R.id.layout_load_fail);
        mBtnReLoad = findViewById(R.id.btn_reload);
        loadingLayout = findViewById(R.id.loading_layout);
        // The loading overlay consumes clicks so taps do not reach the web view underneath while
        // it is shown.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //空白页面，防止父View事件
            }
        });

        loadingView = findViewById(R.id.loading_process_dialog_progressBar);
        loadingView.setBackgroundResource(R.drawable.load_data_progress);
        animationLoadingDrawable = (AnimationDrawable) loadingView.getBackground();

        mNavBaseWebView.setmOnWordMapItemClickListener(wordMapItemClickListener);
        mMockExamItemCardBeanList = new ArrayList<>();

        mNavBaseWebView.setBackgroundColor(0x00);
        mBtnReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry path: re-downloads common files, then reloads the map without restarting
                // the loading animation's clock.
                getCommonFileUrl();
            }
        });
    }

    private void initData() {
        getMocExamItemCardBeanList();
        initWordMap(true);
    }

    /**
     *  加载单词地图
     */
    public void initWordMap(boolean isShow) {
        // Both the HTML file and DownloadCommonUtils' file list check must pass; otherwise the
        // failure layout with the reload button is shown instead.
        File htmlFile = new File(EtsUtils.getCommonFilePathStr(), "word-map.html");
        boolean exists = htmlFile.exists();
        boolean checkFile = DownloadCommonUtils.getInstance().checkFileList();
        FileLogUtils.i(LOG_TAG, "initWordMap  htmlFile.exists()==" + exists + "  checkFile==" + checkFile+"  isShow=="+isShow);
        if (!exists || !checkFile) {
            //展示加载失败
            mLayoutLoadFail.setVisibility(View.VISIBLE);
            // Even with a delay of 0, hideLoadingView waits out the rest of the 800 ms minimum if
            // the animation was started recently.
            hideLoadingView(true,0);
        } else {
            if (isShow) {
                showLoadingView();
            }
            mNavBaseWebView.loadHtmlFile(htmlFile);
            // The client's onPageFinished is what triggers the first nav data refresh and hides
            // the loading overlay.
            mNavBaseWebView.setWebViewClient(webViewClient);
            //显示加载成功
            mLayoutLoadFail.setVisibility(View.GONE);
        }
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            FileLogUtils.i(LOG_TAG, "onPageFinished");
            mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
        }
    };

    /**
     * 检查并下载公共文件,完成后重新加载单词地图
     */
    private void getCommonFileUrl() {
        FileLogUtils.i(LOG_TAG, "getCommonFileUrl");
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            showLoadingView();
            DownloadCommonUtils.getInstance().checkCommonFile(BasePhonogramAct.this, new OnCommonDownloadListener() {
                @Override
                public void onFinish() {
                    FileLogUtils.i(LOG_TAG, "getCommonFileUrl  onFinish");
                    // The finish callback is moved onto the UI thread before initWordMap touches
                    // views; false is passed because showLoadingView was already called before the
                    // download check.
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWordMap(false);
                        }
                    });

                }
            });
        }
    }

    /**
     * 获取资源类试卷列表里面的试卷实体对象
     */
    public void getMocExamItemCardBeanList() {
        // The list is built separately and then swapped in, so an absent tab or a missing "音标"
        // column leaves mMockExamItemCardBeanList empty rather than stale.
        List<MockExamItemCardBean> mMockData = new ArrayList<>();
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getPhonogramStudyTabBean();
        if (tabBean != null && tabBean.getSubColumnBeanList().size() > 0) {
            for (ResourceDataSubColumnBean columnBean : tabBean.getSubColumnBeanList()) {
                if (columnBean.getColumn_name().equals(mColumnName)) {
                    mMockData.addAll(columnBean.getItemCardBeanList());
                    break;
                }
            }
        }
        mMockExamItemCardBeanList.clear();
        mMockExamItemCardBeanList.addAll(mMockData);

    }

    private int getStarNum(ResourceDetailResScoreBean scoreBean) {
        // The average point string is parsed to an int and StringUtils.getNotHalfStarNum turns it
        // into a star count for the page.
        int avgStarNum = StringUtils.parseInt(scoreBean.getAvg_point());
        return StringUtils.getNotHalfStarNum(avgStarNum);    //整星
    }

    @Override
    protected void dispatcherMsg(Message message) {
        switch (message.what) {
            case FLUSH_NAV_DATA_SHOW:
                FileLogUtils.i(LOG_TAG, "FLUSH_NAV_DATA_SHOW");
                updateNavDataShow();
                // The 500 ms delay is added on top of any remainder of the minimum display time,
                // e.g. shown 300 ms ago gives 800 + 500 − 300 = 1000 ms.
                hideLoadingView(true, 500);
                break;
            default:
                break;

        }
    }



    /** 根据id 检查试题资源状态,跳转或下载 */
    public void checkResStatusById(String id) {
        // The loop does not break, so if several cards share the id the last one wins.
        MockExamItemCardBean examBean = null;
        for (MockExamItemCardBean mockExamItemCardBean : mMockExamItemCardBeanList) {
            if (TextUtils.equals(id, mockExamItemCardBean.getmId())) {
                examBean = mockExamItemCardBean;
            }
        }

        if (examBean == null) {
            UIUtils.showShortToast("试题包解析失败,请重试..");
        } else {

            // A card not marked downloaded with no active download gets its zip flag cleared, then
            // is marked downloaded for the checks below.
            if (!examBean.isDown()&&!DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                //可能出现 isDown没有重置
                EtsUtils.setZipFlagClear(examBean.getmFoldName());
            }
            examBean.setIsDown(true);

            // A non-null newLink means an updated package URL is available; it is used both to
            // decide on the update dialog and to allow a download when the current zip URL is
            // empty.
            String newLink = examBean.hasUpdateLink(); // 是否有更新, 若有则下载新的;
            if (StringUtils.strEmpty(examBean.getmZipUrl()) && newLink == null) {
                UIUtils.showShortToast("服务端文件不存在");
            } else if (EtsUtils.getZipFlag(examBean.getmFoldName()) == 0) {
                UIUtils.showShortToast("压缩包处理中");
            } else {
                // Existing resources either prompt for the update or, after
                // ExamFileUtils.checkExamFile passes, open the study screen; if that check fails
                // nothing happens.
                if (examBean.exists()) {
                    //只有资源存在才能跳转
                    if (newLink != null) {  //有更新
                        updateSetDlg(examBean, newLink);
                    } else if (ExamFileUtils.checkExamFile(BasePhonogramAct.this, examBean.getmFoldName())) {
                        //资源存在,并且不需要更新,跳转到试卷界面
                        jumpPhonogramStudyAct(examBean);
                    }
                } else { // 无网络情况 + 暂停下载 + 网络中断情况
                    // A stale URL entry from a paused or failed download is removed so
                    // DownloadFileHelper will accept the URL again.
                    if (!examBean.exists() && !DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                        //文件不存在时 ，且不属于下载状态-》 如果暂停下载 或 下载失败等情况 想要重新下载时要先移除
                        DownloadFileHelper.getInstance().removeDownloadUrl(examBean.getmZipUrl());
                    }
                    if (DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                        UIUtils.showShortToast("正在下载");
                    } else {
                        if (!NetworkUtils.isNetworkConnected()) {
                            UIUtils.showShortToast("网络异常，请检查！");
                        } else {

                            // Switching to the updated URL here makes the download below fetch the
                            // new package.
                            if (newLink != null) {
                                examBean.updateZipUrl();
                            }

                            // Off WiFi the user confirms first via tipDlg; on WiFi the download
                            // starts at once.
                            if (!NetworkUtils.isWifi()) {// 非WiFi先提示
                                tipDlg(examBean);
                            } else {
                                startDownloadResourceFileOnClick(examBean);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateSetDlg(final MockExamItemCardBean examBean, String newLink) {
        // The prompt text depends on WiFi. Confirm deletes the old zip and downloads the new one;
        // cancel opens the package already on disk.
        DialogUtils.showOkCancelDlg(this, NetworkUtils.isWifi() ? "试题内容有更新，需要更新吗？" : "试题内容有更新，当前没有连接WiFi，更新试题将消耗流量。", "继续更新", "取消更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除原有数据
                String oldResPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/" + FileUtils.getUrlFileName(examBean.getmZipUrl());
                //确认更新
                examBean.updateZipUrl();
                // The old zip path was built from getmZipUrl() before updateZipUrl() ran, so this
                // deletes the file named after the earlier URL.
                FileUtils.deleteFile(oldResPath);
                startDownloadResourceFileOnClick(examBean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消更新,直接跳转
                jumpPhonogramStudyAct(examBean);
            }
        });
    }

    /**
     * Non-WiFi download confirmation; the cancel button only dismisses the dialog.
     */
    private void tipDlg(final MockExamItemCardBean examBean) {
        DialogUtils.showOkCancelDlg(this, "非WiFi下将耗费流量下载试题包，确定要下载吗？", "下载", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认下载
                startDownloadResourceFileOnClick(examBean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消

            }
        });
    }


    /**
     * 条目跳转音标学习页面
     *
     * @param mockExamItemCardBean
     */
    public void jumpPhonogramStudyAct(MockExamItemCardBean mockExamItemCardBean) {
        if (mockExamItemCardBean != null) {
            // PhonogramStudyAct receives the title and the card itself as extras;
            // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the stack.
            Intent intent = new Intent(BasePhonogramAct.this, PhonogramStudyAct.class);
            intent.putExtra("phonogram_study_title_name", mockExamItemCardBean.getmTitle());
            intent.putExtra("mock_exam_card_bean", mockExamItemCardBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void startDownloadResourceFileOnClick(MockExamItemCardBean examBean) {
        if (examBean != null) {
            // The success callback opens the study screen only if this activity is still in the
            // foreground, so a finished background download does not jump screens.
            PhonogramDownloadListener listener = new PhonogramDownloadListener(BasePhonogramAct.this, "" + EtsUtils.getResCurrId(), examBean, new OnPhonogramDownloadListener() {
                @Override
                public void onSuccess(MockExamItemCardBean examItemCardBean) {
                    if (UIUtils.isActForeground(BasePhonogramAct.this)) {
                        jumpPhonogramStudyAct(examItemCardBean);

                    }
                }
            });
            // The download into the user zip directory starts only when the listener's
            // showDownloadDialog returns true.
            if (listener.showDownloadDialog(BasePhonogramAct.this)) {
                DownloadFileHelper.getInstance().downloadFileWithoutToast(examBean.getmZipUrl(), SystemConstant.APP_BASE_USER_DIR + "/download/zip/", listener);
            }
        }
    }

    /**
     * 更新导航数据
     */
    private void updateNavDataShow() {
        // Every card gets a lock entry; a card gets a star entry only when its score's complete
        // value is at least 100.
        List<StarBean> starList = new ArrayList<>();
        List<LockBean> lockList = new ArrayList<>();
        String waverStarId = null;
        for (MockExamItemCardBean examBean : mMockExamItemCardBeanList) {
            lockList.add(new LockBean(examBean.getmId(), examBean.getLock()));
            ResourceDetailResScoreBean scoreBean = ResourceDataCache.getInstance().getPaperScore(examBean.getmId());
            if (scoreBean != null) {
                int complete = StringUtils.parseInt(scoreBean.getComplete());

                if (complete >= 100) {
                    starList.add(new StarBean(examBean.getmId(), getStarNum(scoreBean)));
                } else {
                    // The waver star goes to the first card with no score or with complete below
                    // 100, e.g. cards A (complete 100), B (no score), C (complete 50) give stars
                    // for A and the waver star on B.
                    if (waverStarId == null) {
                        waverStarId = examBean.getmId();
                    }
                }
            } else {
                if (waverStarId == null) {
                    waverStarId = examBean.getmId();
                }
            }
        }

        //设置Ecard状态
        isTestEcard = EtsUtils.isTestEcardType();
        isExpiredEcard = EtsUtils.eCardWasExpaire();


        mNavBaseWebView.setLockData(JsonUtils.toJson(lockList));
        // initStarNum is skipped when no card is complete, so the page gets no empty star list.
        if (starList.size() > 0) {
            mNavBaseWebView.initStarNum(JsonUtils.toJson(starList));
        }
        // The waver star is sent only for a non-empty id, and only while the activity is in the
        // foreground or the id differs from mPreWavStar.
        if(!TextUtils.isEmpty(waverStarId) && (UIUtils.isActForeground(this) || !mPreWavStar.equals(waverStarId))) {
            //设置摇摆星
            mNavBaseWebView.initWaverStar(waverStarId);
        }


    }


    /**
     * 音标 item 点击事件
     */
    private NavBaseWebView.OnWordMapItemClickListener wordMapItemClickListener = new NavBaseWebView.OnWordMapItemClickListener() {
        @Override
        public void onWordItemClick(final String id, final String type, String isClock) {
            // isClick is cleared during handling so a click arriving while this one is processed
            // is ignored.
            if (isClick) {
                isClick = false;
                // For isClock "1", a buy-card dialog is shown with fromType 3 for a test card or 4
                // for an expired one; any other card state does nothing.
                if ("1".equals(isClock)) {
                    if (isTestEcard || isExpiredEcard) {
                        //体验和过期会员
                        int fromType = isTestEcard ? 3 : 4;
                        DialogUtils.showBuyEcardDialog(BasePhonogramAct.this, fromType, 4, EtsUtils.getResCurrId(), null, null);
                    }
                } else {


                    // Type "0" only shows a waiting dialog; type "1" goes through the resource
                    // check and may open or download the package.
                    if ("0".equals(type)) {
                        //单词没发
                        DialogUtils.showPhonogramDownloadWaitDialog(BasePhonogramAct.this);
                    } else if ("1".equals(type)) {
                        checkResStatusById(id);
                        //跳转到试卷解析界面
                    }

                }
                isClick = true;

            }
        }
    };
    /**
     * This flag is read only when a click arrives, after construction, so declaring it after the
     * listener does not affect its initial true value.
     */
    private boolean isClick = true;
    /**
     * Compared against the computed waver star id in updateNavDataShow.
     */
    private String mPreWavStar = "";


    /**
     * 显示网络加载弹框
     */
    public void showLoadingView() {
        FileLogUtils.i(LOG_TAG, "showLoadingView");
        if (loadingView != null) {
            if (animationLoadingDrawable == null) {
                animationLoadingDrawable = (AnimationDrawable) loadingView.getBackground();
            }
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            // The start time is recorded only when the animation actually starts, so repeated
            // calls do not extend the minimum display window.
            if (!animationLoadingDrawable.isRunning()) {
                mShowLoadingStartTime = System.currentTimeMillis();
                animationLoadingDrawable.start();
            }
        }
    }

    /**
     * 隐藏网络加载弹框
     * isDelayed : 是否延迟隐藏
     * delay : 延迟时间
     */
    public void hideLoadingView(boolean isDelayed, long delay) {
        FileLogUtils.i(LOG_TAG, "hideLoadingView");
        if (!isDelayed) {
            hideView();
        } else {
            // If the overlay was never shown, mShowLoadingStartTime is 0, space is huge and only
            // the given delay applies.
            long space = System.currentTimeMillis() - mShowLoadingStartTime;
            long time;
            if (space >= minLoadDialogTime) {
                time = delay;
            } else {
                // Example: shown 200 ms ago with delay 0 gives 800 + 0 − 200 = 600 ms, so the
                // overlay stays up 800 ms in total.
                time = (minLoadDialogTime + delay) - space;
            }

            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideView();
                }
            }, time);
        }
    }

    public void hideView() {
        FileLogUtils.i(LOG_TAG, "hideView");
        if (animationLoadingDrawable != null && animationLoadingDrawable.isRunning()) {
            animationLoadingDrawable.stop();
        }
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }


        //模拟点击一次 webview
        if (mNavBaseWebView != null) {
            // After the overlay is hidden, a synthetic tap at (0, 0) is delivered to the web view.
            clickView(mNavBaseWebView, 0, 0);
        }
    }


    /**
     *模拟自动点击
     */
    public void clickView(View view, float x, float y) {
        // A down event and an up event 10 ms later are fed straight to onTouchEvent, bypassing
        // dispatchTouchEvent, and then recycled since they came from MotionEvent.obtain.
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 10;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
}

    /* 以下是eventbus重试提交成功后会调用的*/
    public void onEventMainThread(SyncAnswerFinshedEvent syncAnswerFinshedEvent) {

        // The nav data is refreshed only while this activity is in the foreground and the event's
        // mType passes both the PRACTICE_ANSWER and the "6" checks.
        if (syncAnswerFinshedEvent != null) {
            if (UIUtils.isActForeground(this)
            && syncAnswerFinshedEvent.mType == SystemConstant.PRACTICE_ANSWER && StringUtils.equals2Str("" + syncAnswerFinshedEvent.mType, "6")) {
                //只要音标练习的结果
                mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity refreshes locks and stars, since scores may have changed on
        // the study screen.
        mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
    }

    /**
     * 从学习界面返回可能会带过来刷新数据的flag
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.i(LOG_TAG,"onActivityResult requestCode=="+requestCode+"   resultCode=="+resultCode);
        // Result codes 10 and 11 are passed on to this activity's caller and close it; any other
        // result is ignored.
        if ((resultCode == 10 || resultCode == 11)) {
            setResult(resultCode);
            finish();
        }
    }
}

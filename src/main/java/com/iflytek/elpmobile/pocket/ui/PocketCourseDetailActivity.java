/*
 * Shows a course detail web page in a WebViewEx and turns the page's JavaScript calls into native
 * screens and cart actions. onCreate reads the course id, URL, recommend flag and source from the
 * intent, registers as a cart observer and installs the AppInterface bridge, then matchUrl builds
 * or adapts the URL and loads it. Bridge methods are called off the main thread by the WebView, so
 * each posts its work to mHandler. Cart callbacks and onMessage set flags or reload the page.
 * onPause broadcasts a trolley refresh when the page asked for one, and onDestroy tears down the
 * bridge, the pending posts and the observer registration.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.bridge.aop.AOPIntercept;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.CartManager;
import com.iflytek.elpmobile.pocket.ui.base.BaseAppInterface;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.iflytek.elpmobile.pocket.ui.model.LessionHomework;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.shopping.trolley.SelectCourseOrderActivity;
import com.iflytek.elpmobile.pocket.ui.shopping.trolley.SimpleSelectCourseActivity;
import com.iflytek.elpmobile.pocket.ui.utils.DataCache2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.JoinQQGroupDialog;

import java.util.Map;
import java.util.Set;

/**
 * 口袋老师课程详情
 */
public class PocketCourseDetailActivity extends BaseLoadingActivity
        implements View.OnClickListener, WebViewEx.OnLoadPageListener, CartManager.TrolleyListener {

    /**
     * Intent extra keys; the "needRecommend" and "from" extras are written and read as inline
     * literals instead.
     */
    private static final String KEY_COURSE_ID = "courseId";
    private static final String KEY_URL = "url";

    /**
     * Same as the four-argument launch with needRecommend false and no source.
     */
    public static void launch(Context context, String courseId, String url) {
        launch(context, courseId, url, false);
    }

    public static void launch(Context context, String courseId, String url, boolean needRecommend) {
        Intent intent = new Intent(context, PocketCourseDetailActivity.class);
        intent.putExtra(KEY_COURSE_ID, courseId);
        intent.putExtra(KEY_URL, url);
        intent.putExtra("needRecommend", needRecommend);
        context.startActivity(intent);
    }

    /**
     * Also passes a source; onCreate stores it in DataCache2 and matchUrl adds it to a URL it
     * builds itself.
     */
    public static void launch(Context context, String courseId, String url, boolean needRecommend, String from) {
        Intent intent = new Intent(context, PocketCourseDetailActivity.class);
        intent.putExtra(KEY_COURSE_ID, courseId);
        intent.putExtra(KEY_URL, url);
        intent.putExtra("needRecommend", needRecommend);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private String mUrl;

    private String mCourseId;

    private TextView mTvTitle;

    private WebViewEx mWebView;

    /**
     * Name under which the bridge is exposed to page scripts; AppInterface passes the same name to
     * setJSInterfaceName.
     */
    private final String APP_INTERFACE_NAME = "androidObj";
    private AppInterface mAppInterface;

    /**
     * Created while the activity is constructed, so runnables posted from bridge methods run on
     * the main thread.
     */
    private final Handler mHandler = new Handler();

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_course_detail);
        // Paired with unregisterObserver in onDestroy; add and remove callbacks then feed
        // setNeedFreshValue.
        CartManager.getInstance().registerObserver(this);
        mWebView = (WebViewEx)findViewById(R.id.webview);
        mTvTitle = (TextView)findViewById(R.id.txt_head_title);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        mImgHeadRight = (ImageView) findViewById(R.id.img_head_right_img);
        mImgHeadRight.setOnClickListener(this);
        // The share button starts hidden until pageFinished or JS operation 0 or 1 decides.
        mImgHeadRight.setVisibility(View.GONE);
        // Lets the page set the header title through the bridge; toolbar visibility requests are
        // ignored.
        mAppInterface = new AppInterface(mWebView, new WebViewEx.NativeViewListener() {
            @Override
            public void setSelfTitle(String title) {
                mTvTitle.setText(title);
            }

            @Override
            public void setSelfToolbarVisibility(int visibility) {
            }
        });
        mWebView.addJavascriptInterface(mAppInterface, APP_INTERFACE_NAME);
        mWebView.setOnLoadPageListener(this);
        mCourseId = getIntent().getStringExtra(KEY_COURSE_ID);
        mUrl = getIntent().getStringExtra(KEY_URL);
        // Must be read before matchUrl, which appends this flag to the loaded URL.
        needShowRecommend = getIntent().getBooleanExtra("needRecommend", false);

        mSourceFrom = getIntent().getStringExtra("from");
        // Only a non-empty source is cached, so an earlier cached value is not cleared by a launch
        // without one.
        if(!TextUtils.isEmpty(mSourceFrom)) {
            DataCache2.put("course_pay_source", mSourceFrom);
        }

        // The loading state stays until pageFinished receives a non-empty URL.
        showPageLoading();
        matchUrl();

        // With this flag set, the share button stays hidden here, in setShareViewStatus and in
        // operation 1.
        if(BaseApplicationLike.eListenAndSpeaking){
            mImgHeadRight.setVisibility(View.GONE);
        }
    }

    /** 是否需要推荐课程 */
    private boolean needShowRecommend = false;
    /**
     * With no URL, builds the detail URL from the course id. For example courseId "c1",
     * needRecommend false and source "banner" give
     * "...detail?courseId=c1&needRecommend=false&source=banner&from=container". With a URL, only
     * "pocket/detail" pages get the recommend flag appended, and the course id is replaced by the
     * URL's courseId parameter.
     */
    private void matchUrl(){
        if (TextUtils.isEmpty(mUrl)){
            StringBuilder urlBuilder = new StringBuilder("http://www.learning-portal.example/apppocket/course/pocket/detail?");
            urlBuilder.append("courseId=").append(mCourseId);
            urlBuilder.append("&");
            urlBuilder.append("needRecommend=").append(needShowRecommend);
            if(!TextUtils.isEmpty(mSourceFrom)) {
                urlBuilder.append("&source=").append(mSourceFrom);
                urlBuilder.append("&from=container");
            }
            String resultUrl = urlBuilder.toString();
            mWebView.loadUrl(BaseAppInterface.matchingUrl(resultUrl, mWebView));
            // embedding still skips tracking when mCourseId is empty.
            embedding(true, mCourseId); // 埋点，进入课程播放详情
        }
        else{
            boolean isDetail = mUrl.contains("pocket/detail");

            Map<String, String> map = PocketUiUtils.parseUrlParams(mUrl);
            // The appended parameter starts with "&", so the matched URL is expected to already
            // carry a query string.
            StringBuilder urlBuilder = new StringBuilder(BaseAppInterface.matchingUrl(mUrl, mWebView));
            if (isDetail) {
                urlBuilder.append("&");
                urlBuilder.append("needRecommend=").append(needShowRecommend);
            }

            mWebView.loadUrl(urlBuilder.toString());
            mCourseId = map.get("courseId");
            embedding(isDetail, mCourseId); // 判断是否为进入课程详情, 执行埋点
        }
    }

    /**
     * 埋点，进入课程播放详情
     */
    private void embedding(boolean isDetail, String courseId){
        // Tracks a view only for detail pages with a known course id.
        if (isDetail && !TextUtils.isEmpty(courseId)) {
            PocketTrackUtils.trackCourseView(courseId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needFresh is set by cart callbacks for this course. It is cleared before reloading, so
        // each cart change causes one reload on return.
        if (needFresh) {
            needFresh = false;
            mWebView.reload();
        }
    }

    /**
     * Opens the trolley only when checkTouristAndLogin returns false; reached from JS operation 6.
     */
    public  void jumpTrolley(){
        if(!PocketUiUtils.checkTouristAndLogin(this)){
            SelectCourseOrderActivity.start(PocketCourseDetailActivity.this);
            PocketTrackUtils.trackTrolleyEntry();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewID = v.getId();
        if (R.id.img_head_back == viewID) {
            onBackPressed();
        } else if (R.id.img_head_right_img == viewID) {
            // Asks the page's own share() script to run; the native side only records the event.
            mWebView.loadUrl("javascript:share()");
            PocketTrackUtils.trackShare(mCourseId);
        }
    }

    @Override
    public void pageStarted(WebViewEx webView, String url) {

    }

    @Override
    public void pageFinished(WebViewEx webView, String url) {
        // Callbacks with an empty URL leave the loading state and the header untouched.
        if (!TextUtils.isEmpty(url)) {
            stopPageLoading();
            setPageTitle(url);
            setShareViewStatus(url);
            showAlphaAnimation(webView);
        }
    }

    /**
     * Ensures the fade-in runs only after the first finished page, not on later navigations or
     * reloads.
     */
    private boolean isAlphaAnimationShow = false; // 判断透明动画是否被执行过
    private void showAlphaAnimation(View targetView){
        if(null != targetView && !isAlphaAnimationShow){
            targetView.setAlpha(0.0f);
            targetView.animate().alpha(1.0f).setDuration(500).setListener(null);
            isAlphaAnimationShow = true;
        }
    }

    /**
     * 判断显示的标题
     */
    private void setPageTitle(String url){
        // The checks run in order. An empty title with a known course gives the default detail
        // title. A title that is a network URL or the text "null" gives the teacher-introduction
        // title on teacher detail pages, otherwise a blank. Any other title is shown as is.
        // Example: an empty title with no course id fails the first check, is neither a URL nor
        // "null", and so ends up shown as an empty title.
        String tempTitle = mWebView.getTitle();
        if (TextUtils.isEmpty(tempTitle) && !TextUtils.isEmpty(mCourseId)) {
            mTvTitle.setText(R.string.str_activity_course_detail_title);
        } else if(URLUtil.isNetworkUrl(tempTitle) || TextUtils.equals(tempTitle, "null")){
            if(!TextUtils.isEmpty(url) && url.contains("course/teacher/detail")){
                mTvTitle.setText(R.string.str_p_teacher_introduce);
            }
            else{
                mTvTitle.setText("");
            }
        }
        else{
            mTvTitle.setText(mWebView.getTitle());
        }
    }

    /**
     * Once JS operation 0 or 1 sets this, later page loads no longer change the share button from
     * the URL.
     */
    boolean isDynamicShowShare = false;
    /**
     * 是否显示分享按钮
     */
    private void setShareViewStatus(String url){
        if(BaseApplicationLike.eListenAndSpeaking){
            mImgHeadRight.setVisibility(View.GONE);
        } else if(!isDynamicShowShare){
            // Share is offered only on course detail, teacher detail and "motherDay" pages.
            if(!TextUtils.isEmpty(url) && (url.contains("pocket/detail")
                    || url.contains("teacher/detail") || url.contains("motherDay"))){
                mImgHeadRight.setVisibility(View.VISIBLE);
            }
            else{
                mImgHeadRight.setVisibility(View.GONE);
            }
        }
    }

    private boolean needFresh = false;
    /**
     * Cart goods report their course through getCourseId, other items through getId. Any match
     * with this course sets needFresh; an empty set changes nothing.
     */
    private void setNeedFreshValue(Set<SpecialCourseInfo> items) {
        if (!PocketUiUtils.isEmptySet(items)) {
            for (SpecialCourseInfo item : items) {
                final String courseId = item instanceof TrolleyInfo.CourseGood
                        ? ((TrolleyInfo.CourseGood)item).getCourseId()
                        : item.getId();
                if (TextUtils.equals(courseId, mCourseId)) {
                    needFresh = true;
                    break;
                }
            }
        }
    }

    ImageView mImgHeadRight;
    String mTrolleyCourseId;
    boolean needFreshTrolley = false;
    private LessionHomework mLessionHomework;
    private String mSourceFrom;

    /**
     * 跳转作业页面
     */
    final boolean jumpToHomeworkCenter(String courseInfo){
        // Returns true also for empty input; false only when the JSON fails to parse, in which
        // case the homework page is not opened. The parsed homework is kept so onMessage 20013 can
        // match its id.
        boolean result = true;
        try {
            if(!TextUtils.isEmpty(courseInfo)){
                mLessionHomework = new Gson().fromJson(courseInfo, LessionHomework.class);
                PocketUiUtils.openHomeworkStudy(this, courseInfo);
            }
        } catch (JsonSyntaxException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any non-null message is reported as handled, including codes not listed below.
     */
    @Override
    public boolean onMessage(Message msg) {
        if (msg == null){
            return false;
        }

        switch (msg.what) {
            case 25:
                final int errorCode = msg.arg1;
                // arg1 carries the error code, which is forwarded to the page.
                mWebView.setWXPayResult(errorCode);
                break;

            case 3004:
                mWebView.reload();
                break;

            case 20017:
                // Same code that onPause broadcasts with mTrolleyCourseId; only a message for this
                // course reloads.
                if (null != msg.obj && TextUtils.equals(mCourseId, msg.obj.toString())) {
                    mWebView.reload();
                }
                break;
            case 20013:
                String homeworkId = msg.obj == null ? null : msg.obj.toString();
                // Reloads only for the homework last opened through jumpToHomeworkCenter.
                if (mLessionHomework != null && TextUtils.equals(homeworkId, mLessionHomework.getHomeworkId())) {
                    mWebView.reload();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed so web history is walked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the activity only when the WebView has no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // needFreshTrolley is toggled by JS codes 4 and 5, so two toggles leave it false and
        // nothing is sent. It is not reset here, so each later pause broadcasts again while it
        // stays true.
        if (needFreshTrolley) {
            CartManager.getInstance().refreshTrolley(this, 201);
            Message msg = Message.obtain();
            msg.what = 20017;
            msg.obj = mTrolleyCourseId;
            ManagerRegistry.getInstance().getActivityManager2().sendMessageToAll(msg);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler removes bridge runnables still queued, so none touches views after
        // destruction.
        mAppInterface.destroy();
        mHandler.removeCallbacksAndMessages(null);
        CartManager.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    @AOPIntercept
    class AppInterface extends BaseAppInterface {
        public AppInterface(WebViewEx webView, WebViewEx.NativeViewListener iNativeViewListener) {
            super(webView, iNativeViewListener);
            setJSInterfaceName(APP_INTERFACE_NAME);
        }

        @JavascriptInterface
        public void clickButton(final int type, final String courseId, final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 单科报名
                    if (1 == type) {
                        // 检测是否为游客登录
                        if(!PocketUiUtils.checkTouristAndLogin(PocketCourseDetailActivity.this)){
                            PocketClassPayActivity.launch(PocketCourseDetailActivity.this, courseId, 0.0f, "detail", url);
                            PocketTrackUtils.trackBuy(courseId);
                        }
                    }
                    // 单科详情
                    else if (type == 0) {
                        CourseHomepageActivity.start(PocketCourseDetailActivity.this, courseId);
                    }
                    // 套课详情
                    else if (2 == type) {
                        SelectPayCourseActivity.start(PocketCourseDetailActivity.this, courseId, url);
                    }
                }
            });
        }

        /**
         * 0 取消分享
         * 1 开启分享
         * 2 简单选课 格式 {学科|课程包}
         * 3 QQ群
         * 4、5 切换购物车刷新标记
         * 6 跳转到购物车
         * 7 qq群聊
         * 8 跳转作业
         */
        @JavascriptInterface
        public void operation(final int operationCode, final String params) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Codes without a case, such as 9, are ignored.
                    switch (operationCode){
                        // 0 取消分享
                        case 0:
                            // Codes 0 and 1 hand control of the share button to the page; see
                            // isDynamicShowShare.
                            isDynamicShowShare = true;
                            mImgHeadRight.setVisibility(View.GONE);
                            break;

                        // 1 打开分享
                        case 1:
                            isDynamicShowShare = true;
                            if(!BaseApplicationLike.eListenAndSpeaking) {
                                mImgHeadRight.setVisibility(View.VISIBLE);
                            }
                            break;

                        // 2 简单选课
                        case 2:
                            if(!TextUtils.isEmpty(params)) {
                                // The pipe is escaped because split takes a regex. "math|pkg"
                                // gives two parts and opens simple selection, while "a|b|c" gives
                                // three and breaks out before the dialog.
                                String[] tempArray = params.split("\\|");
                                if(null == tempArray || tempArray.length != 2) {
                                    break;
                                }
                                SimpleSelectCourseActivity.start(PocketCourseDetailActivity.this, tempArray[0], tempArray[1]);
                                PocketTrackUtils.trackSimpleSelect();
                            }
                            // 继续执行 QQ班群

                        // 3 QQ班群
                        case 3:
                            // Also reached by falling through from case 2, with the same params,
                            // after simple selection starts or when params is empty.
                            JoinQQGroupDialog.showJoinQQGroupDialog(PocketCourseDetailActivity.this, params);
                            break;

                        case 5:
                        case 4:
                            // Codes 4 and 5 both flip the flag rather than set it; the last params
                            // received become the course id broadcast by onPause.
                            needFreshTrolley = !needFreshTrolley;
                            mTrolleyCourseId = params;
                            break;

                        // 6 跳转到购物车
                        case 6:
                            jumpTrolley();
                            break;

                        // 7 qq群聊
                        case 7:
                            PocketUiUtils.chatWithQq(PocketCourseDetailActivity.this, params);
                            break;

                        // 8 跳转作业
                        case 8:
                            jumpToHomeworkCenter(params);
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void operationWithCallback(final int operationCode, final String params, final String callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PocketCourseDetailActivity contextActivity = PocketCourseDetailActivity.this;
                    // 单科报名
                    if (1 == operationCode) {
                        PocketClassPayActivity.launch(contextActivity, params, 0.0f, "detail", callback);
                    } // 单科详情
                    else if (operationCode == 0) {
                        CourseHomepageActivity.start(contextActivity, params);
                    } // 套课详情
                    else if (2 == operationCode) {
                        SelectPayCourseActivity.start(contextActivity, params, callback);
                    }
                }
            });
        }

        @JavascriptInterface
        public void buryCourseDetailActionLog(final String courseId) {
            PocketTrackUtils.trackBuryLog(courseId);
        }
    }

    @Override
    public void onAddToTrolley(Set<SpecialCourseInfo> items) {
        setNeedFreshValue(items);
    }

    @Override
    public void onRemoveFromTrolley(Set<SpecialCourseInfo> items) {
        setNeedFreshValue(items);
    }

    @Override
    public void onOperationTrolleyStart(String courseId, int code) {
    }

    @Override
    public void onOperationTrolleyFinish(boolean success, String message, int code) {
    }

    @Override
    public void onNeedRefresh(Activity activity, int code) {
    }

    @Override
    public void onBuyFromTrolley(Set<SpecialCourseInfo> items) {
    }
}

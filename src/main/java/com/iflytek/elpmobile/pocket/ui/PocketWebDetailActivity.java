/*
 * Shows a web page inside this screen, under a head bar whose visibility and verification flag are
 * read from the page URL's query parameters. launch reads these parameters once into Intent
 * extras, along with the URL rewritten by WebDetailActivity.matchingUrl and a pay source, and
 * initView reads them back, sets up the web view and loads the page. The WebViewClient keeps
 * same-host links in this view and applies each link's toolbar setting; when a page finishes it
 * sets the head title and stops the loading indicator. onMessage either reloads at once or sets
 * needRefresh so that onResume reloads, and back presses go first to web history or a JavaScript
 * callback.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.utils.DataCache2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class PocketWebDetailActivity extends BaseLoadingActivity {

    private static final String TAG = "WebDetailActivity";
    /**
     * Intent extra keys written by launch and read back in initView.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";
    private static final String KEY_TOOLBAR_VISIBILITY = "key_toolbar_visibility";
    private static final String KEY_OPEN_PARAM_VERIFY = "key_open_param_verify";
    private static final String KEY_BACK_TYPE = "key_back_type";
    private static final String KEY_WEB_TYPE = "key_web_type";
    private static final String PAY_SOURCE = "pay_source";
    /**
     * Value of launch's type argument that lets messages 3004, 20017 and 20024 schedule a reload.
     */
    public static final String WEB_TROLLEY_TYPE = "trolley_type";
    private final String INTERFACE_TAG = "AppInterface";

    /**
     * Set by onMessage and cleared by onResume, so a reload happens once, the next time the screen
     * comes to the front.
     */
    private boolean needRefresh = false;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 广告显示
     */
    private WebViewEx mWebView;
    private LinearLayout mRootView;
    private LinearLayout mLayoutHead;
    /**
     * URI
     */
    private String mUri;
    /**
     * Overwritten in initView by the title extra, even when that extra is null.
     */
    private String mTitle = "活动详情";
    private HeadView mHeadview;
    private String mWebType;
    /**
     * Defaults to true, matching openParamVerify's fallback; when false, same-host links load
     * exactly as given, without matchingUrl.
     */
    private boolean mOpenTokenVerify = true;

    /**
     * 启动
     *
     * @param context
     * @param url
     */
    public static void launch(Context context, String url, String title) {
        // Passes a null type, so the page is never trolley type and only message 3005 can reload
        // it.
        launch(context,url,title,null);
    }

    public static void launch(Context context, String url, String title, String type) {
        // A null or empty url starts nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, PocketWebDetailActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_WEB_TYPE, type);
            // Every parameter-derived extra is read from the url as given, not from the rewritten
            // one.
            intent.putExtra(KEY_URL, matchingUrl(url, null));
            intent.putExtra(KEY_TOOLBAR_VISIBILITY, getToolBarVisibility(url));
            intent.putExtra(KEY_OPEN_PARAM_VERIFY, openParamVerify(url));
            intent.putExtra(PAY_SOURCE, getPaySource(url));
            context.startActivity(intent);
        }
    }

    /**
     * Returns the openParamVerify parameter parsed by Boolean.parseBoolean, which gives true only
     * for "true" in any case, so "?openParamVerify=1" yields false. If the parameter is absent or
     * there is no map, the result is true.
     */
    public static boolean openParamVerify(String url) {
        Map<String, String> paramsMap = StringUtils.getParamsMap(url);
        if (null != paramsMap) {
            if (paramsMap.containsKey("openParamVerify")) {
                try {
                    return Boolean.parseBoolean(paramsMap.get("openParamVerify"));
                } catch (NumberFormatException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }

        return true;
    }

    /**
     * Returns the toolbarVisibility parameter as an int. If it is absent, or not an integer such
     * as "abc", the error is logged and 1 is returned. For example "?toolbarVisibility=0" gives 0,
     * which setToolbarVisibility turns into GONE.
     */
    public static int getToolBarVisibility(String url) {

        Map<String, String> paramsMap = StringUtils.getParamsMap(url);
        if (null != paramsMap) {

            if (paramsMap.containsKey("toolbarVisibility")) {
                try {
                    return Integer.parseInt(paramsMap.get("toolbarVisibility"));
                } catch (NumberFormatException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }

        return 1;
    }

    /**
     * Returns the source parameter, or an empty string when the map is missing or has no such key.
     */
    public static String getPaySource(String url){
        Map<String, String> paramsMap = StringUtils.getParamsMap(url);
        if (null != paramsMap && paramsMap.containsKey("source")) {
          return  paramsMap.get("source");
        } else {
            return "";
        }

    }


    /**
     * Same pattern as getToolBarVisibility, for the backType parameter, with the same default of
     * 1.
     */
    public static int getBackType(String url) {
        Map<String, String> paramsMap = StringUtils.getParamsMap(url);
        if (null != paramsMap) {
            if (paramsMap.containsKey("backType")) {
                try {
                    return Integer.parseInt(paramsMap.get("backType"));
                } catch (NumberFormatException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }

        return 1;
    }

    /**
     * Delegates to WebDetailActivity.matchingUrl; callers in this class pass a null web view.
     */
    public static String matchingUrl(String url, WebView webView) {
        return WebDetailActivity.matchingUrl(url, webView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_web_detail);
        mContext = this;
        // The indicator shown here is stopped only in onPageFinished.
        showPageLoading();
        initView();
    }

    private void initView() {
        mUri = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mWebType = getIntent().getStringExtra(KEY_WEB_TYPE);

        // With no URL, the method returns before any view is looked up, so mWebView, mHeadview and
        // mLayoutHead stay null and nothing loads.
        if (TextUtils.isEmpty(mUri)) {
            return;
        }

        mRootView = (LinearLayout) findViewById(R.id.banner_detail_root_view);
        mLayoutHead = (LinearLayout) findViewById(R.id.layout_head);

        mHeadview = (HeadView) findViewById(R.id.head_view);
        mHeadview.setRightViewStatus(View.GONE);
        mHeadview.setHeadTitle(mTitle);
        mHeadview.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onLeftViewClick() {
                onBackPressed();
            }

            @Override
            public void onRightViewClick(View view1, View view2) {
            }
        });

        // The hasExtra checks cover Intents not built by launch; the defaults 1 and true match the
        // helper fallbacks.
        if (getIntent().hasExtra(KEY_TOOLBAR_VISIBILITY)) {
            setToolbarVisibility(getIntent().getIntExtra(KEY_TOOLBAR_VISIBILITY, 1));
        }

        if (getIntent().hasExtra(KEY_OPEN_PARAM_VERIFY)) {
            mOpenTokenVerify = getIntent().getBooleanExtra(KEY_OPEN_PARAM_VERIFY, true);
        }

        if (getIntent().hasExtra(PAY_SOURCE)){
            // The value is stored under "course_pay_source" even when it is an empty string.
            DataCache2.put("course_pay_source", getIntent().getStringExtra(PAY_SOURCE));
        }
        mWebView = (WebViewEx) findViewById(R.id.banner_wbeview);
        // WebViewEx callbacks send title and toolbar changes to the same head bar methods the
        // client uses.
        mWebView.setNativeViewListener(new WebViewEx.NativeViewListener() {

            @Override
            public void setSelfTitle(String title) {
                setHeadTitle(title);
            }

            @Override
            public void setSelfToolbarVisibility(int visayVisibility) {
                setToolbarVisibility(visayVisibility);
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollbarOverlay(false);
        settings.setSupportZoom(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setLongClickable(false);

        // 开启 DOM storage API
        mWebView.getSettings().setDomStorageEnabled(true);

        //设置H5的存储限额最大8M
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        //设置H5的存储路径，也就是存储文件的位置
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        // The same cache directory also serves as the database path below.
        mWebView.getSettings().setAppCachePath(appCacheDir);

        //允许访问文件
        mWebView.getSettings().setAllowFileAccess(true);

        //开启 Application Caches
        mWebView.getSettings().setAppCacheEnabled(true);

        // 开启数据库存储 API
        settings.setDatabaseEnabled(true);
        // 设置数据库缓存路径
        settings.setDatabasePath(appCacheDir);

        // The client is set before loadUrl so that the first page's onPageFinished stops the
        // loading indicator.
        mWebView.setWebViewClient(mWvc);

        mWebView.loadUrl(mUri);
    }

    private void setHeadTitle(String title) {
        if (mHeadview != null) {
            mHeadview.setHeadTitle(title);
        }
    }

    WebViewClient mWvc = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When offline, returning true cancels the navigation and a toast is shown for 3000 ms
            // instead.
            if (!OSUtils.isNetworkAvailable(mContext)) {
                CustomToast.showToast(mContext, "似乎已断开与网络的链接，请稍后再试哦~", 3000);
                return true;
            } else {
                if (mWebView != null) {
                    // Pages of other hosts open outside, away from this page's JavaScript
                    // interfaces.
                    if (!WebDetailActivity.isSameHost(url, mUri)) {
                        WebViewEx.openOutside(mContext, url);
                        return true;
                    }
                    // Each followed link, of the first page's host, is rewritten only while
                    // verification is on. Visibility is re-read per link, so a link without
                    // toolbarVisibility shows the head bar again.
                    if (mOpenTokenVerify) {
                        url = matchingUrl(url, null);
                    }
                    int visibility = getToolBarVisibility(url);
                    setToolbarVisibility(visibility);
                    mWebView.loadUrl(url);
                    return true;
                }
            }
            // Reached only when mWebView is null, leaving the load to the web view's default
            // handling.
            return false;
        }


        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Color 0 is fully transparent, so the layout behind shows through while the page
            // starts.
            webView.setBackgroundColor(0);
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page replaces the head title with the document title read from
            // mWebView.
            String title = mWebView.getTitle();
            setHeadTitle(title);
            stopPageLoading();
        }
    };

    /**
     * 设置ToolBar是否显示
     */
    private void setToolbarVisibility(int visibility) {
        // Maps 0 to GONE, 1 to VISIBLE and 2 to INVISIBLE; any other value shows the bar. The call
        // is ignored while mLayoutHead is null.
        if (mLayoutHead != null) {
            if (visibility == 0) {
                mLayoutHead.setVisibility(View.GONE);
            } else if (visibility == 1) {
                mLayoutHead.setVisibility(View.VISIBLE);
            } else if (visibility == 2) {
                mLayoutHead.setVisibility(View.INVISIBLE);
            } else {
                mLayoutHead.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh){
            needRefresh = false;
            mWebView.reload();
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // Always returns false, whichever message arrives.
        switch (msg.what) {
            // These three codes only defer a reload for trolley-type pages, while 3005 reloads any
            // page at once.
            case 3004:
                if(mWebView != null && TextUtils.equals(mWebType, WEB_TROLLEY_TYPE)){
                    needRefresh = true;
                }
                break;
            case 20017:
            case 20024:
                if(mWebView != null && TextUtils.equals(mWebType, WEB_TROLLEY_TYPE)){
                    needRefresh = true;
                }
                break;
            case 3005:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }

        return false;
    }

    @Override
    public void onBackPressed() {

        // WEBVIEW goes back in web history when there is any. JS calls the named function, so a
        // name "close" loads "javascript:close()". Otherwise, or with no history or name, super
        // finishes the screen.
        switch (mWebView.getBackType()) {

            case WEBVIEW:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                break;
            case JS:
                String jsCallName = mWebView.getBackType().getCallBackName();
                if (mWebView != null && !TextUtils.isEmpty(jsCallName)) {
                    mWebView.loadUrl(String.format("javascript:%s()", jsCallName));
                    return;
                }
                break;
            default:
                break;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The views are removed from the root before the web view is destroyed.
        mRootView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }


}

/*
 * Shows the e-card purchase web pages in a BuyECardWebView and links them to native payment and
 * screen controls. initData opens either the product list or, after a product lookup request, the
 * product detail page. Lookup results and payment outcomes are posted through mMainHandler into
 * dispatcherMsg, which loads pages, shows toasts and resets the page's pay button. The
 * WebViewClient sends order URLs to PlayCashAct and non-http schemes to the system, tracks
 * main-frame errors for the retry layout and back(), and caches page titles per key URL. Each
 * completed purchase, order or trial path calls setResult(10) and then finish.
 */
package com.zaltator.ets.ui.addteacher;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.ProductListBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ProductResRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.BuyECardWebView;
import com.zaltator.ets.widget.popwindow.SelectSchoolYeayPop;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * E卡/E币购买显示H5页面
 *
 */

public class BuyECardWebViewAct extends BaseActivity {
    private final static String LOG_TAG = "BuyECardWebViewAct";
    public static final String HUAWEI_PAY_FAILED_PAYINFO = "huawei_pay_failed_payinfo";//从华为支付返回的支付信息为null，重置h5支付调起按钮到可点击的状态
    public static final String HUAWEI_PAY_FAILED_CANCEL = "huawei_pay_failed_cancel";//从华为支付返回用户取消了支付，重置h5支付调起按钮到可点击的状态
    public static final int FLAG_SCHOOLYEAR_SHOW_BTN = 5;//显示选择学制和年级的按钮
    public static final int FLAG_SCHOOLYEAR_HIDE_BTN = 6;//隐藏选择学制和年级的按钮
    public static final int PAY_FINSHED_REQUEST_CODE = 1;//微信，支付宝请求支付返回的标识请求码
    public static final int OPEN_WX_PAY_FAIL_WHAT = 3;//打开微信支付失败，请先安装微信
    /**
     * Shares the value 1 with PAY_FINSHED_REQUEST_CODE without clashing, since this one is only a
     * Message.what and that one is only an activity request code.
     */
    public static final int JUMP_TO_PRODUCT_LIST_WHAT = 1;//跳转到产品列表
    public static final int JUMP_TO_PRODUCT_DETAIL_WHAT = 2;//直接跳转到产品详情
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;//华为支付初始化的处理异常的请求码
    public static final int REQ_CODE_PAY = 4001;//华为支付的请求码
    public static final int FLAG_HUAWEI_PAY_INIT_ERROR = 7;//华为支付初始化失败
    public static final int FLAG_HUAWEI_PAY_FAILED = 8;//华为支付失败
    public static final int FLAG_HUAWEI_PAY_PARAMETER_ERROR = 9;//华为支付调起参数错误
    private BuyECardWebView mBuyECardWebView;
    /**
     * Set only for navigations that pass through shouldOverrideUrlLoading, so it stays null until
     * the first in-page link; loads started with loadUrl do not set it. onReceivedTitle files
     * titles under this URL's key.
     */
    private String mCurrLoadHtmlUrl;
    private LinearLayout mLayoutError;
    private LinearLayout mLayoutSchoolYear;
    private TextView mTvSchooleYear;
    private int mJumpType;
    private String mResId;
    private SelectSchoolYeayPop mSelectSchoolYeayPop;
    /**
     * Created in initData rather than initView; the web clients that read it only run once a load
     * starts, and initData creates the map before it starts any load.
     */
    private Map<String, String> mTitleMap = null;
    /**
     * Set by a failed load and cleared only by the retry click. While it is true, onPageFinished
     * leaves the error layout visible and back() closes the screen.
     */
    private boolean loadError = false;
    /**
     * The URL that the retry click reloads; it stays empty until some load fails.
     */
    private String loadErrorUrl = "";
    private HuaweiApiClient mClient;//华为支付
    /**
     * Set first in onDestroy so onConnectionSuspended stops reconnecting the HMS client once
     * teardown has begun.
     */
    private boolean isDestoryActivity = false;//是否已经销毁当前AC
    private String mSchoolYearType = "1";// "" +学制，包含：1-一级、2-二级、3-三级
    /**
     * Keeps the starting school-year type and is passed to setUserCurrentLevel alongside the
     * picked mSchoolYearType, so the page receives both values.
     */
    private String mNetSchoolYearType;//网络获取的学制
    private String mGradeId;//学生年级
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_e_card_webview);
        // initView must run first, because initData starts page loads whose callbacks use the
        // views and web clients that initView sets up.
        initView();
        initData();
    }

    private void initView() {
        loadError = false;
        isDestoryActivity = false;
        mSchoolYearType = EtsUtils.getSchoolYealType();
        mGradeId = EtsApplication.userLoginInfo.getUserGradeId();
        // Defaults keep the level values non-empty at start: an empty stored type becomes "1" and
        // an empty grade becomes "0". mNetSchoolYearType is copied after this fallback, so it also
        // starts as "1" in that case.
        if(StringUtils.strEmpty(mSchoolYearType)){
            mSchoolYearType = "1";
        }
        mNetSchoolYearType = mSchoolYearType;

        if(StringUtils.strEmpty(mGradeId)){
            mGradeId = "0";
        }
        mLayoutSchoolYear = (LinearLayout) findViewById(R.id.layout_schoolyeay);
        mTvSchooleYear = (TextView) findViewById(R.id.tv_schoolyear_name);
        mLayoutError = (LinearLayout) findViewById(R.id.layout_error);
        mBuyECardWebView = (BuyECardWebView) findViewById(R.id.becwv_content);
        mBuyECardWebView.setmBuyECardStatuListener(new MyBuyECardStatuListener());
        // Colour 0 is fully transparent, so the layout behind the WebView shows until the page
        // draws.
        mBuyECardWebView.setBackgroundColor(0);
        mBuyECardWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so the layout is hidden only when
                // no error was recorded.
                if (!loadError) {
                    mLayoutError.setVisibility(View.GONE);
                }
                // Runs after every finished page, so each newly loaded page receives the location
                // ids.
                setCurrentLocal();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A title cached on an earlier visit to the same key URL is shown as soon as the
                // page starts, without waiting for onReceivedTitle.
                String keyUrl = EtsUtils.getKeyUrl(url);
                String title = mTitleMap.get(keyUrl);
                if (!StringUtils.strEmpty(title)) {
                    hidenLoadProgress();
                    mTvTitle.setText(title);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean showOverride = true;
                try {
                    // Order URLs are not loaded here. PlayCashAct opens them, and its result comes
                    // back in the last branch of onActivityResult. Returning true stops the
                    // WebView from loading the URL itself.
                    if(url.contains("www.shop.example/order")){
                        Intent intent = new Intent(BuyECardWebViewAct.this, PlayCashAct.class);
                        intent.putExtra("key_url", url);
                        startActivityForResult(intent, PAY_FINSHED_REQUEST_CODE);
                        return showOverride;

                    }else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivityForResult(intent, OPEN_WX_PAY_FAIL_WHAT);
                        return showOverride;
                    }
                    // The user agent is set before the default handling, which returns false, so
                    // the WebView loads the link itself with that agent.
                    view.getSettings().setUserAgentString(EtsUtils.getUserAgentStr());
                    mCurrLoadHtmlUrl = url;
                    showOverride = super.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return showOverride;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding to the page.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
                hidenLoadProgress();
                // Below API 23 only this overload is called, so it alone shows the error layout
                // and records the URL to retry. On newer levels it still sets loadError, but
                // showing the layout is left to the WebResourceRequest overload.
                if (android.os.Build.VERSION.SDK_INT < 23) {
                    mLayoutError.setVisibility(View.VISIBLE);
                    loadErrorUrl = failingUrl;
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main frame sets loadError, so a failed sub-resource such as an
                // image leaves the page and back() as they are. Then onPageFinished keeps the
                // error layout up and back() leaves the screen instead of going back in the page.
                // Only the retry click clears it.
                hidenLoadProgress();
                if (request.isForMainFrame()) {
                    loadError = true;
                    mLayoutError.setVisibility(View.VISIBLE);
                    loadErrorUrl = request.getUrl().toString();
                }
            }
        });
        mBuyECardWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!StringUtils.strEmpty(title)) {
                    hidenLoadProgress();
                    // Titles that are just a URL or an alipay: link are replaced by fixed
                    // placeholder text, so the title bar does not show a raw address.
                    if (title.startsWith("http://") || title.startsWith("https://") || title.startsWith("alipay:")) {
                        title = "跳转中  ";
                    }
                    mTvTitle.setText(title);
                    String keyUrl = EtsUtils.getKeyUrl(mCurrLoadHtmlUrl);
                    // The first title seen for a key wins; later titles for the same key are not
                    // stored. The cached value is what onPageStarted shows on later visits.
                    if (!mTitleMap.containsKey(keyUrl)) {
                        mTitleMap.put(keyUrl, title);
                    }
                }
            }
        });
        mLayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is disabled for the length of the click only; loadUrl returns at
                // once, so it is enabled again straight away.
                mLayoutError.setEnabled(false);
                if (!NetworkUtils.isNetworkConnected()) {
                    UIUtils.showShortToast("网络异常，请检查！");
                } else {
                    // loadError is cleared before reloading, so if the retry succeeds
                    // onPageFinished hides the layout. This reload sends no extra headers, unlike
                    // the first list or detail load.
                    loadError = false;
                    showLoadProgress();
                    mBuyECardWebView.loadUrl(loadErrorUrl);
                }
                mLayoutError.setEnabled(true);
            }
        });
        initTitle("", "", "");
        mTvSchooleYear.setText(EtsUtils.getSchoolYealNameByType(mSchoolYearType));
        mLayoutSchoolYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutSchoolYear.setEnabled(false);
                showPopWindow();
                mLayoutSchoolYear.setEnabled(true);
            }
        });
        // The left title button goes through back() so it can step back within the page before it
        // closes the screen.
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mResId = intent.getStringExtra("key_resId");
        // Without the extra, the jump type defaults to the product list value.
        mJumpType = intent.getIntExtra("key_jumpType", JUMP_TO_PRODUCT_LIST_WHAT);
        mTitleMap = new HashMap<>();//保存webview页面 和标题的对应关系方便快速刷新展示
        showLoadProgress();
        // An empty resId or "-1" opens the list directly. Any other id first asks the server for
        // that product.
        if (StringUtils.strEmpty(mResId) || StringUtils.equals2Str(mResId, "-1")) {
            //跳转到产品列表
            loadProdListHtml();
        } else {
            //跳转到产品详情，先检查resId对应的产品
            getProductNetData();
        }

        // The HMS client is built at start only when EtsUtils.isHuaweiPhone returns true. On other
        // devices startHuaweiPay builds it on first use.
        if (EtsUtils.isHuaweiPhone()) {
            initHuaweiClient();
        }
    }

    /**
     * Opens the detail page only when the response holds exactly one product. A null response, an
     * empty list, several products or a request error all fall back to the list. For example, two
     * products give size 2, which is not 1, so the list opens. Both outcomes go through
     * mMainHandler, so dispatcherMsg does the loadUrl.
     */
    public void getProductNetData() {
        ProductResRequest productResRequest = new ProductResRequest(this);
        productResRequest.setResource_id(mResId);
        productResRequest.setUiDataListener(new UIDataListener<ProductListBean>() {
            @Override
            public void onSuccess(ProductListBean data) {
                Message message = Message.obtain();
                if (data == null || data.getProduct() == null || data.getProduct().size() != 1) {
                    //数据解析出错,跳转到产品列表
                    message.what = JUMP_TO_PRODUCT_LIST_WHAT;
                } else {
                    //直接跳转到产品详情展示
                    message.what = JUMP_TO_PRODUCT_DETAIL_WHAT;
                    ProductListBean.Product product = data.getProduct().get(0);
                    message.obj = product;
                }
                mMainHandler.sendMessage(message);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                //数据请求出错,跳转到产品列表
                Message message = Message.obtain();
                message.what = JUMP_TO_PRODUCT_LIST_WHAT;
                mMainHandler.sendMessage(message);
            }
        });
        productResRequest.sendPostRequest();
    }

    /**
     * 展示学制选择界面
     */
    public void showPopWindow() {
        // The popup is created once and reused, but its click listener is set again on every show.
        if (mSelectSchoolYeayPop == null) {
            mSelectSchoolYeayPop = new SelectSchoolYeayPop(this);
        }
        mSelectSchoolYeayPop.setOnClickPopViewListener(new SelectSchoolYeayPop.OnClickPopViewListener() {
            @Override
            public void clickView(String type) {
                mSchoolYearType = type;
                mTvSchooleYear.setText(EtsUtils.getSchoolYealNameByType(mSchoolYearType));
                // Sends the newly picked type to the page right away, together with the starting
                // type and the grade.
                mBuyECardWebView.setUserCurrentLevel(mSchoolYearType, mNetSchoolYearType, mGradeId);
            }
        });
        mSelectSchoolYeayPop.showAsDropDown(mLayoutSchoolYear, DisplayUtils.dp2Px(-8), DisplayUtils.dp2Px(15));
    }

    /**
     * 初始化华为支付
     */
    public void initHuaweiClient() {
        // Builds the HMS client with the pay API and connects at once. A user-resolvable
        // connection failure opens resolveError with REQUEST_HMS_RESOLVE_ERROR, whose result comes
        // back in onActivityResult. Any other failure shows an init-error toast through the
        // handler. onConnected does nothing, because startHuaweiPay checks isConnected itself.
        mClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPay.PAY_API)
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        final int errorCode = result.getErrorCode();
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                            //提示和引导用户针对错误进行处理，比如帮助安装
                            //resolveError()可引导用户对APK华为移动服务进行升级
                            Handler handle = new Handler(getMainLooper());
                            // resolveError is posted to the main looper because it starts UI from
                            // this failure callback.
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    HuaweiApiAvailability.getInstance().resolveError(BuyECardWebViewAct.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                                }
                            });
                        } else {
                            //不可解的错误，提示用户
                            sendHandlerMessage(FLAG_HUAWEI_PAY_INIT_ERROR, "华为支付初始化失败" + errorCode);
                        }
                    }
                })
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        //HuaweiApiClient异常断连，未销毁时重连
                        if (!isDestoryActivity) {
                            mClient.connect();
                        }
                    }
                })
                .build();
        mClient.connect();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("BuyEcard onActivityResult","[requestCode=="+requestCode+",resultCode=="+resultCode+"]");
        // Three result paths: HMS error resolution, HMS payment, and everything else, which covers
        // the order screen and external-scheme launches.
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == RESULT_OK) {
                // An extra value of 0 counts as a successful resolution. The client reconnects
                // only if it is neither connecting nor connected, so no second connect starts
                // while one is in progress.
                int result = data.getIntExtra("intent.extra.RESULT", 0);//HuaweiApiAvailability.SERVICES_SUCCESS
                if (result == 0) {
                    //华为支付初始化成功
                    if (!mClient.isConnecting() && !mClient.isConnected()) {
                        mClient.connect();
                    }
                } else {
                    sendHandlerMessage(FLAG_HUAWEI_PAY_INIT_ERROR, "华为支付初始化失败" + result);
                }
            } else {
                //华为支付初始化失败
                sendHandlerMessage(FLAG_HUAWEI_PAY_INIT_ERROR, "华为支付初始化失败" + -1);
            }
        } else if (requestCode == REQ_CODE_PAY) {//华为支付支付后的
            if (resultCode == RESULT_OK) {
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    // Return code 0 means paid. The screen closes with result 10, the same code
                    // used by the other purchase paths.
                    if (payResultInfo.getReturnCode() == 0) {
                        FileLogUtils.i(LOG_TAG, "HuaweiPay ok  mJumpType==" + mJumpType);
                        setResult(10);
                        finish();
                    } else if (30000 == payResultInfo.getReturnCode()) {
                        //用户取消支付
                        sendHandlerMessage(FLAG_HUAWEI_PAY_FAILED, HUAWEI_PAY_FAILED_CANCEL);
                    } else {
                        //支付失败
                        sendHandlerMessage(FLAG_HUAWEI_PAY_FAILED, "支付失败" + payResultInfo.getReturnCode());
                    }
                } else {
                    // A missing pay info result uses the PAYINFO marker, so dispatcherMsg shows
                    // the page's check model instead of a toast.
                    sendHandlerMessage(FLAG_HUAWEI_PAY_FAILED, HUAWEI_PAY_FAILED_PAYINFO);//支付失败，支付信息为null
                }
            } else {
                sendHandlerMessage(FLAG_HUAWEI_PAY_FAILED, "支付失败00002");
            }
        }else {
            // Only an OK result for PAY_FINSHED_REQUEST_CODE with non-null data closes the screen.
            // An OK result from an external-scheme launch does nothing.
            if (resultCode == RESULT_OK) {
                if (PAY_FINSHED_REQUEST_CODE == requestCode && data != null) {//支付宝，微信支付返回结果
                    FileLogUtils.i(LOG_TAG, "orther Pay ok  mJumpType==" + mJumpType);
                    setResult(10);
                    finish();
                }
            } else {
                // Any non-OK result in this branch, including one from PlayCashAct, shows the
                // install hint when EtsUtils.isWeixinAvilible returns false.
                if (!EtsUtils.isWeixinAvilible(this)) {
                    UIUtils.showShortToast("请先安装微信");
                }
            }
        }

    }

    /**
     * 调起华为支付
     *
     * @param payReqStr
     */
    public void startHuaweiPay(String payReqStr) {
        // Parses the page's JSON into a PayReq. If parsing yields null, error 1 resets the pay
        // button and nothing else happens.
        PayReq payReq = JsonUtils.fromJson(payReqStr,PayReq.class);
        if(payReq==null){
            sendHandlerMessage(FLAG_HUAWEI_PAY_PARAMETER_ERROR, "参数错误请重试1");
            return;
        }
        if (mClient == null) {
            initHuaweiClient();
        }
        // When the client is not connected yet, error 2 resets the pay button and a connect
        // starts. The payment is not queued, so the user must tap pay again once connected.
        if (!mClient.isConnected()) {
            sendHandlerMessage(FLAG_HUAWEI_PAY_PARAMETER_ERROR, "参数错误请重试2");
            mClient.connect();
        } else {
            // The pay call is asynchronous. Status 0 opens the HMS payment screen, whose outcome
            // returns under REQ_CODE_PAY. The numbers 1 to 4 in the messages mark which step
            // failed.
            PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(mClient, payReq);
            payResult.setResultCallback(new ResultCallback<PayResult>() {
                @Override
                public void onResult(PayResult payResult) {
                    Status status = payResult.getStatus();
                    if (status.getStatusCode() == 0) {
                        //调用支付接口，接口调用成功
                        try {
                            status.startResolutionForResult(BuyECardWebViewAct.this, REQ_CODE_PAY);
                        } catch (IntentSender.SendIntentException e) {
                            //异常处理
                            sendHandlerMessage(FLAG_HUAWEI_PAY_PARAMETER_ERROR, "参数错误请重试4");
                        }
                    } else {
                        //调用支付接口失败 提示用户
                        sendHandlerMessage(FLAG_HUAWEI_PAY_PARAMETER_ERROR, "参数错误请重试3");
                    }
                }
            });
        }
    }

    /**
     * Routes toast text and pay markers through mMainHandler, so dispatcherMsg handles all of them
     * in one place.
     */
    public void sendHandlerMessage(int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mMainHandler.sendMessage(message);
    }

    @Override
    protected void dispatcherMsg(Message msg) {
        switch (msg.what) {
            case JUMP_TO_PRODUCT_LIST_WHAT:
                //跳转到产品列表
                loadProdListHtml();
                break;
            case JUMP_TO_PRODUCT_DETAIL_WHAT:
                //跳转到产品详情
                ProductListBean.Product product = (ProductListBean.Product) msg.obj;
                loadProdDetailHtml(product);
                break;
            case FLAG_SCHOOLYEAR_SHOW_BTN:
                //显示选择学制和年级的按钮
                mLayoutSchoolYear.setVisibility(View.VISIBLE);
                mBuyECardWebView.setUserCurrentLevel(mSchoolYearType, mNetSchoolYearType, mGradeId);
                break;
            case FLAG_SCHOOLYEAR_HIDE_BTN:
                //隐藏选择学制和年级的按钮
                mLayoutSchoolYear.setVisibility(View.GONE);
                break;
            case FLAG_HUAWEI_PAY_INIT_ERROR:
                String pay_init_error_msg = (String) msg.obj;
                if (!StringUtils.strEmpty(pay_init_error_msg)) {
                    UIUtils.showShortToast(pay_init_error_msg);
                }
                break;
            case FLAG_HUAWEI_PAY_FAILED:
                String pay_failed_msg = (String) msg.obj;
                // The PAYINFO marker opens the check model, and the CANCEL marker only resets the
                // pay button without a toast. Any other non-empty text is toasted and resets the
                // button; an empty text does neither.
                if(StringUtils.equals2Str(HUAWEI_PAY_FAILED_PAYINFO,pay_failed_msg)){
                    if(mBuyECardWebView!=null){
                        //显示第三次提交等待查看订单信息
                        mBuyECardWebView.showCheckModel();
                    }
                }else if(StringUtils.equals2Str(HUAWEI_PAY_FAILED_CANCEL,pay_failed_msg)){
                    if(mBuyECardWebView!=null){
                        //重置可点击支付的按钮
                        mBuyECardWebView.resetPayBtnStatus();
                    }
                }else{
                    if (!StringUtils.strEmpty(pay_failed_msg)) {
                        UIUtils.showShortToast(pay_failed_msg);
                        if(mBuyECardWebView!=null){
                            //重置可点击支付的按钮
                            mBuyECardWebView.resetPayBtnStatus();
                        }
                    }
                }
                break;
            case FLAG_HUAWEI_PAY_PARAMETER_ERROR:
                String parameter_error_msg = (String) msg.obj;
                if (!StringUtils.strEmpty(parameter_error_msg)) {
                    UIUtils.showShortToast(parameter_error_msg);
                }

                // Unlike the failed case, a parameter error always resets the pay button, even
                // when there is no text to show.
                if(mBuyECardWebView!=null){
                    mBuyECardWebView.resetPayBtnStatus();
                }
                break;
        }
    }

    private void loadProdDetailHtml(ProductListBean.Product product) {
        // The detail URL is built from the product and resId and is loaded with the same extra
        // headers as the list.
        mBuyECardWebView.loadUrl(EtsUtils.getProductDetailUrl(product, mResId), EtsUtils.getExtraHeaders());
    }

    private void loadProdListHtml() {
        mBuyECardWebView.loadUrl(EtsUtils.getProductListUrl(),EtsUtils.getExtraHeaders());
    }

    /**
     * Location is sent to the page only when both the province and city ids are non-empty;
     * otherwise the ids are just logged.
     */
    public void setCurrentLocal() {
        if (mBuyECardWebView != null) {
            String provinceId = EtsUtils.getLocationProvinceId();
            String cityId = EtsUtils.getLocationCityId();
            FileLogUtils.i(LOG_TAG, "provinceId==" + provinceId + "    cityId==" + cityId);
            if (!StringUtils.strEmpty(provinceId) && !StringUtils.strEmpty(cityId)) {
                mBuyECardWebView.setUserCurrentLocal(provinceId, cityId);
            }
        }
    }

    @Override
    public void back() {
        LogUtils.e("back","hasGoBackUrl");
        // The page answers through a callback. It steps back inside the page only if it reports a
        // back target and no load error is recorded; otherwise BaseActivity's back runs.
        mBuyECardWebView.hasGoBackUrl(new BuyECardWebView.HasGoBackMethodListener() {
            @Override
            public void hasBackUrlMethod(boolean isHas) {
                 LogUtils.e("back","hasBackUrlMethod =="+isHas);
                if(isHas&&mBuyECardWebView!=null&&!loadError){
                   mBuyECardWebView.backUpUrl();
                }else {
                    BuyECardWebViewAct.super.back();
                }
            }
        });

    }

    /**
     * Receives calls from the page in BuyECardWebView and maps each one to an activity action:
     * finishing with result 10, colouring the bar, starting HMS pay or toggling the picker button.
     */
    class MyBuyECardStatuListener extends BuyECardWebView.BuyECardStatuListener {
        @Override
        public void goOrder() {
            setResult(10);
            finish();
        }
        @Override
        public void setTopColor(final String color) {
            // The colour change is posted to the top bar view. Color.parseColor accepts values
            // such as "#1E90FF" or "blue"; a string such as "abc" throws, the catch skips it, and
            // the bar and status bar keep their colour.
            mRlTopBar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int intColor = Color.parseColor(color);
                        mRlTopBar.setBackgroundColor(intColor);
                        setStatusBarColor(intColor);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public void closeWebView() {
            finish();
            hidenLoadProgress();
        }

        @Override
        public void goHuaweiPay(String payReqStr) {
            startHuaweiPay(payReqStr);
        }

        @Override
        public void showSchoolYearBtn() {
            // Show and hide go through the handler, so dispatcherMsg makes the visibility change
            // and sends the level.
            mMainHandler.sendEmptyMessage(FLAG_SCHOOLYEAR_SHOW_BTN);
        }

        @Override
        public void hideSchoolYearBtn() {
            mMainHandler.sendEmptyMessage(FLAG_SCHOOLYEAR_HIDE_BTN);
        }



        @Override
        public void goTestEcard(String ecardId,String resId) {
            //立即体验e卡试用，记录对应的资源id
            EtsUtils.setTestEcardInfo(resId);
            setResult(10);//体验E卡和购买E卡一样返回
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything else, so a suspension during teardown does not reconnect
        // the client.
        isDestoryActivity = true;
        super.onDestroy();

        if (mClient != null) {
            mClient.disconnect();
        }
        // A popup still showing is dismissed here so it does not stay open after the activity is
        // destroyed.
        if (mSelectSchoolYeayPop != null && mSelectSchoolYeayPop.isShowing()) {
            mSelectSchoolYeayPop.dismiss();
        }
    }
}

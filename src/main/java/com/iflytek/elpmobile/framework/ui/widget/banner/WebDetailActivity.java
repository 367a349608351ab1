/*
 * Shows a web page inside the app and lets that page call native features. The static launch
 * methods rewrite the URL through matchingUrl and read two flags from its query string. initView
 * then configures the WebView from those extras, registers WebDetailAppInterface as "AppInterface"
 * and loads the URL. mWvc sends links to other hosts outside and reloads same-host links after the
 * same URL rewriting. Back presses follow the back type the WebView reports: go back in history,
 * call a named script function, or close the screen.
 */
package com.iflytek.elpmobile.framework.ui.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.bridge.AppInterface;
import com.iflytek.elpmobile.framework.camare.CamareConfiguration;
import com.iflytek.elpmobile.framework.camare.CompressParams;
import com.iflytek.elpmobile.framework.camare.PictureCallback;
import com.iflytek.elpmobile.framework.camare.SDKParams;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.paper.IPaperPlugRules;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.BaseGlobalVariablesUtil;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.NativeUtils;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Map;

public class WebDetailActivity extends BaseActivity {
    /**
     * Bound in initView only when the intent carries a non-empty URL; the other view fields stay
     * null otherwise.
     */
    private WebViewEx mWebView;
    private HeadView mHeadview;
    private Context mContext;
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";


    private static final String KEY_TOOLBAR_VISIBILITY = "key_toolbar_visibility";
    private static final String KEY_BACK_TYPE = "key_back_type";
    private static final String KEY_OPEN_PARAM_VERIFY="key_open_param_verify";


    private static final String KEY_IS_NEED_ZOOM = "KEY_IS_NEED_ZOOM";

    /**
     * The rewritten start URL; shouldOverrideUrlLoading compares each link's host against it.
     */
    private String mUri;
    private static final String TAG = "WebDetailActivity";


    /**
     * Enum constants are singletons, so a callBackName set on JS is shared by every reader of
     * BackType.JS in the process.
     */
    public enum BackType {

        NOR,//什么也不干
        WEBVIEW,//网页返回
        JS;//回调js

        private String callBackName;

        public void setCallBackName(String callBackName) {
            this.callBackName = callBackName;
        }

        public String getCallBackName() {
            return callBackName;
        }
    }

    /**
     * Static, so it is shared by all instances; launchPhotoEditMarking writes it and the camera
     * callback reads it, and a second call before the photo is done overwrites the first value.
     */
    private static String mPparameters;

    private BackType mBackType = BackType.NOR;

    private String mTitle = "活动详情";

    /**
     * Nothing happens for a null or empty url. FLAG_ACTIVITY_NEW_TASK lets this start from a
     * non-Activity context such as the application.
     */
    public static void launch(Context context, String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, matchingUrl(url, null));
            intent.putExtra(KEY_TOOLBAR_VISIBILITY, getToolBarVisibility(url));
            intent.putExtra(KEY_OPEN_PARAM_VERIFY, openParamVerify(url));
            context.startActivity(intent);

        }
    }

    /**
     * Only this overload puts KEY_IS_NEED_ZOOM, so pages opened through the other overload get
     * zoom turned off in initView.
     */
    public static void launch(Context context, String url, String title, boolean isNeedZoom) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_IS_NEED_ZOOM, isNeedZoom);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, matchingUrl(url, null));
            intent.putExtra(KEY_TOOLBAR_VISIBILITY, getToolBarVisibility(url));
            intent.putExtra(KEY_OPEN_PARAM_VERIFY, openParamVerify(url));
            context.startActivity(intent);

        }
    }



    /**
     * 是否对参数进行校验，比如token
     */
    public static boolean openParamVerify(String url) {

        // Defaults to true when the URL has no query map or no openParamVerify key.
        // Boolean.parseBoolean gives true only for "true" in any case, so "openParamVerify=no" or
        // "openParamVerify=1" returns false.
        Map<String, String> params = StringUtils.getParamsMap(url);
        if (params != null && params.containsKey("openParamVerify")) {
            try {
                String value = params.get("openParamVerify");
                return Boolean.parseBoolean(value);
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        return true;

    }


    public static int getToolBarVisibility(String url) {

        // Example: "...?toolbarVisibility=0" returns 0, and setToolbarVisibility hides the header;
        // a missing key, or a value like "abc" that fails parsing and is logged, falls through to
        // 1, shown.
        Map<String, String> params = StringUtils.getParamsMap(url);
        if (params != null && params.containsKey("toolbarVisibility")) {
            try {
                String value = params.get("toolbarVisibility");
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        return 1;

    }

    private boolean mOpenTokenVerify=true;

    public static String matchingUrl(String url, WebView webView) {
        Map<String, String> params = StringUtils.getParamsMap(url);
        String id = "";
        if (UserManager.getInstance().isParent()) {
            id = UserManager.getInstance().getParentInfo().getId();
        } else if (UserManager.getInstance().isStudent()) {
            id = UserManager.getInstance().getStudentInfo().getId();
        } else {
            // Users who are neither parent nor student get no id or token; at most appTag is
            // added, with "&" when the URL already has parameters and "?" otherwise.
            if (BaseApplicationLike.eListenAndSpeaking) {
                if (params != null && params.size() != 0) {
                    if (!params.containsKey("appTag")) {
                        url += "&appTag=e_speak_listen";
                    }
                } else {
                    url += "?appTag=e_speak_listen";
                }
            }
            return url;
        }
        String token = UserManager.getInstance().getToken();
        if (params != null && params.size() != 0) {
            if (!params.containsKey("userId")) {
                url += "&userId=" + id;
            }
            if (!params.containsKey("app")) {
                url += "&app=1";
            }
            if (BaseApplicationLike.eListenAndSpeaking) {
                if (!params.containsKey("appTag")) {
                    url += "&appTag=e_speak_listen";
                }
            }
            // An existing token that differs from the current one is rewritten in place with a
            // regex instead of being appended a second time.
            if (!params.containsKey("token")) {
                url += "&token=" + token;
            } else {
                String oldToken = params.get("token");
                if (!token.equals(oldToken)) {
                    url = url.replaceAll("(token=[^&]*)", "token=" + token);
                    // With a WebView given, the rewritten URL is loaded right away; launch and
                    // mWvc pass null and load the returned URL themselves.
                    if (webView != null) {
                        webView.stopLoading();
                        webView.loadUrl(url);
                    }
                }
            }
        } else {
            url += "?token=" + token;
            url += "&userId=" + id;
            url += "&app=1";
            if (BaseApplicationLike.eListenAndSpeaking)
                url += "&appTag=e_speak_listen";
        }
        return url;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.bannel_detail_activity);
        mContext = this;
        initialize();

    }

    private void initialize() {
        initView();

    }

    private void initView() {
        mUri = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        // Without a URL no views are bound and nothing loads, so the screen stays blank.
        if (!TextUtils.isEmpty(mUri)) {
            mRootView = (LinearLayout) findViewById(R.id.banner_detail_root_view);
            mLayoutHead = (LinearLayout) findViewById(R.id.layout_head);
            mHeadview = (HeadView) findViewById(R.id.head_view);
            mHeadview.setRightViewStatus(View.GONE);

            mHeadview.setHeadTitle(mTitle);
            mHeadview.setHeadListener(new HeadView.HeadListener() {
                @Override
                public void onRightViewClick(View view, View shareView) {

                }

                @Override
                public void onLeftViewClick() {
                    onBackPressed();
                }
            });

            // The flag comes from the start URL's toolbarVisibility parameter and is applied
            // before the first page loads.
            if (getIntent().hasExtra(KEY_TOOLBAR_VISIBILITY)) {
                setToolbarVisibility(getIntent().getIntExtra(KEY_TOOLBAR_VISIBILITY, 1));
            }
            if(getIntent().hasExtra(KEY_OPEN_PARAM_VERIFY)){
                mOpenTokenVerify=getIntent().getBooleanExtra(KEY_OPEN_PARAM_VERIFY, true);
            }

            mWebView = (WebViewEx) findViewById(R.id.banner_wbeview);
            // The listener lets page script change the header title and toolbar visibility through
            // the interface.
            WebDetailAppInterface javaScriptInterface=new WebDetailAppInterface(this, mWebView);

            javaScriptInterface.setNativeViewListener(new WebViewEx.NativeViewListener() {
                @Override
                public void setSelfTitle(String title) {

                    setHeadTitle(title);


                }

                @Override
                public void setSelfToolbarVisibility(int visibility) {
                    WebDetailActivity.this.setToolbarVisibility(visibility);
                }
            });


            // Page script reaches the methods marked @JavascriptInterface below as the object
            // named by INTERFACE_TAG.
            mWebView.addJavascriptInterface(javaScriptInterface, INTERFACE_TAG);
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.setHorizontalScrollbarOverlay(false);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setVerticalScrollbarOverlay(false);

            // Built-in zoom controls are set only when the extra is present, but support for zoom
            // is always set, to false by default.
            boolean isneedZoom = false;
            if (getIntent().hasExtra(KEY_IS_NEED_ZOOM)) {

                isneedZoom = getIntent().getBooleanExtra(KEY_IS_NEED_ZOOM, false);
                webSetting.setBuiltInZoomControls(isneedZoom);

            }
            webSetting.setSupportZoom(isneedZoom);

            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setLongClickable(false);
            //开启DOM storage API 功能
            mWebView.getSettings().setDomStorageEnabled(true);
            //开启application Cache功能
            mWebView.getSettings().setAppCacheMaxSize(8*1024*1024);
            String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
            mWebView.getSettings().setAppCachePath(appCacheDir);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDatabasePath(appCacheDir);
            // The client is attached before the first load so that links followed from the first
            // page go through mWvc.
            mWebView.setWebViewClient(mWvc);
            mWebView.loadUrl(mUri);
        }

    }


    /** Whether url is on the host of base (the first page), the only host the token goes to. */
    public static boolean isSameHost(String url, String base) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }

    private void setHeadTitle(String title){
        if(mHeadview!=null){
            mHeadview.setHeadTitle(title);
        }
    }

    // 0: 隐藏, 1: 显示, 2: 不可见但占位
    private void setToolbarVisibility(int visibility){
        // Before initView binds the header this does nothing; any code other than 0, 1 or 2 shows
        // the header.
        if(mLayoutHead!=null){
            if(visibility==0){
                mLayoutHead.setVisibility(View.GONE);
            }else if(visibility==1){
                mLayoutHead.setVisibility(View.VISIBLE);
            }else if(visibility==2){
                mLayoutHead.setVisibility(View.INVISIBLE);
            }else {
                mLayoutHead.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The name page script uses for the object registered in initView.
     */
    private final String INTERFACE_TAG = "AppInterface";

    private class WebDetailAppInterface extends AppInterface {
        public WebDetailAppInterface(Context context, WebViewEx webView) {
            super(context, webView);
        }

        @JavascriptInterface
        public void bindChild() {

        }

        @JavascriptInterface
        public String getUserInfo() {
            // Parent info takes precedence over student info; with neither, the page gets an empty
            // string instead of JSON.
            String userInfo = "";
            if (UserManager.getInstance().getParentInfo() != null) {
                Gson gson = new Gson();
                userInfo = gson.toJson(UserManager.getInstance().getParentInfo());
            } else if (UserManager.getInstance().getStudentInfo() != null) {
                Gson gson = new Gson();
                userInfo = gson.toJson(UserManager.getInstance().getStudentInfo());
            }
            return userInfo;
        }

        @JavascriptInterface
        public void payment() {
           // Does nothing when the paper plug is not registered.
           IPaperPlugRules plug = PlugManager.getInstance().getPlugRulesByType(IPlugRules.PAPER_ID,IPaperPlugRules.class);
            if (plug != null) {
                plug.launchPaymentActivity(mContext);
            }
        }

        @JavascriptInterface
        public void launchPhotoEditMarking(final String parameters) {
            mPparameters = parameters;
            ICorrectPlugRules iCorrectPlugRules = (ICorrectPlugRules) PlugManager.getInstance().getPlugRules(IPlugRules.ZPG_ID);
            // Opens the camera in CROPPER mode with the angle from the shared SDK settings.
            CamareConfiguration.Builder builder = new CamareConfiguration.Builder().setAction(CamareConfiguration.Action.CROPPER).setAngle(SDKParams.getInstance().getAngle());
            iCorrectPlugRules.launchCamare(WebDetailActivity.this, builder.build(), new PictureCallback() {
                @Override
                public void onPhotoCompletion(String picPath) {
                    //压缩图片
                    if (new File(picPath).exists()) {
                        // Builds JSON by hand, for example {"model":"X","os":"10"}, from the
                        // device model and Android release.
                        StringBuilder machineInfo = new StringBuilder();
                        machineInfo.append("{").append("\"").append("model").append("\"").append(":").append("\"")
                                .append(Build.MODEL).append("\"").append(",")
                                .append("\"").append("os").append("\"").append(":").append("\"")
                                .append(Build.VERSION.RELEASE).append("\"").append("}");
                        String path = NativeUtils.getFilePathName();
                        SDKParams sdkParams = SDKParams.getInstance();
                        // Compresses into a fresh file using the SDK settings for target byte
                        // size, grayscale, height and width; the page is only called back when
                        // that output file exists.
                        NativeUtils.compressBitmap(picPath, path, (new CompressParams.Builder().setTobyte(sdkParams.getTobyte())).isGray(sdkParams.isgray()).setHeight(sdkParams.getHeight())
                                .setWidth(sdkParams.getWidth()).build());
                        if (new File(path).exists()) {
                            byte[] buffer = FileUtils.getBuffer(path);
                            String photoBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
                            if (mWebView != null) {
                                // Calls the page function with the Base64 photo, the device JSON
                                // and the saved parameters, each wrapped in single quotes.
                                mWebView.loadUrl(String.format("javascript:takePhotoDoneAppCallback('%s','%s','%s')",
                                        photoBase64, machineInfo.toString(), mPparameters));
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void notifyMissionProgressUpdate(int progress) {
            Logger.i(TAG, "progress = " + progress);
            // Only a progress of exactly 100 closes the screen; other values are just logged.
            if (progress == 100) {
                notifyWindowClose();
            }
        }


        @JavascriptInterface
        public void goBuy() {
            IPaperPlugRules iPaperPlugRules= PlugManager.getInstance().getPlugRulesByType(IPlugRules.PAPER_ID,IPaperPlugRules.class);
            if(iPaperPlugRules!=null)
            iPaperPlugRules.launchPaymentActivity(mContext);
        }

        @JavascriptInterface
        public void goIn(String itemCode) {
            IMasterPlugRules plug=PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID,IMasterPlugRules.class);
            // Opens the notice detail for itemCode through the master plug.
            plug.goToNoticeDetailActivity(mContext, itemCode);
        }

        @JavascriptInterface
        public void reLogin(String authorization, String userId) {
            IMasterPlugRules iMasterPlugRules = PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID,IMasterPlugRules.class);
            // Passes the page's authorization and user id to the master plug to switch the
            // logged-in user.
            iMasterPlugRules.changeUserLogin(WebDetailActivity.this, authorization, userId);
        }

        @JavascriptInterface
        public void saveImageWithUrl(String source, String picName) {
            // The source is read as a Base64 data string and decoded in DownloadImageTask.
            new DownloadImageTask(source, picName).execute();
        }
    }



    /**
     * Routes every link the page follows; returning true means the WebView does not load the link
     * itself.
     */
    WebViewClient mWvc = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // When offline the link is dropped with a toast and true is returned, so the page
            // stays where it is.
            if (!OSUtils.isNetworkAvailable(mContext)) {
                CustomToast.showToast(mContext, "似乎已断开与网络的链接，请稍后再试哦~", 3000);
                mBackType = BackType.NOR;
            }else if (mWebView != null) {
                // Pages of other hosts open outside, away from this page's JavaScript interfaces.
                if (!isSameHost(url, mUri)) {
                    // Returning true stops this WebView from loading the other host's page.
                    WebViewEx.openOutside(mContext, url);
                    return true;
                }
                // Only when the start URL allowed verification does the link get the user id and
                // token added.
                if(mOpenTokenVerify) {
                    url = matchingUrl(url, null);
                }
                // Visibility is read again for each link, so a link without toolbarVisibility
                // shows the header again.
                int visibility=getToolBarVisibility(url);
                setToolbarVisibility(visibility);
                // The rewritten URL is loaded in place of the original navigation, which true
                // cancels below.
                mWebView.loadUrl(url);
            } else {
                // Without a WebView the link is left to the default handling.
                return false;
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A color of 0 is fully transparent, so the page starts on a clear background.
            view.setBackgroundColor(0);
            super.onPageStarted(view, url, favicon);
        }
    };

    /**
     *  添加默认处理
     *
     *  */
    @Override
    public boolean onMessage(Message msg) {
        // Code 25 passes arg1 to the WebView as the payment result; the other three codes reload
        // the page. False is returned for every code.
        switch (msg.what){
            case 25:
                final int payresult=msg.arg1;
                mWebView.setWXPayResult(payresult);
                break;
            case 31:
                if(mWebView!=null){
                    mWebView.reload();
                }
                break;
            case 34:
                if(mWebView!=null){
                    mWebView.reload();
                }
                break;
            case 3005:
                if(mWebView!=null){
                    mWebView.reload();
                }
                break;
        }
        return false;
    }

    /**
     * Sends message 41 to the home screen through the master plug before finishing this activity.
     */
    public void notifyWindowClose() {
        Logger.i(TAG, "notifyWidowClose()");
        Message msg = new Message();
        msg.what = 41;
        IMasterPlugRules plug = PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID,IMasterPlugRules.class);
        plug.sendMessageToHome(msg);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {


            // The back type comes from the WebView, which the page can change, not from the
            // mBackType field.
            switch (mWebView.getBackType()) {

                case WEBVIEW:
                    // With no history to go back to, the break leads to the default back handling
                    // below.
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return;
                    }
                    break;
                case JS:
                    String callBackName = mWebView.getBackType().getCallBackName();
                    if (mWebView != null && !TextUtils.isEmpty(callBackName)) {
                        // Calls the page's callback with no arguments and keeps the screen open;
                        // an empty name falls through to the default handling.
                        mWebView.loadUrl(String.format("javascript:%s()", callBackName));
                        return;
                    }
                    break;
                default:
                    super.onBackPressed();
                    return;
            }


        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed.
        mRootView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
    private LinearLayout mRootView;
    private LinearLayout mLayoutHead;

    /**
     * base64转为bitmap
     */
    private Bitmap getBase64Img(String base64Data) {
        // Null or empty input returns null without decoding.
        if (base64Data == null || base64Data.length() == 0)
            return null;
        String start = "data:image/png;base64,";
        int len = start.length();
        String data;
        try {
            // Drops a fixed 22-character prefix, the length of "data:image/png;base64,", without
            // checking what it holds; shorter input makes substring throw and null is returned.
            data = base64Data.substring(len);
        } catch (Exception e) {
            return null;
        }
        if (data == null || data.length() == 0)
            return null;
        byte[] bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image, which DownloadImageTask
        // reports as a failed save.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);


    }

    /**
     * 将base64图片保存为jpg
     */
    class DownloadImageTask extends AsyncTask<String, Integer, String> {
        /**
         * The target file name without extension, and the data string to decode; bitmap carries
         * the result from the background step to onPostExecute.
         */
        String picName;
        Bitmap bitmap = null;
        String source = null;

        public DownloadImageTask(String url, String picName) {
            this.picName = picName;
            this.source = url;
        }

        @Override
        protected String doInBackground(String... parms) {
            // Decodes off the main thread; the execute arguments are ignored and the constructor's
            // source is used.
            bitmap = getBase64Img(source);
            CustomToast.showToast(mContext, "正在保存", Toast.LENGTH_SHORT);
            return source;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bitmap != null) {
                // The file goes to the save directory plus picName plus ".jpg", and the same path
                // is shown in the toast.
                BitmapUtils.saveFile(bitmap, BaseGlobalVariablesUtil.getSaveImagePath() + picName + ".jpg");
                CustomToast.showToast(mContext, "图片保存在" + BaseGlobalVariablesUtil.getSaveImagePath() + picName + ".jpg", Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(mContext, "保存失败", Toast.LENGTH_SHORT);
            }
            // Dropping the bitmap reference after saving lets its memory be freed.
            bitmap = null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that share flows started from this screen
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}

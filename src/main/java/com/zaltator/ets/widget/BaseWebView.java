/*
 * Shared base for the app's web views. It configures the settings, registers the "commInteract"
 * bridge and sends every script call to the page as a javascript: URL through loadUrl. loadUrl is
 * overridden to hop to the UI thread and to drop loads once destroy has set isDestroy, so
 * subclasses and bridge callbacks can call it from any thread. mBaseFilePath, set through
 * setmBaseFile, is the directory that relative page paths such as material/... are checked
 * against. A big image is downloaded into the app image directory when it is missing and then
 * opened in a separate image activity.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

/**
 * 通用的webView基类
 */
public abstract class BaseWebView extends WebView {
    /**
     * Filled by initLogTag with the simple class name of the runtime subclass.
     */
    protected String LOG_TAG = "";
    /**
     * Read once during construction, so assigning it later does not change the settings.
     */
    protected String mWebEncode = "utf-8";
    /**
     * Null until setmBaseFile is called; image lookups depend on it.
     */
    protected String mBaseFilePath;
    /**
     * Set by checkImgInfo and read when the page reports its image paths.
     */
    private CheckImgExistListener mCheckImgExistListener;
    /**
     * Set by destroy; once it is true, loadUrl ignores every further load.
     */
    public boolean isDestroy = false;

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view is built on the application context rather than on the context passed in.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        initWbeViewParams();
        initLogTag() ;
    }

    public void setmBaseFile(File mBaseFile) {
        // Stores the absolute path; a null file throws here.
        this.mBaseFilePath = mBaseFile.getAbsolutePath();
    }

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initLogTag() {
        String logtagStr = "";
        try {
            logtagStr = this.getClass().getName();
            // Keeps the text after the last dot, so com.zaltator.ets.widget.AnswerWebView gives
            // AnswerWebView.
            logtagStr = logtagStr.substring(logtagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
        }
        // Falls back to "BaseWebView" when no name could be read.
        if (StringUtils.strEmpty(logtagStr)) {
            LOG_TAG = "BaseWebView";
        } else {
            LOG_TAG = logtagStr;
        }
    }

    /**
     * 初始化webView的属性
     */
    protected void initWbeViewParams() {
        isDestroy = false;
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);  // js 可以用

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 基础属性

        webSettings.setSupportZoom(false); // 是否支持缩放
        webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
        webSettings.setDefaultTextEncodingName(mWebEncode); // 设置编码格式
        // Pages are always loaded fresh, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 自适应手机屏幕，不用左右拖动
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 背景颜色
        this.setBackgroundColor(0x00000000);



        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView内侧显示
        setHorizontalScrollBarEnabled(false);  // 水平条不用显示
        // 文字大小
        WebSettings.TextSize normal = WebSettings.TextSize.NORMAL;
        getSettings().setTextSize(normal);
        // Starts the page at a scale of 100 percent.
        setInitialScale(100);
        // js interface
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        // Page script reaches this object as window.commInteract; the script injected by
        // checkImgInfo calls it by that name.
        addJavascriptInterface(new CommonInteraction(), "commInteract");
    }

    /**
     * 加载网页文件
     */
    public void loadHtmlFile(File htmlFile) {
        // Forces a reload even when the same file is already showing.
        loadHtmlFile(htmlFile, true);
    }

    /**
     * force = true 时,则不管WebView当前执行的url是不是传入的url,都执行load
     *
     */
    public void loadHtmlFile(File htmlFile, boolean force) {
        if (htmlFile != null && htmlFile.exists()) {
            String uriStr =  "file://" + htmlFile.getAbsolutePath() ;
            String orgUrl = this.getOriginalUrl() ;
            // Without force, the file is loaded only when the view has no original URL or a
            // different one, so repeated calls for the same file are skipped.
            if(force || (orgUrl==null) || (!orgUrl.equals(uriStr))){
                loadUrl(uriStr);
            }
        } else {
            // A null or missing file is only logged; nothing is loaded.
            LogUtils.e("BaseWebView", "loadHtmlFile[" + (htmlFile == null ? null : htmlFile.getAbsolutePath()) + "]");
        }
    }

    /**
     * 暴露action, 可以通过webView.loadUrl("javascript" + xxx);
     *
     * @param funName 方法名称
     * @param params  参数
     */
    public void invokeJs(final String funName, final String params) {
        // Params are spliced in raw, so funName "goBackUrl" with empty params gives
        // javascript:goBackUrl();, and string arguments need their own quotes.
        final String jsCode = "javascript:" + funName + "(" + params + ");";
        // Queued on the view's message queue; loadUrl then dispatches through runUiThread as well.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(jsCode);
            }
        });
    }

    /**
     * 加载js方法，调用js方法,适用于js文件中没有的方法，但是又要调用。动态去执行
     */
    protected void loadJsMethodAndInvoke(final String jsMethod, final String jsMethodName, String params) {
        // Null params become an empty argument list.
        final String finalParams = params == null ? "" : params;
        UIUtils.runUiThread(new Runnable() {  // 切到主线程执行
            @Override
            public void run() {
                // The definition is loaded first so the function exists in page scope when the
                // second URL calls it; both loads are issued in this order on the UI thread.
                loadUrl("javascript:" + jsMethod);
                String jsCode = "javascript:" + jsMethodName + "(" + finalParams + ");";
                loadUrl(jsCode);
            }
        });
    }

    /**
     * 检测页面中的图片是否存在
     */
    public void checkImgInfo(CheckImgExistListener checkImgExistListener) {
        // Replaced on each call; the result arrives later through CommonInteraction.getAllImgPath.
        this.mCheckImgExistListener = checkImgExistListener;
        // The script uses the page's $ to read every img src, cuts everything up to the last
        // "../", joins the paths with trailing commas and passes the string back through
        // commInteract. Example: "../../material/a.png" becomes "material/a.png,".
        final String jsMethod = "function getAllImgPath() {" +
                "  var allImgPath = '';" +
                "  $('img').each(function (index){" +
                "     var imgPath = $(this).attr('src') ;" +
                "     var index = imgPath.lastIndexOf('../') < 0 ? 0 : imgPath.lastIndexOf('../') + 3;" +
                "     allImgPath = allImgPath + imgPath.substr(index)+',' ;" +
                "  });" +
                "   window.commInteract.getAllImgPath(allImgPath) ;" +
                "}";
        loadJsMethodAndInvoke(jsMethod, "getAllImgPath", "");
    }

    /**
     * 显示网络大图，本地不存在时先下载
     */
    public void dealBigImgUrl(final String imgUrl) {
        // The local path is computed and logged before the URL is checked for emptiness.
        final String localFilePath = EtsUtils.getImageDirPath() + File.separator + FileUtils.getFileName(imgUrl);
        FileLogUtils.i(LOG_TAG, "showUrlBigImg = " + imgUrl +" , localFilePath = "+localFilePath);
        // An empty URL does nothing beyond the log line.
        if (!StringUtils.strEmpty(imgUrl)) {  // 大图url存在
            File file = new File(localFilePath);
            // An image already on disk is opened without downloading it again.
            if (file.exists()) {  // 本地文件存在直接跳转
                jumpBigImgAct(localFilePath);
            } else {   // 本地文件不存在
                DownloadFileHelper.getInstance().downloadFileWithoutToast(imgUrl, EtsUtils.getImageDirPath(),
                        new DownloadFileHelper.DownloadFileListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(String errorNo) {
                                // The generic failure toast appears only when showNetErrorToast
                                // returns false.
                                if(!UIUtils.showNetErrorToast()){
                                    UIUtils.showShortToast("下载失败");
                                }
                            }

                            @Override
                            public void onResponse(String newFilePath) {
                                // Opens the image at the path that the download reports, not at
                                // localFilePath.
                                jumpBigImgAct(newFilePath);
                            }

                            @Override
                            public void onProgress(long currentBytes, long totalBytes) {
                            }
                        });
            }
        }
    }

    /**
     * 跳转大图页面
     */
    public void jumpBigImgAct(final String filePath) {
        // Download and bridge callbacks may run off the UI thread, so the activity start is moved
        // onto it.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(UIUtils.getContext(), BigImgAct.class);
                // The activity is started from the application context, which needs the new-task
                // flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("big_img_path", filePath);
                UIUtils.getContext().startActivity(intent);
            }
        });
    }

    public class CommonInteraction {
        /**
         * 获取页面中所有相对路径的文件，检查这些文件是否存在
         */
        @JavascriptInterface
        public void getAllImgPath(String allImgPath) {
            // Nothing happens if the page reported no paths or no listener is registered.
            if (!StringUtils.strEmpty(allImgPath) && mCheckImgExistListener != null) {
                // The trailing comma adds no empty element, because String.split drops trailing
                // empty strings.
                String[] arrFile = allImgPath.split(",");
                boolean wasExist = true;
                for (String filePath : arrFile) {
                    if (filePath.startsWith("material")) { // 只判断material开头的相对路径文件是否存在
                        // Each path is resolved against mBaseFilePath.
                        File file = new File(mBaseFilePath, filePath);
                        // The first missing file ends the scan with false. Example: for
                        // "material/a.png,img/b.png" with a.png present the result is true,
                        // because img/b.png is not checked.
                        if (!file.exists()) {
                            wasExist = false;
                            break;
                        }
                    }
                }
                // The listener receives the original joined string plus the result, on the bridge
                // thread.
                mCheckImgExistListener.checkImgExist(allImgPath, wasExist);
            }
        }
    }
    public interface CheckImgExistListener {
        void checkImgExist(String allImgPath, boolean result);
    }

    @Override
    public void loadUrl(final String url) {
        // Loads requested after destroy are dropped without notice.
        if (!isDestroy) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls WebView's own loadUrl; calling loadUrl on this view would route back
                    // through this override.
                    BaseWebView.super.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Set before teardown so later loadUrl calls are ignored.
        isDestroy = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The view is detached from its parent before it is destroyed.
            parent.removeView(this);
        }
        removeAllViews();
        super.destroy();
    }
}

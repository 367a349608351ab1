/*
 * Gives an H5 page hosted in a WebViewEx a set of native actions: customer service, sharing, video
 * playback, the pocket main screen and the homework center. For sharing, a relative page path is
 * turned into a full URL under a fixed server and /apppocket/. A logo bitmap is saved to a file,
 * and everything goes to the inherited share call. Because this object registers itself as the
 * choice listener, beforeChoice then adds the chosen share type to the target URL. In the
 * listen-and-speak variant, customer service shows a hotline toast instead and sharing is refused.
 * destroy detaches and releases the WebView.
 */
package com.iflytek.elpmobile.pocket.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.iflytek.elpmobile.framework.bridge.AppInterface;
import com.iflytek.elpmobile.framework.bridge.aop.AOPIntercept;
import com.iflytek.elpmobile.framework.entities.ShitsConstants;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.BaseGlobalVariablesUtil;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.framework.utils.share.OnChoiceListener;
import com.iflytek.elpmobile.framework.utils.share.ShareChoiceDialog;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.iflytek.elpmobile.framework.utils.share.UmengShareHelpler;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.base.player.VideoView;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 与H5页面交互的接口基类
 *
 * @ClassName: BaseAppInterface
 */
@AOPIntercept
public class BaseAppInterface extends AppInterface implements OnChoiceListener {
    protected Context mContext;
    public WebView mWebView;

    private WeakReference<ShareChoiceDialog> mShareChoiceDialogRef;

    private Map<String, String> mCallBacks = new HashMap<String, String>();

    public static String matchingUrl(String url, WebView view) {
        return WebDetailActivity.matchingUrl(url, view);
    }

    public static int getToolBarVisibility(String url) {
        return WebDetailActivity.getToolBarVisibility(url);
    }

    public BaseAppInterface(WebViewEx view, WebViewEx.NativeViewListener listener) {
        super(view.getContext(), view);
        this.mContext = view.getContext();
        this.mWebView = view;
        // This registration is what routes share choices to beforeChoice and afterChoice below.
        setChoiceListener(this);
        setNativeViewListener(listener);
    }

    public BaseAppInterface(WebViewEx view) {
        this(view, null);
    }

    @JavascriptInterface
    public void goToZCService() {
        // 听说版本只提示拨打客服热线
        if (BaseApplicationLike.eListenAndSpeaking) {
            String hotline = mContext.getString(R.string.app_hotline);
            PocketUiUtils.showToastText(mContext, mContext.getString(R.string.please_p_call_hotline, hotline));
        } else {
            PocketUiUtils.openCustomerService(mContext);
        }
    }

    @JavascriptInterface
    public void shareMsg(String urlPath, String msgTitle, String msgText) {
        // Same as shareMsgWithCallback, but with no JavaScript callback name.
        shareMsgWithCallback(urlPath, msgTitle, msgText, null);
    }

    @JavascriptInterface
    public void shareMsgWithCallback(String urlPath, String msgTitle, String msgText, String callback) {
        if (BaseApplicationLike.eListenAndSpeaking) {
            PocketUiUtils.showToastById(mContext, R.string.str_p_not_supported_share);
            return;
        }
        // Stays null when urlPath is null or empty, so the share then carries no link.
        String shareUrlPath = null;
        if (URLUtil.isNetworkUrl(urlPath)) {
            shareUrlPath = urlPath;
        } else if (!TextUtils.isEmpty(urlPath)) {
            String serverUrl = "http://www.learning-portal.example";
            // 分享的时候，补全路径
            String prefix = "/apppocket/";
            int len = prefix.length();
            // The prefix is stripped before being added back, so "/apppocket/a.html" and "a.html"
            // both become the server plus "/apppocket/a.html", and the segment is never doubled.
            if (urlPath.startsWith(prefix)) {
                shareUrlPath = String.format("%s%s", serverUrl + "/apppocket/", urlPath.substring(len));
            } else {
                shareUrlPath = String.format("%s%s", serverUrl + "/apppocket/", urlPath);
            }
        }
        Bitmap bt = ViewUtils.getBitmap(mContext, R.drawable.share_logo_pic);
        BaseGlobalVariablesUtil.getELPTempPath();
        String filePath = ShitsConstants.ADD_PIC_PATH;
        // The logo is written to the same fixed path on every share, and that path is passed to
        // share as the image file.
        BitmapUtils.saveFile(bt, filePath);
        share(null, msgTitle, msgText, shareUrlPath, filePath, callback);
    }

    @JavascriptInterface
    public void playVideo(String videoUrl) {
        // URLUtil.isNetworkUrl accepts only http and https, so any other URL is ignored without a
        // message.
        if (URLUtil.isNetworkUrl(videoUrl)) {
            VideoView.play(mContext, videoUrl, true);
        }
    }

    @JavascriptInterface
    public void goToPocket() {
        PocketMainActivity.launch(mContext);
    }

    @JavascriptInterface
    public void goToHomeworkCenter() {
        // The homework center opens only when checkTouristAndLogin returns false.
        if (!PocketUiUtils.checkTouristAndLogin(mContext)) {
            PocketUiUtils.openHomeworkCenter(mContext);
        }
    }

    /**
     * The WebView is removed from its parent before it is destroyed. The field is then nulled, so
     * a second call does nothing.
     */
    public void destroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void beforeChoice(UmengShareHelpler.ShareType shareType, ShareParams shareData) {
        // Adds a shareType parameter carrying the enum's string form to the target URL. This is
        // skipped when either argument is null or the URL is empty.
        if (shareType != null && shareData != null && !TextUtils.isEmpty(shareData.getTargetUrl())) {
            shareData.setTargetUrl(PocketUiUtils.appendUrlParam(shareData.getTargetUrl(), "shareType", shareType.toString()));
        }
    }

    @Override
    public void afterChoice(UmengShareHelpler.ShareType shareType, ShareParams shareData) {
    }
}

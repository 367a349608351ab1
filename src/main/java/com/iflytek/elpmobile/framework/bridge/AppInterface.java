/*
 * Bridges a WebViewEx page to native code. Methods marked @JavascriptInterface hand their
 * arguments to a Runnable on mMainHandler, which reads the current listener or web view when it
 * runs. share builds ShareParams and either opens a ShareChoiceDialog or shares directly through
 * UmengShareHelpler. A JsShareCallBack then reports the outcome to a named page function via
 * callJs, which loads a javascript: URL.
 */
package com.iflytek.elpmobile.framework.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.share.OnChoiceListener;
import com.iflytek.elpmobile.framework.utils.share.ShareChoiceDialog;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.iflytek.elpmobile.framework.utils.share.UmengShareHelpler;

/**
 * The JS object "AppInterface" of a WebViewEx page: lets the page set the native title, the
 * toolbar and the back behaviour, and share. JS calls arrive on a binder thread, so all view work
 * is posted to the main thread.
 */
public class AppInterface extends BaseInterface {

    /** Results given to a page's share callback. */
    public static final String SHARE_SUCCESS = "0";
    public static final String SHARE_CANCEL = "1";
    public static final String SHARE_FAILED = "2";

    private final Context mContext;
    private final WebViewEx mWebView;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * the call came from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be unset. The title and toolbar calls are then skipped.
     */
    private WebViewEx.NativeViewListener mNativeViewListener;
    /**
     * Optional hooks run around a direct share and passed to the share dialog.
     */
    private OnChoiceListener mChoiceListener;

    public AppInterface(Context context, WebViewEx webView) {
        mContext = context;
        mWebView = webView;
    }

    public void setNativeViewListener(WebViewEx.NativeViewListener listener) {
        mNativeViewListener = listener;
    }

    public void setChoiceListener(OnChoiceListener listener) {
        mChoiceListener = listener;
    }

    @JavascriptInterface
    public void setSelfTitle(final String title) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs, so a listener set after the JS call but before
                // the post executes is still used.
                if (mNativeViewListener != null) {
                    mNativeViewListener.setSelfTitle(title);
                }
            }
        });
    }

    /**
     * @param visibility 0 hidden, 1 shown, 2 invisible but keeping its space
     */
    @JavascriptInterface
    public void setSelfToolbarVisibility(final int visibility) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeViewListener != null) {
                    mNativeViewListener.setSelfToolbarVisibility(visibility);
                }
            }
        });
    }

    /**
     * See WebViewEx.setGoBackType: 0 normal back, 1 back in the page history, 2 call jsName.
     */
    @JavascriptInterface
    public void setGoBackType(final int type, final String jsName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only forwards the values. Their meaning is decided in WebViewEx.setGoBackType.
                if (mWebView != null) {
                    mWebView.setGoBackType(type, jsName);
                }
            }
        });
    }

    /**
     * Shares a link. With no shareType the user picks one in a ShareChoiceDialog. When callback is
     * a JS function name it is called with SHARE_SUCCESS, SHARE_CANCEL or SHARE_FAILED.
     */
    public void share(final UmengShareHelpler.ShareType shareType, final String title, final String text,
                      final String url, final String imagePath, final String callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareParams params = new ShareParams(mContext);
                params.setTitle(title);
                params.setContent(text);
                params.setTargetUrl(url);
                params.setImage(imagePath);
                // The callback is made before the activity check, so even the no-activity case
                // reports SHARE_FAILED to the page.
                UmengShareHelpler.ShareCallBack callBack = new JsShareCallBack(callback);
                // Sharing needs an Activity. With any other context the page hears SHARE_FAILED
                // and nothing is shown.
                if (!(mContext instanceof Activity)) {
                    callBack.onShareFailed(shareType, "no activity to share from");
                    return;
                }
                Activity activity = (Activity) mContext;
                // A null shareType lets the user pick the target. The dialog gets the same params,
                // callback and choice listener.
                if (shareType == null) {
                    ShareChoiceDialog dialog = new ShareChoiceDialog(activity);
                    dialog.setShareContent(params);
                    dialog.setShareCallBack(callBack);
                    dialog.setOnChoiceListener(mChoiceListener);
                    dialog.show();
                } else {
                    // beforeChoice runs just before the share call, and afterChoice runs as soon
                    // as share() returns.
                    if (mChoiceListener != null) {
                        mChoiceListener.beforeChoice(shareType, params);
                    }
                    UmengShareHelpler.getInstance().share(activity, shareType, params, callBack);
                    if (mChoiceListener != null) {
                        mChoiceListener.afterChoice(shareType, params);
                    }
                }
            }
        });
    }

    private void callJs(String function, String result) {
        if (mWebView != null && !TextUtils.isEmpty(function)) {
            // Builds a javascript: URL that calls the function with the result as a quoted string:
            // function onShared with SHARE_SUCCESS gives javascript:onShared('0'). An empty or
            // null name skips the call.
            mWebView.loadUrl(String.format("javascript:%s('%s')", function, result));
        }
    }

    /**
     * Maps each share outcome to one of the three result codes and calls the page function given
     * at construction.
     */
    private class JsShareCallBack implements UmengShareHelpler.ShareCallBack {
        private final String mFunction;

        JsShareCallBack(String function) {
            mFunction = function;
        }

        @Override
        public void onShareSuccess(UmengShareHelpler.ShareType shareType) {
            callJs(mFunction, SHARE_SUCCESS);
        }

        @Override
        public void onShareFailed(UmengShareHelpler.ShareType shareType, String msg) {
            callJs(mFunction, SHARE_FAILED);
        }

        @Override
        public void onShareCancel(UmengShareHelpler.ShareType shareType) {
            callJs(mFunction, SHARE_CANCEL);
        }
    }
}

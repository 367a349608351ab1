/*
 * Hosts an e-card purchase page in a WebView and connects it to native code in both directions.
 * initVar sets layout, render priority, DOM storage and the user agent, then exposes a
 * WebInteractionBean to the page as window.webInteract. The page calls the bean's methods, which
 * forward to whichever BuyEcardStatusListener or HasGoBackMethodListener is currently stored.
 * Native code reaches the page through invokeJs and javascript: URLs, and some answers, such as
 * whether goBackUrl exists, come back later through the bean.
 */
package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;

public class BuyEcardWebView extends BaseWebView {
    private BuyEcardStatusListener mBuyECardStatuListener;
    private HasGoBackMethodListener mHasGoBackMethodListener;

    public void setmBuyECardStatuListener(BuyEcardStatusListener buyEcardStatuListener) {
        mBuyECardStatuListener = buyEcardStatuListener;
    }

    public BuyEcardWebView(Context context) {
        this(context, null);
    }

    public BuyEcardWebView(Context context, AttributeSet attrs) {
        // Looks up the platform's webViewStyle attribute id at run time and passes it on as the
        // default style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public BuyEcardWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVar();
    }

    private void initVar() {
        WebSettings webSettings = getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(EtsUtils.getUserAgentStr());
        // Takes focus, including while in touch mode, so the page's inputs can receive key events.
        requestFocusFromTouch();
        requestFocus();
        // The name must stay webInteract because the script built in hasGoBackUrl calls
        // window.webInteract.hasBackUrlMethod.
        addJavascriptInterface(new WebInteractionBean(), "webInteract");
    }

    public void backUpUrl() {
        invokeJs("goBackUrl", "");
    }

    public void hasGoBackUrl(HasGoBackMethodListener hasGoBackMethodListener) {
        mHasGoBackMethodListener = hasGoBackMethodListener;
        // The probe answers later: the page calls hasBackUrlMethod with true only when it defines
        // a function named goBackUrl, and the result reaches the listener stored just above. A
        // later call replaces that listener.
        String jsStr = "if(typeof goBackUrl == \"function\"){  window.webInteract.hasBackUrlMethod(true);} else {  window.webInteract.hasBackUrlMethod(false); }";
        loadUrl("javascript:" + jsStr);
    }

    public void setUserCurrentLocal(String provinceCode, String cityCode) {
        // The two codes are joined with a comma and passed unescaped as one argument, so "11" and
        // "1101" become "11,1101".
        invokeJs("clientChooseArea", provinceCode + "," + cityCode);
    }

    public class WebInteractionBean {
        @JavascriptInterface
        public void goOrder() {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.goOrder();
            }
        }

        @JavascriptInterface
        public void setTopColor(String color) {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.setTopColor(color);
            }
        }

        @JavascriptInterface
        public void closeWebView() {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.closeWebView();
            }
        }

        /**
         * The page gets true from this method on every call, and isHuaweiPhone below returns false
         * on every call.
         */
        @JavascriptInterface
        public boolean isWeixinAvilible() {
            return true;
        }

        @JavascriptInterface
        public void goHuaweiPay(String payReqStr) {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.goHuaweiPay(payReqStr);
            }
        }

        @JavascriptInterface
        public boolean isHuaweiPhone() {
            return false;
        }

        @JavascriptInterface
        public void hasBackUrlMethod(boolean hasBack) {
            if (mHasGoBackMethodListener != null) {
                mHasGoBackMethodListener.hasBackUrlMethod(hasBack);
            }
        }

        @JavascriptInterface
        public void goTestEcard(String ecardId, String resId) {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.goTestEcard(ecardId, resId);
            }
        }

        @JavascriptInterface
        public void shareWeb2WxSession(String title, String desc, String link) {
            FileLogUtils.i(LOG_TAG, "shareWeb2WxSession 0");
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.shareWeb2WxSession(title, desc, link);
            }
        }
    }

    public interface HasGoBackMethodListener {
        void hasBackUrlMethod(boolean hasBack);
    }

    /**
     * Callbacks have empty bodies, so a subclass overrides only the ones it needs. The bridge
     * methods above skip the call when no listener has been set.
     */
    public static class BuyEcardStatusListener {

        public void goOrder() {
        }

        public void setTopColor(String color) {

        }

        public void closeWebView() {

        }

        public void goHuaweiPay(String payReqStr) {
        }


        public void goTestEcard(String ecardId, String resId) {

        }

        public void shareWeb2WxSession(String title, String desc, String link) {

        }
    }


}

/*
 * Hosts the e-card purchase page. On top of the base settings it enables DOM storage, sets the
 * app's user agent and registers a second bridge named "webInteract". Page actions such as
 * ordering, payment, colour changes and closing arrive through that bridge and go to a single
 * BuyEcardStatusListener, whose methods do nothing unless they are overridden. Java drives the
 * page through invokeJs. hasGoBackUrl asks the page whether goBackUrl exists, and the answer comes
 * back through hasBackUrlMethod.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.ets.utils.EtsUtils;

/**
 * 购买e卡的webView
 */
public class BuyEcardWebView extends BaseWebView {
    /**
     * Null until set; each bridge method that forwards to it checks for null first.
     */
    private BuyEcardStatusListener mBuyECardStatuListener;

    public void setmBuyECardStatuListener(BuyEcardStatusListener mBuyECardStatuListener) {
        this.mBuyECardStatuListener = mBuyECardStatuListener;
    }

    public BuyEcardWebView(Context context) {
        this(context, null);
    }

    public BuyEcardWebView(Context context, AttributeSet attrs) {
        // Looks up the platform's webViewStyle attribute id by name and uses it as the default
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public BuyEcardWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base setup, so the layout algorithm set here replaces SINGLE_COLUMN with
        // NARROW_COLUMNS.
        initVar();
    }

    private void initVar() {
        WebSettings webSettings = this.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 是否要使用 HTML5 localStorage, 开启DomStorage
        webSettings.setDomStorageEnabled(true);
        String webViewUserAgentStr = EtsUtils.getUserAgentStr();
        // The user agent from EtsUtils replaces the web view's default one.
        webSettings.setUserAgentString(webViewUserAgentStr);
        // Takes focus so that inputs on the page can receive touch and key input.
        requestFocusFromTouch();
        requestFocus();

        // interaction
        addJavascriptInterface(new WebInteractionBean(), "webInteract");
    }

    /**
     * 返回 web页面会后退一个页面
     *
     */
    public void backUpUrl() {
        // Calls the page's goBackUrl; hasGoBackUrl can check first that the function exists.
        invokeJs("goBackUrl", "");
    }

    /**
     * Set by hasGoBackUrl and used when the page answers.
     */
    private HasGoBackMethodListener mHasGoBackMethodListener ;
    public interface HasGoBackMethodListener{
        void hasBackUrlMethod(boolean isHas) ;
    }

    /**
     * 检测页面是否有goBackUrl方法
     */
    public void hasGoBackUrl(HasGoBackMethodListener hasGoBackMethodListener){
        mHasGoBackMethodListener = hasGoBackMethodListener ;
        // The check runs in the page and reports true or false through the bridge, so the answer
        // arrives later on the bridge thread.
        String jsStr = "if(typeof goBackUrl == \"function\"){" +
                "  window.webInteract.hasBackUrlMethod(true);" +
                "} else {" +
                "  window.webInteract.hasBackUrlMethod(false); " +
                "}" ;
        // Sent through loadUrl directly, because this is a statement rather than a call that
        // invokeJs could build.
        loadUrl("javascript:"+jsStr) ;
    }
    /**
     * 设置最新用户地域信息
     *
     */
    public void setUserCurrentLocal(String province_id, String city_id) {
        // The ids are passed as raw script arguments, so "11" and "1101" give
        // clientChooseArea(11,1101).
        invokeJs("clientChooseArea", province_id + "," + city_id);
    }

    /**
     * A class with empty methods rather than an interface, so a host overrides only the callbacks
     * it needs.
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

        public void showSchoolYearBtn() {

        }

        public void hideSchoolYearBtn() {

        }


        public void goTestEcard(String ecardId, String resId) {

        }
    }

    /**
     * Page script calls these as window.webInteract.*. They run on the bridge thread, so listener
     * code that touches views has to move to the UI thread itself.
     */
    public class WebInteractionBean {
        /**
         * 去下单
         */
        @JavascriptInterface
        public void goOrder() {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.goOrder();
            }
        }

        /**
         * 设置顶部颜色
         */
        @JavascriptInterface
        public void setTopColor(String color) {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.setTopColor(color);
            }
        }

        /**
         * 关闭自身
         */
        @JavascriptInterface
        public void closeWebView() {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.closeWebView();
            }
        }

        /**
         * 是否有微信
         *
         */
        @JavascriptInterface
        public boolean isWeixinAvilible() {
            return true;
        }

        /**
         * 发起华为支付
         */
        @JavascriptInterface
        public void goHuaweiPay(String payReqStr) {
            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.goHuaweiPay(payReqStr);
            }
        }

        /**
         * 是否华为手机
         */
        @JavascriptInterface
        public boolean isHuaweiPhone() {
            return false;
        }

        @JavascriptInterface
        public void showSchoolYearBtn() {

            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.showSchoolYearBtn();
            }
        }

        @JavascriptInterface
        public void hideSchoolYearBtn() {

            if (mBuyECardStatuListener != null) {
                mBuyECardStatuListener.hideSchoolYearBtn();
            }
        }
        /**
         * 页面回传是否有goBackUrl方法
         */
        @JavascriptInterface
        public void hasBackUrlMethod(boolean isHas){
            if(mHasGoBackMethodListener!=null){
                // Delivers the answer to the listener set by the most recent hasGoBackUrl call.
                mHasGoBackMethodListener.hasBackUrlMethod(isHas);
            }
        }
        @JavascriptInterface
        public void goTestEcard(String ecardId,String resId){
            // Both ids are forwarded unchanged.
            if(mBuyECardStatuListener!=null){
                mBuyECardStatuListener.goTestEcard(ecardId,resId);
            }
        }
    }
}

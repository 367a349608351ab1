/*
 * Hosts a web page that receives score parameters and can call back into native code. init exposes
 * one WebInteract instance under both window.webInteraction and window.webInteract, sets layout
 * and a user agent from EtsUtils.getUserAgentStrWithHeight, and consumes long clicks.
 * setPreScorePara pushes card, class, resource, token and score to the page's preScorePara in
 * 'detail' mode. The page calls back through WebInteract, which forwards to the ForecastListener
 * or HasReturnToCurrentPageListener only when one is stored.
 */
package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;

import org.json.JSONObject;

public class ForecastWebView extends BaseWebView {
    private ForecastListener mForecastListener;
    private HasReturnToCurrentPageListener mHasReturnToCurrentPageListener;

    public ForecastWebView(Context context) {
        this(context, null);
    }

    public ForecastWebView(Context context, AttributeSet attrs) {
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public ForecastWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        WebInteract webInte = new WebInteract();
        addJavascriptInterface(webInte, "webInteraction");
        // Both names point at the same object. The probe script in hasReturnToCurrentPage relies
        // on the webInteract name.
        addJavascriptInterface(webInte, "webInteract");
        WebSettings webSettings = getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUserAgentString(EtsUtils.getUserAgentStrWithHeight());
        //屏蔽长按
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * 设置预估分数详情参数
     *
     * @param ecardId 卡id  , classId 班级id
     * @param token   登录的token
     */
    public void setPreScorePara(String ecardId, String classId, String resId, String token, String score) {

        // Every value is JSON-quoted. toJsString then wraps the whole object into one
        // single-quoted argument, followed by the literal 'detail', so the page receives the JSON
        // text as its first argument.
        String params = "{\"ecard_id\":" + JSONObject.quote(ecardId) + ",\"class_id\":" + JSONObject.quote(classId) + ",\"res_id\":" + JSONObject.quote(resId) + ",\"token\":" + JSONObject.quote(token) + ",\"score\":" + JSONObject.quote(score) + "}";

        invokeJs("preScorePara", toJsString(params) + ",'detail'");
        // The log line repeats the parameters but leaves out the token.
        FileLogUtils.i(LOG_TAG,"para = '{\"ecard_id\":" + JSONObject.quote(ecardId) + ",\"class_id\":" + JSONObject.quote(classId) + ",\"res_id\":" + JSONObject.quote(resId) + ",\"score\":" + JSONObject.quote(score) + "}'" + ",'detail'");
    }

    private static String toJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder builder = new StringBuilder(str.length() + 2).append('\'');
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == ',') {
                builder.append(ch);
            } else {
                String hex = Integer.toHexString(ch);
                builder.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    builder.append('0');
                }
                builder.append(hex);
            }
        }
        return builder.append('\'').toString();
    }


    public void setListener(ForecastListener forecastListener) {
        mForecastListener = forecastListener;
    }

    public void returnToCurrentPage() {
        invokeJs("returnToCurrentPage", "");
    }

    public void hasReturnToCurrentPage(HasReturnToCurrentPageListener hasReturnToCurrentPageListener) {
        mHasReturnToCurrentPageListener = hasReturnToCurrentPageListener;
        // The page answers later through WebInteract.hasReturnToCurrentPage, with true only when
        // it defines a function named returnToCurrentPage. Each call replaces the stored listener.
        String jsStr = "if(typeof returnToCurrentPage == \"function\"){  window.webInteract.hasReturnToCurrentPage(true);} else {  window.webInteract.hasReturnToCurrentPage(false); }";
        loadUrl("javascript:" + jsStr);
    }

    public class WebInteract {
        @JavascriptInterface
        public void hasReturnToCurrentPage(boolean isHas) {
            if (mHasReturnToCurrentPageListener != null) {
                mHasReturnToCurrentPageListener.hasReturnToCurrentPage(isHas);
            }
        }

        @JavascriptInterface
        public void closeWebView() {
            if (mForecastListener != null) {
                mForecastListener.closeWebView();
            }
        }

        @JavascriptInterface
        public void addTeacher() {
            if (mForecastListener != null) {
                mForecastListener.addTeacher();
            }
        }
    }


    /**
     * closeWebView and addTeacher are forwarded only when setListener has stored a listener.
     */
    public interface ForecastListener {
        void closeWebView();
        void addTeacher();
    }

    public interface HasReturnToCurrentPageListener {
        void hasReturnToCurrentPage(boolean isHas);
    }
}

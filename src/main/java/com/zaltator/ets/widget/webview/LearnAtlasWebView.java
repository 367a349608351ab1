/*
 * Hosts a web page that receives learning parameters and is wired to native code in both
 * directions. init registers one WebInteract under window.webInteraction and window.webInteract,
 * sets layout and user agent, and consumes long clicks. setPreScorePara passes card, class,
 * resource and token to preScorePara in 'learning' mode. The page calls back through WebInteract,
 * which forwards closeWebView to the LearnAtlasListener and the returnToCurrentPage probe result
 * to the HasReturnToCurrentPageListener, each only when set.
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

public class LearnAtlasWebView extends BaseWebView {
    private LearnAtlasListener mLearnAtlasListener;
    private HasReturnToCurrentPageListener mHasReturnToCurrentPageListener;

    public LearnAtlasWebView(Context context) {
        this(context, null);
    }

    public LearnAtlasWebView(Context context, AttributeSet attrs) {
        // Uses the platform's webViewStyle attribute, looked up at run time, as the default style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public LearnAtlasWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        WebInteract webInte = new WebInteract();
        addJavascriptInterface(webInte, "webInteraction");
        // Both names point at one object. The probe script in hasReturnToCurrentPage calls
        // window.webInteract.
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
     * 设置学习参数
     *
     * @param ecardId 卡id  , classId 班级id
     * @param token   登录的token
     */
    public void setPreScorePara(String ecardId, String classId, String resId, String token) {
        // Values are JSON-quoted, then toJsString quotes the object as a whole and the literal
        // 'learning' follows it. With ecard "7", the first argument's text starts {"ecard_id":"7".
        // The log line below omits the token.
        String params = "{\"ecard_id\":" + JSONObject.quote(ecardId) + ",\"class_id\":" + JSONObject.quote(classId) + ",\"res_id\":" + JSONObject.quote(resId) + ",\"token\":" + JSONObject.quote(token) + "}";
        invokeJs("preScorePara", toJsString(params) + ",'learning'");
        FileLogUtils.i(LOG_TAG,"para = '{\"ecard_id\":" + JSONObject.quote(ecardId) + ",\"class_id\":" + JSONObject.quote(classId) + ",\"res_id\":" + JSONObject.quote(resId) + "}'" + ",'learning'");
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

    public void returnToCurrentPage() {
        invokeJs("returnToCurrentPage", "");
    }

    public void hasReturnToCurrentPage(HasReturnToCurrentPageListener hasReturnToCurrentPageListener) {
        mHasReturnToCurrentPageListener = hasReturnToCurrentPageListener;
        // The page replies through WebInteract.hasReturnToCurrentPage, with true only if it
        // defines returnToCurrentPage. A later call replaces the stored listener.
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
            if (mLearnAtlasListener != null) {
                mLearnAtlasListener.closeWebView();
            }
        }
    }

    public void setmLearnAtlasListener(LearnAtlasListener learnAtlasListener) {
        mLearnAtlasListener = learnAtlasListener;
    }

    public interface LearnAtlasListener {
        void closeWebView();
    }

    public interface HasReturnToCurrentPageListener {
        void hasReturnToCurrentPage(boolean isHas);
    }
}

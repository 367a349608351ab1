/*
 * A WebView that exposes a bridge named webInteraction to the page, forwards word-map taps
 * reported through it to an OnWordMapItemClickListener, and pushes star, bubble, clock and lock
 * values into the page through invokeJs, logging each call.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.zaltator.ets.utils.FileLogUtils;

public class NavBaseWebView extends BaseWebView {
    private static final String LOG_TAG = "NavBaseWebView";

    public void setmOnWordMapItemClickListener(OnWordMapItemClickListener mOnWordMapItemClickListener) {
        this.mOnWordMapItemClickListener = mOnWordMapItemClickListener;
    }

    private OnWordMapItemClickListener mOnWordMapItemClickListener;

    public NavBaseWebView(Context context) {
        this(context, null);
    }

    public NavBaseWebView(Context context, AttributeSet attrs) {
        // Resolves the platform's webViewStyle attribute id at runtime and uses it as the default
        // style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public NavBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVar();
    }



    private void initVar() {
        addJavascriptInterface(new WebInteractionBean(), "webInteraction");
        // Passing true also clears the disk cache, so the page's resources are fetched afresh.
        clearCache(true);
    }

    public void initStarNum(String star) {
        FileLogUtils.i(LOG_TAG, "initStarNum  " + star);
        invokeJs("phonogramSetStar", star);
    }

    public void initWaverStar(String id) {
        FileLogUtils.i(LOG_TAG, "initWaverStar  " + id);
        // The id is wrapped in single quotes so it reaches the page as a string literal, whereas
        // initStarNum and setLockData pass their argument unquoted.
        invokeJs("phonogramSetBubble", "'"+id+"'");
    }

    public void initClock(String isClock) {
        FileLogUtils.i(LOG_TAG, "initClock  " + isClock);
        invokeJs("phonogramShowClock", "'"+isClock+"'");
    }

    public void setLockData(String lockData) {
        FileLogUtils.i(LOG_TAG, "setLockData  " + lockData);
        invokeJs("setLockData", lockData);
    }


    public class WebInteractionBean{
        @JavascriptInterface
        public void goWordMap(String id, String type, String isClock){
            FileLogUtils.i(LOG_TAG, "goWordMap  id==" + id + "  type==" + type+"  isClock=="+isClock);
            if(mOnWordMapItemClickListener != null){
                mOnWordMapItemClickListener.onWordItemClick(id, type, isClock);
            }
        }
    }

    public interface OnWordMapItemClickListener{
        void onWordItemClick(String id,String type,String isClock);

    }
}

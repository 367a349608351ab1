/*
 * Adds nothing to com.zaltator.ets.widget.BaseWebView; each constructor passes its arguments
 * straight up, so subclasses in this package inherit its behaviour unchanged.
 */
package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通用的webView基类（webview 包中的名字，同 widget.BaseWebView）
 */
public abstract class BaseWebView extends com.zaltator.ets.widget.BaseWebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

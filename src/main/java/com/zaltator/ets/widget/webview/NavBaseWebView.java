package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phonogram word map's WebView under the package PhonogramMapAct uses: the same view as
 * com.zaltator.ets.widget.NavBaseWebView.
 */
public class NavBaseWebView extends com.zaltator.ets.widget.NavBaseWebView {

    public NavBaseWebView(Context context) {
        super(context);
    }

    public NavBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Adds nothing to webview.ExamWebView: each of the three constructors passes its arguments
 * straight to the matching super constructor, so both class names behave alike.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 试题页面（widget 包中的名字，同 webview.ExamWebView）
 */
public class ExamWebView extends com.zaltator.ets.widget.webview.ExamWebView {

    public ExamWebView(Context context) {
        super(context);
    }

    public ExamWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

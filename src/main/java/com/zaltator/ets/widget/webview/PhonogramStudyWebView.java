package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page of one phonogram study item (PhonoGramStudyHolder): the item's view html from the
 * paper's folder.
 */
public class PhonogramStudyWebView extends BaseWebView {

    public PhonogramStudyWebView(Context context) {
        super(context);
    }

    public PhonogramStudyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhonogramStudyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

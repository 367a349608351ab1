/*
 * Shows a web page with renewal instructions in a WebView that has JavaScript turned on. Leaving
 * through back() returns result code 7 to the caller.
 */
package com.zaltator.ets.ui.addsrc;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

/**
 * 官网续费页面
 */

public class ReAddEcardWebActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * initData loads this page, which needs initView to have run first so that mWebView is set.
     */
    private String path = "http://www.appvendor.example/mobile/renews.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readd_web);
        initView();
        initData();
    }

    public void initView() {
        initTitle("", "官网续费指南", "");
        mWebView = (WebView) findViewById(R.id.web_readd);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void initData() {
        mWebView.loadUrl(path);
    }

    @Override
    public void back() {
        // The result is set before super.back() so that it is already in place when the screen
        // closes.
        setResult(7);
        super.back();
    }
}

/*
 * Shows the web page named by the "url" extra in a WebView that keeps every link inside itself,
 * with a progress bar and the page's own title. onCreate sets up the view and its two clients
 * before it loads the URL. back() walks the page history before it closes the screen with
 * RESULT_OK. onDestroy stops the WebView and destroys it before the activity goes.
 */
package com.zaltator.ets.ui.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.FileLogUtils;

/**
 * <b>Banner/广告网页</b>
 * Shows the page of the extra "url" in a WebView, titled by the page. Back steps back in the page
 * history first; leaving returns RESULT_OK (the splash goes on to the guide page on it).
 */
public class BannerAct extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_banner);
        // The title starts blank; onReceivedTitle below fills mTvTitle once the page reports a
        // non-empty title.
        initTitle("", "", "");
        mProgressBar = (ProgressBar) findViewById(R.id.pb_banner);
        mWebView = (WebView) findViewById(R.id.wv_banner);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open in this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView that the navigation is already
                // handled here, so no outside app is asked to open the link.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar tracks the reported percentage and goes away at 100; for example, 45
                // shows the bar at 45, and 100 hides it.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTvTitle != null && !TextUtils.isEmpty(title)) {
                    mTvTitle.setText(title);
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        FileLogUtils.i(LOG_TAG, "url = " + url);
        // A missing or empty extra loads nothing, so the page stays blank and back closes it at
        // once.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // The result is set before super.back() so that it is already in place when the screen
            // finishes.
            setResult(RESULT_OK);
            super.back();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Opens a WebView on the address passed with the intent and copies each page title the WebView
 * reports into the header TextView. When share text is passed, a share button appears that builds
 * ShareParams and opens the share dialog. The header's back button and the system back key both
 * walk the WebView's history first and only close the screen once there is no page to go back to.
 * onDestroy tears down the WebView before the activity finishes its own destruction.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.utils.share.ShareChoiceDialog;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;

/**
 * Shows the web page of a link in text (extra "linkurl"); the page's title is the screen's
 * title. With a share text (extra "sharecontent") the page can be shared with it. Back goes back
 * in the page first.
 */
public class WebLinkActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_link);
        final TextView tvTitle = (TextView) findViewById(R.id.tv_web_link_title);
        findViewById(R.id.tv_web_link_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_web_link);
        // JavaScript is turned on so that pages needing scripts render.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of passing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This runs on every new page title, so the header follows the page the user is
                // on.
                tvTitle.setText(title);
            }
        });
        final String url = getIntent().getStringExtra("linkurl");
        final String shareContent = getIntent().getStringExtra("sharecontent");
        // With no share text, or empty share text, the share view keeps the visibility the layout
        // gives it and gets no listener.
        if (shareContent != null && shareContent.length() > 0) {
            View share = findViewById(R.id.tv_web_link_share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareParams params = new ShareParams(WebLinkActivity.this);
                    // The title is read at tap time, so it is the last page title reported, or the
                    // header's layout text if none has arrived yet.
                    params.setTitle(tvTitle.getText().toString());
                    params.setContent(shareContent);
                    params.setTargetUrl(url);
                    ShareChoiceDialog dialog = new ShareChoiceDialog(WebLinkActivity.this);
                    dialog.setShareContent(params);
                    dialog.show();
                }
            });
        }
        // Without an address the WebView stays blank, but the header and back button still work.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The header's back button calls this method too, so it steps back through pages the same
        // way.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it does not outlive the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}

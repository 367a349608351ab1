/*
 * Shows a web feedback page in a WebView, signed in by passing the user's token in the query, and
 * lets that page ask for one picture from the device. When the page asks, FeedbackChromeClient
 * stores the page's callback in one of two fields and calls pickPicture. onActivityResult then
 * passes the chosen Uri, or null, to whichever callback is waiting and clears it. back walks the
 * page's history before closing the screen.
 */
package com.zaltator.ets.ui.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Feedback: the vendor's feedback page in a WebView, signed in with the user's token; the page
 * may ask for pictures, which are picked from the gallery (EtsConstant.FILE_CHOOSER).
 */
public class UserFeedbackAct extends BaseActivity {

    /**
     * Base address only; getFeedbackUrl adds the token as its single query parameter.
     */
    private static final String FEEDBACK_URL = "http://www.appvendor.example/mobile/feedback.html";

    /**
     * Set in onCreate; back and onDestroy still check it for null.
     */
    private WebView mWebView;
    /** Pending picture request of the page (Android 5.0 and later). */
    private ValueCallback<Uri[]> mFilePathCallback;
    /** Pending picture request of the page (before Android 5.0). */
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_feedback);
        setPageTitle("意见反馈");
        initTopBarView("", getString(R.string.str_feedback_title), "");
        mWebView = (WebView) findViewById(R.id.wv_feedback);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new FeedbackChromeClient());
        mWebView.loadUrl(getFeedbackUrl());
    }

    private String getFeedbackUrl() {
        // A missing token is sent as empty text, so the page is still loaded, ending in "?token=".
        String token = EtsApplication.userLoginInfo.getToken();
        try {
            return FEEDBACK_URL + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java platforms, so this path loads the page without a
            // token only in theory.
            return FEEDBACK_URL;
        }
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chosen picture comes back through onActivityResult under the FILE_CHOOSER request
        // code.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.str_feedback_pick_picture)),
                EtsConstant.FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != EtsConstant.FILE_CHOOSER) {
            return;
        }
        // A cancelled pick or a result without data gives a null uri.
        Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        // The page waits for an answer, also an empty one when nothing was picked.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Clearing the field means a later result can never answer this request a second time.
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    @Override
    public void back() {
        // The back key first steps back through pages opened inside the WebView.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private class FeedbackChromeClient extends WebChromeClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A request still waiting is answered with null before the new one replaces it, so the
            // page is never left waiting for it.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            pickPicture();
            // Returning true tells the WebView this client will call filePathCallback itself.
            return true;
        }

        /**
         * Called by the WebView of systems before Android 5.0 (not part of the public API).
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            pickPicture();
        }
    }
}

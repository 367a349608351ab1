/*
 * Shows a purchase web page in a BuyECardWebView, loading the URL passed as "key_url". The title
 * bar shows the page's title. When that title is empty, it keeps the current text. When the title
 * is a URL or starts with "alipay:", it shows a "jumping" placeholder. Links whose scheme is
 * neither http nor https are passed to other apps through ACTION_VIEW, and http(s) links load
 * inside the view. The web view's status listener and back() both close the page.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.widget.BuyECardWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */

public class PlayCashAct extends BaseActivity {

    private static final String LOG_TAG = "PlayCashAct";

    //购买E卡webview
    private BuyECardWebView mBuyECardWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_e_card_webview);
        initView();
    }

    private void initView() {
        mBuyECardWebView = (BuyECardWebView) findViewById(R.id.becwv_content);
        initTitle("", "", "");
        mTvTitle.setText("跳转中  ");
        // A scale of 0 leaves the WebView at its default zoom.
        mBuyECardWebView.setInitialScale(0);
        mBuyECardWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //设置标题名为网页的标题
                if (!StringUtils.strEmpty(title)) {
                    // A title that is only a URL or payment scheme is replaced by the placeholder
                    // text.
                    if (title.startsWith("http://") || title.startsWith("https://") || title.startsWith(
                            "alipay:")) {
                        mTvTitle.setText("跳转中  ");
                    } else {
                        mTvTitle.setText(title);
                    }
                }
            }
        });
        mBuyECardWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. If no app can open
                // a custom scheme, or url is null, the exception is caught and true is still
                // returned, so nothing loads.
                boolean isLoadWebUrl = true;
                try {
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        // http(s) links are loaded here with an empty header map, and the method
                        // then returns false.
                        view.loadUrl(url, extraHeaders);
                        isLoadWebUrl = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return isLoadWebUrl;
            }
        });
        mBuyECardWebView.setmBuyECardStatuListener(new BuyECardWebView.BuyECardStatuListener() {
            @Override
            public void goOrder() {
                FileLogUtils.i(LOG_TAG, "goOrder");
                Intent intent = new Intent();
                // Every way out of this page, including back(), reports RESULT_OK, whatever
                // the payment outcome.
                setResult(RESULT_OK, intent);
                PlayCashAct.this.finish();
            }

            @Override
            public void closeWebView() {
                FileLogUtils.i(LOG_TAG, "closeWebView");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                PlayCashAct.this.finish();
            }
        });

        // The page depends entirely on the caller supplying this extra.
        String url = getIntent().getStringExtra("key_url");
        mBuyECardWebView.loadUrl(url);
    }

    @Override
    public void back() {
        // The result is set before delegating, so it is already in place if super.back() finishes
        // the activity.
        setResult(RESULT_OK);
        super.back();
    }
}

/*
 * Shows a web page, typically a payment page, in a WebView under a header bar. launch turns the
 * URL's query into intent extras: the title, the rewritten URL, the toolbar mode and the
 * token-verify flag. onCreate reads these back in initView, configures caching and loads the page.
 * The WebViewClient keeps navigation inside the view; it hands wallet-app pay links to the system
 * and closes the page after a delay, and it rewrites same-host links through matchingUrl when
 * verification is on. Back presses follow the back type the page set: WebView history, a
 * JavaScript callback, or a normal finish.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.bridge.BackType;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 口袋题库
 * webview类
 */
public class PocketDirectPayActivity extends BaseLoadingActivity {

	private WebViewEx mWebView;
	private Context mContext;
	private LinearLayout mLayoutHead;
	private LinearLayout mRootView;
	private HeadView mHeadview;

	private String mUri;
	private String mWebType;
	private final String INTERFACE_TAG = "AppInterface";

	/** 设置返回跳转类型 */
	private BackType mBackType = BackType.NOR;

	/**
	 * Default header title, replaced by the intent extra in initView.
	 */
	private String mTitle = "活动详情";
	private boolean mOpenTokenVerify = true;

	private static final String KEY_TITLE = "key_title";
	private static final String KEY_URL = "key_url";
	private static final String KEY_WEB_TYPE = "key_web_type";
	private static final String KEY_TOOLBAR_VISIBILITY = "key_toolbar_visibility";
	private static final String KEY_OPEN_PARAM_VERIFY = "key_open_param_verify";
	private static final String KEY_BACK_TYPE = "key_back_type";
	private static final String TAG = "WebDetailActivity";
	private Handler mHandler;

	/**
	 * The Handler is built on the main looper, so the delayed tasks posted from onCreate and
	 * delayedFinish run on the UI thread.
	 */
	public PocketDirectPayActivity() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void launch(Context context, String url, String title) {
		launch(context, url, title, null);
	}

	/**
	 * An empty or null url starts nothing. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start the page. The toolbar mode and verify flag are read from the raw url, while the stored
	 * url is the matchingUrl rewrite.
	 */
	public static void launch(Context context, String url, String title, String webType) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, PocketDirectPayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_TITLE, title);
			intent.putExtra(KEY_WEB_TYPE, webType);
			intent.putExtra(KEY_URL, matchingUrl(url, null));
			intent.putExtra(KEY_TOOLBAR_VISIBILITY, getToolBarVisibility(url));
			intent.putExtra(KEY_OPEN_PARAM_VERIFY, openParamVerify(url));
			context.startActivity(intent);
		}
	}

	/**
	 * Reads the openParamVerify query value. Boolean.parseBoolean yields true only for "true" in
	 * any letter case, so values such as "1" or "yes" turn verification off, while a missing key
	 * keeps it on.
	 */
	public static boolean openParamVerify(String url) {
		Map<String, String> paramsMap = StringUtils.getParamsMap(url);
		if (paramsMap != null && paramsMap.containsKey("openParamVerify")) {
			try {
				return Boolean.parseBoolean(paramsMap.get("openParamVerify"));
			} catch (NumberFormatException e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Returns the toolbarVisibility query value as an int, and falls back to 1 (header shown) when
	 * the key is absent or not a number; for example "abc" is logged and gives 1.
	 */
	public static int getToolBarVisibility(String url) {
		Map<String, String> paramsMap = StringUtils.getParamsMap(url);
		if (paramsMap != null && paramsMap.containsKey("toolbarVisibility")) {
			try {
				return Integer.parseInt(paramsMap.get("toolbarVisibility"));
			} catch (NumberFormatException e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return 1;
	}

	/**
	 * Parses the backType query value the same way as getToolBarVisibility, with a default of 1.
	 */
	public static int getBackType(String url) {
		Map<String, String> paramsMap = StringUtils.getParamsMap(url);
		if (paramsMap != null && paramsMap.containsKey("backType")) {
			try {
				return Integer.parseInt(paramsMap.get("backType"));
			} catch (NumberFormatException e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return 1;
	}

	/**
	 * Passing a null WebView, as launch and the link handler do, leaves the rewrite entirely to
	 * WebDetailActivity.matchingUrl.
	 */
	public static String matchingUrl(String url, WebView webView) {
		return WebDetailActivity.matchingUrl(url, webView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pocket_web_detail);
		mContext = this;

		// The loading indicator stays up until onPageFinished calls stopPageLoading.
		showPageLoading();

		initialize();

		// Runs 200 ms after creation, on the main thread, and sends message code 20029 to
		// PocketClassPayActivity through the registry's activity manager.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 20029;
				ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, msg);
			}
		}, 200);
	}

	private void initialize() {
		initView();
	}

	private void initView() {

		mUri = getIntent().getStringExtra(KEY_URL);
		mTitle = getIntent().getStringExtra(KEY_TITLE);
		mWebType = getIntent().getStringExtra(KEY_WEB_TYPE);
		// Without a url the method stops before any view lookup, so the header, toolbar and
		// WebView are never set up.
		if (TextUtils.isEmpty(mUri)) {
			return;
		}

		mRootView = (LinearLayout) findViewById(R.id.banner_detail_root_view);

		mLayoutHead = (LinearLayout) findViewById(R.id.layout_head);
		mHeadview = (HeadView) findViewById(R.id.head_view);
		mHeadview.setRightViewStatus(View.GONE);
		mHeadview.setHeadTitle(mTitle);
		mHeadview.setHeadListener(new HeadView.HeadListener() {
			@Override
			public void onLeftViewClick() {
				PocketDirectPayActivity.this.onBackPressed();
			}

			@Override
			public void onRightViewClick(View view, View addView) {

			}
		});

		// Extras are applied only when present, so a start that bypasses launch keeps the header
		// visible and verification on.
		if (getIntent().hasExtra(KEY_TOOLBAR_VISIBILITY)) {
			setToolbarVisibility(getIntent().getIntExtra(KEY_TOOLBAR_VISIBILITY, 1));
		}

		if (getIntent().hasExtra(KEY_OPEN_PARAM_VERIFY)) {
			mOpenTokenVerify = getIntent().getBooleanExtra(KEY_OPEN_PARAM_VERIFY, true);
		}

		mWebView = (WebViewEx) findViewById(R.id.banner_wbeview);

		// Lets the page retitle the header and switch the toolbar mode through the WebViewEx
		// bridge.
		mWebView.setNativeViewListener(new WebViewEx.NativeViewListener() {
			@Override
			public void setSelfTitle(String title) {
				setHeadTitle(title);
			}

			@Override
			public void setSelfToolbarVisibility(int visibility) {
				setToolbarVisibility(visibility);
			}
		});

		WebSettings settings = mWebView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.setVerticalScrollbarOverlay(false);
		settings.setSupportZoom(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setLongClickable(false);

		//缓存
		mWebView.getSettings().setDomStorageEnabled(true);
		// 8 * 1024 * 1024 gives an 8 MB cap for the app cache, which is stored with the database
		// files in the app's cache directory.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(appCachePath);

		mWebView.setWebViewClient(mWvc);
		// Only an initial load of that payment host gets the Referer header; every other url loads
		// plainly.
		if (!TextUtils.isEmpty(mUri) && mUri.startsWith("https://wx.tenpay.com")) {// 财付通页面带上Referer头
			Map<String, String> map = new HashMap<String, String>();
			map.put("Referer", "http://www.school-portal.example");
			mWebView.loadUrl(mUri, map);
		} else {
			mWebView.loadUrl(mUri);
		}
	}

	private void setHeadTitle(String title) {
		if (mHeadview != null)
			mHeadview.setHeadTitle(title);
	}

	/**
	 * Maps the numeric mode: 0 removes the header, 2 hides it but keeps its space, and 1 or any
	 * other value shows it. For example, toolbarVisibility=7 shows the header.
	 */
	private void setToolbarVisibility(int visibility) {
		if (mLayoutHead != null) {
			if (visibility == 0) {
				mLayoutHead.setVisibility(View.GONE);
			} else if (visibility == 1) {
				mLayoutHead.setVisibility(View.VISIBLE);
			} else if (visibility == 2) {
				mLayoutHead.setVisibility(View.INVISIBLE);
			} else {
				mLayoutHead.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handler ui call
	 *
	 * @param msg
	 * @return
	 */
	@Override
	public boolean onMessage(Message msg) {
		// Only code 3005 is acted on, reloading the page; the method returns false in every case.
		switch (msg.what) {
		case 3005:
			if (mWebView != null) {
				mWebView.reload();
			}
			break;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		// Without a WebView the normal back path is taken.
		switch (mWebView != null ? mWebView.getBackType() : BackType.NOR) {
			// Steps back through page history while there is any; on the first page it falls
			// through to the normal finish.
			case WEBVIEW:
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
					return;
				}
				break;

			// Calls the page's named JavaScript callback instead of leaving; an empty name falls
			// through to the normal finish.
			case JS:
				String functionName = mWebView.getBackType().getCallBackName();
				if (mWebView != null && !TextUtils.isEmpty(functionName)) {
					mWebView.loadUrl(String.format("javascript:%s()", functionName));
					return;
				}
				break;

			case NOR:
			default:
				break;
		}

		super.onBackPressed();
	}

	WebViewClient mWvc = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When offline, the toast is shown, the back type is reset to normal, and the link is
			// blocked by the final return true.
			if (!OSUtils.isNetworkAvailable(mContext)) {
				CustomToast.showToast(mContext, "似乎已断开与网络的链接，请稍后再试哦~", 3000);
				mBackType = BackType.NOR;
			} else {
				if (TextUtils.isEmpty(url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				try {
					// Wallet-app pay schemes open through an ACTION_VIEW intent, and the page then
					// closes after one second. If no app handles the intent, startActivity throws
					// and the catch lets the WebView try the url.
					if (url.startsWith("weixin://wap/pay?")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						delayedFinish();
						return true;
					} else if (url.startsWith("alipays://platformapi/startApp?")
							|| url.startsWith("alipays://platformapi/startapp?")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						delayedFinish();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return super.shouldOverrideUrlLoading(view, url);
				}

				// Non-http(s) schemes other than the pay schemes above go to the default
				// WebViewClient handling.
				if (!URLUtil.isNetworkUrl(url)) {
					if (url.startsWith("https://wx.tenpay.com")){// 财付通页面带上Referer头
						Map<String, String> map = new HashMap<String, String>();
						map.put("Referer", "www.school-portal.example");
						mWebView.loadUrl(url,map);
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
				} else {
					// The client loads http/https links itself, so token verification via
					// matchingUrl also covers in-page navigation on the first page's host. Returning
					// false when there is no view lets the WebView load the link unchanged.
					if (mWebView != null) {
						if (mOpenTokenVerify && WebDetailActivity.isSameHost(url, mUri)) {
							String matchingUrl = matchingUrl(url, null);
							mWebView.loadUrl(matchingUrl);
						} else {
							mWebView.loadUrl(url);
						}
					} else {
						return false;
					}
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Colour 0 is fully transparent, so whatever is behind the WebView shows through while
			// the page loads.
			view.setBackgroundColor(0);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once the page loads, the header takes the document title, replacing the launch
			// title.
			String title = mWebView.getTitle();
			setHeadTitle(title);
			stopPageLoading();
		}
	};

	@Override
	protected void onDestroy() {
		// Detaches the WebView from the layout before destroying it.
		mRootView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Calls finish one second later on the main thread; it is used right after an external pay app
	 * is started.
	 */
	private void delayedFinish() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PocketDirectPayActivity.this.finish();
			}
		}, 1000);
	}
}

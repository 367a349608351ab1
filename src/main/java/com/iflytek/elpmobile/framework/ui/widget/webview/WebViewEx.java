/*
 * Extends the SDK's WebView so that pages run with fixed settings, two JavaScript bridge objects
 * and a back-navigation mode held in mBackType. Both constructors call loadParams, which sets up
 * the view, attaches mWvc and mWvcc, and registers the bridges. The override of
 * addJavascriptInterface tells each bridge the name it was given. Link clicks to the same host
 * load in this view, and any other address goes to an outside app. Page start and finish events go
 * to an optional OnLoadPageListener, and script alerts appear as toasts.
 */
package com.iflytek.elpmobile.framework.ui.widget.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.iflytek.elpmobile.framework.bridge.AppCommonInterface;
import com.iflytek.elpmobile.framework.bridge.AppInterface;
import com.iflytek.elpmobile.framework.bridge.BackType;
import com.iflytek.elpmobile.framework.bridge.BaseInterface;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;

/**
 * 扩展WebView 1、扩展返回类型 2、将底层对象赋值到页面
 */
public class WebViewEx extends WebView {
	/**
	 * Name under which mAppInterface is exposed to page scripts; the addJavascriptInterface
	 * override also hands it to the bridge.
	 */
	public final String OLD_BASE_INTERFACE_NAME = "AppInterface";
	/**
	 * Name under which mAppCommonInterface is exposed; the two names must differ, or the second
	 * registration takes the place of the first.
	 */
	public final String NEW_BASE_INTERFACE_NAME = "AppCommonInterface";

	/**
	 * Starts as NOR in both constructors and is changed only by setGoBackType; callers read it to
	 * decide how a back press is handled.
	 */
	public BackType mBackType;

	private Context mContext;

	/**
	 * At most one listener is kept; null means page events reach no one.
	 */
	private OnLoadPageListener mOnLoadPageListener = null;

	/**
	 * Stays null if getSettings returned null during loadParams.
	 */
	public AppInterface mAppInterface;

	/**
	 * Also null when settings were unavailable, which makes setNativeViewListener and
	 * setWXPayResult do nothing.
	 */
	public AppCommonInterface mAppCommonInterface;

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackType = BackType.NOR;
		mContext = context;
		// Runs after mContext is set, because the bridges are built with it.
		loadParams();
	}

	public WebViewEx(Context context) {
		super(context);
		mBackType = BackType.NOR;
		mContext = context;
		loadParams();
	}

	/**
	 * 自定义页面加载开始和加载结束回调
	 */
	public interface OnLoadPageListener {
		/**
		 * 页面加载开始
		 * 
		 * @param webView
		 */
		void pageStarted(WebViewEx webView, String url);

		/**
		 * 页面加载完成
		 * 
		 * @param webView
		 */
		void pageFinished(WebViewEx webView, String url);
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnLoadPageListener(OnLoadPageListener onLoadPageListener) {
		mOnLoadPageListener = onLoadPageListener;
	}

	/**
	 * Native页面提供给WebView的接口
	 */
	public interface NativeViewListener {
		/**
		 * 设置页面标题
		 * 
		 * @param title
		 */
		void setSelfTitle(String title);

		void setSelfToolbarVisibility(int visibility);
	}

	/**
	 * Forwards to the common bridge, so pages reach the native title and toolbar only through that
	 * object.
	 */
	public void setNativeViewListener(NativeViewListener nativeViewListener) {
		if (mAppCommonInterface != null) {
			mAppCommonInterface.setNativeViewListener(nativeViewListener);
		}
	}

	/**
	 * 设置微信支付结果
	 * @param payresult
	 */
	public void setWXPayResult(int payresult){
		// The result code is passed on as it is, without any mapping here.
		if (mAppCommonInterface != null) {
			mAppCommonInterface.handleWXPayResult(payresult);
		}	
	}
	
	/**
	 * 加载参数
	 */
	private void loadParams() {
		// Returning true consumes every long press, so the view shows no selection or context
		// menu.
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		WebSettings mWebSettings = getSettings();
		// The clients, the bridges and the user-agent suffix are set only when settings exist.
		if (mWebSettings != null) {
			mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mWebSettings.setSavePassword(false);
			mWebSettings.setSaveFormData(false);
			mWebSettings.setUseWideViewPort(false);
			// 设置内置的缩放控件
			mWebSettings.setBuiltInZoomControls(false);
			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 取消长按监听
			this.setLongClickable(false);
			this.setVerticalScrollBarEnabled(false); // 垂直不显示
			this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// mWvc and mWvcc are field initializers, which run before the constructor body, so
			// they are already built when loadParams uses them.
			this.setWebViewClient(mWvc);
			this.setWebChromeClient(mWvcc);
			// With file access turned off, pages cannot read local files by file URLs.
			mWebSettings.setAllowFileAccess(false);
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);

			// 增加用于标识APP的版本号
			mWebSettings.setUserAgentString(
					mWebSettings.getUserAgentString()+ " zx_Android_" + AppInfo.APP_VERSION_NAME);

			// 注册JavaScript运行接口
			mAppInterface = new AppInterface(mContext, this);
			// Goes through the overridden addJavascriptInterface, so the bridge also learns its
			// own name.
			addJavascriptInterface(mAppInterface, OLD_BASE_INTERFACE_NAME);

			// 创建新的全局接口类，提供给JS调用
			mAppCommonInterface = new AppCommonInterface(mContext, this);
			addJavascriptInterface(mAppCommonInterface, NEW_BASE_INTERFACE_NAME);
		}
	}

	/**
	 * WebView载入页面监听
	 */
	WebViewClient mWvc = new WebViewClient() {
		// Returns true in both branches, so the SDK never loads the address itself; same-host
		// links are loaded here explicitly.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("WebViewClient", "shouldOverrideUrlLoading");
			// Only pages of the shown page's host load here, next to the JavaScript interfaces.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
				// For example, "tel:123" has no host, so on a page with a host it is not equal and
				// opens outside. If the view has no URL yet, String.valueOf gives "null", whose
				// host is also null.
				openOutside(mContext, url);
				return true;
			}
			loadUrl(url);
			return true;
		}

		// Before notifying the listener, the background is set to colour 0, which is fully
		// transparent.
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 载入页面开始
			view.setBackgroundColor(0);
			if (mOnLoadPageListener != null) {
				// The cast holds because this client is attached only by loadParams of a
				// WebViewEx.
				mOnLoadPageListener.pageStarted((WebViewEx) view, url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		@SuppressLint("NewApi")
		public void onPageFinished(WebView view, String url) {
			// 页面加载结束
			if (mOnLoadPageListener != null) {
				mOnLoadPageListener.pageFinished((WebViewEx) view, url);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// 加载资源文件
			super.onLoadResource(view, url);
		}
	};

	/**
	 * 扩展WebChromeClient，扩展其中的部分方法
	 */
	WebChromeClient mWvcc = new WebChromeClient() {
		// Js提示框改为Toast显示
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Shows the message as a toast for 3000 ms instead of a dialog.
			CustomToast.showToast(getContext(), message, 3000);
			// Confirming the result lets the page's alert call return.
			result.confirm();
			return true;
		}

		// 显示标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		// 自定义确认对话框
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					result.cancel();
				}
			};
			return true;
		}

		// 自定义输入对话框
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Prompts keep the SDK's default handling.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	};

	/**
	 * Opens a page of another host, or of another scheme, in the app that handles it, where it
	 * gets none of the JavaScript interfaces of these views.
	 */
	public static void openOutside(Context context, String url) {
		// ACTION_VIEW lets the system pick the app for the address's scheme.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No app handles the address, so nothing opens.
		}
	}

	/**
	 * 设置返回类型
	 * 
	 * @param type
	 *            0： 正常返回 1：WebView文件回退 2：调用Js方法
	 * @param jsName
	 *            JS方法名称
	 */
	public void setGoBackType(int type, String jsName) {
		// For example, (2, "back") selects JS with that callback name, while (2, "") falls back to
		// NOR. Any other type, such as 3, keeps the current mode.
		switch (type) {
		case 0:
			mBackType = BackType.NOR;
			break;
		case 1:
			mBackType = BackType.WEBVIEW;
			break;
		case 2:
			if (!TextUtils.isEmpty(jsName)) {
				mBackType = BackType.JS;
				// The name is stored on the JS back type, so later back handling knows which
				// script function to call.
				mBackType.setCallBackName(jsName);
			} else {
				mBackType = BackType.NOR;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取返回类型
	 */
	public BackType getBackType() {
		return mBackType;
	}

	/**
	 * 重写WebView加载JS接口方法 1、新增，赋值JS接口名称
	 */
	@Override
	public void addJavascriptInterface(Object object, String name) {
		// Registers the object first, then passes the name only to BaseInterface objects; other
		// objects are just registered.
		super.addJavascriptInterface(object, name);
		if (object instanceof BaseInterface) {
			((BaseInterface) object).setJSInterfaceName(name);
		}
	}

	/**
	 * 设置WebView中缩放控件隐藏以及不可用
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setZoomControlGone() {
		// On API 11 and later, the display setting hides the zoom buttons. Older versions instead
		// replace the SDK WebView's private mZoomButtonsController field with a controller whose
		// controls are gone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			Field mZoomButtonsController;
			try {
				mZoomButtonsController = WebView.class
						.getDeclaredField("mZoomButtonsController");
				mZoomButtonsController.setAccessible(true);
				ZoomButtonsController mZoomButtonsControllerz = new ZoomButtonsController(this);
				mZoomButtonsControllerz.getZoomControls().setVisibility(
						View.GONE);
				// Any failure of the reflection is printed and otherwise ignored, so the controls
				// simply stay as they were.
				try {
					mZoomButtonsController.set(this,
							mZoomButtonsControllerz);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
}

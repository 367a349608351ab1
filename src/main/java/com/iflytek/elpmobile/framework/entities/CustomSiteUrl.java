/*
 * Makes a span of text draw in a fixed link color and, when tapped, open WebLinkActivity with the
 * stored URL and share text, then run an optional extra handler. The Context must be an Activity,
 * because onClick casts it before starting the activity.
 */
package com.iflytek.elpmobile.framework.entities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.widget.WebLinkActivity;

public class CustomSiteUrl extends ClickableSpan {
	private Context mCtx;
	private String mUrl;
	private String mShareContent;
	private SpanClickHandler mDoClick;

	public interface SpanClickHandler {
		void onClick(View widget);
	}

	public CustomSiteUrl(Context ctx, String url, String sharecontent,
			SpanClickHandler clickAction) {
		mCtx = ctx;
		mUrl = url;
		mShareContent = sharecontent;
		mDoClick = clickAction;
	}

	/**
	 * Leaves URL, share text and handler null, so the setters must be called before a tap or the
	 * activity receives null extras.
	 */
	public CustomSiteUrl(Context ctx) {
		mCtx = ctx;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setShareContent(String content) {
		this.mShareContent = content;
	}

	public void setSpanClick(SpanClickHandler handler) {
		this.mDoClick = handler;
	}

	//只显示文本设置颜色
	@Override
	public void updateDrawState(TextPaint ds) {
		// Sets only the color and skips the superclass call, so the text is drawn without the
		// usual link underline.
		ds.setColor(Color.parseColor("#6680b8"));
	}

	@Override
	public void onClick(View widget) {
		Intent intenttoLinkWeb = new Intent(mCtx, WebLinkActivity.class);
		intenttoLinkWeb.putExtra("linkurl", mUrl);
		intenttoLinkWeb.putExtra("sharecontent",mShareContent);
		((Activity) mCtx).startActivity(intenttoLinkWeb);

		// The extra handler runs after the activity has been started, not instead of it.
		if (mDoClick != null) {
			mDoClick.onClick(widget);
		}

	}
}

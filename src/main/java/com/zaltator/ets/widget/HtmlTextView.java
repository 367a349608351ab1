package com.zaltator.ets.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示简单 html（带颜色的 font 标签等）的文本。
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the html at once (an empty text for null).
     */
    public void setHtml(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
    }
}

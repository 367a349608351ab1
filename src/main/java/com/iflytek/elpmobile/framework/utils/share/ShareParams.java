/*
 * Carries what to share from the caller, through the dialog and its listener (which may still
 * change it), to UmengShareHelpler. The context is fixed at construction; title, content, target
 * link and image are null until set, and the setters store any value, null included.
 */
package com.iflytek.elpmobile.framework.utils.share;

import android.content.Context;

/**
 * What to share: a titled link with a text and a picture (a local file path).
 */
public class ShareParams {

    private final Context mContext;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private String mImage;

    public ShareParams(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }
}

/*
 * Shows one image full-screen in a zoomable view, taken from the "img" extra as either an embedded
 * base64 PNG data string or a location to load. launch packs the string and a "cache" flag into
 * the intent, and initialize reads them back to pick a load path: an inline decode for data
 * strings, ImageLoader with a progress spinner when cache is true (the default), or a direct
 * BitmapUtils load otherwise. A single tap or the back key closes the viewer with a zoom-out
 * transition, and a double tap toggles zoom. Analytics page tracking is started in each resume and
 * ended in each pause.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.photoview.PhotoView;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class PhotoViewActivity extends BaseActivity {

    private static final String TAG = "PhotoViewActivity";
    private PhotoView mPhotoView;
    private String mImgSrc;

    private ProgressBar spinner;

    /**
     * Does nothing when context is null; "img" and "cache" are the keys initialize reads back, so
     * renaming one side breaks the other.
     */
    public static final void launch(Context context, String img, boolean cache) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("img", img);
            intent.putExtra("cache", cache);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不需要退出动画
        mNeedFinishFinishAnim = false;
        setContentView(R.layout.layout_photo);
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPhotoView is assigned in initialize during onCreate, so it is set by the time the
        // activity is destroyed.
        mPhotoView.getIPhotoViewImplementation().cleanup();
    }

    private void initialize() {
        Intent intent = this.getIntent();
        // finish() only schedules closing and execution continues; with no extra, mImgSrc is null,
        // so the isEmpty check below skips all loading.
        if (!intent.hasExtra("img")) {
            finish();
        }
        Logger.d(TAG, "initialize img = " + intent.getStringExtra("img") + " cache = " + intent.getBooleanExtra("cache", true));
        spinner = (ProgressBar) findViewById(R.id.loading);
        mImgSrc = intent.getStringExtra("img");

        mPhotoView = (PhotoView) findViewById(R.id.iv_photo);
        mPhotoView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        mPhotoView.setOnDoubleTapListener(new DoubleTapListener());
        // A null or empty source leaves the view blank, showing only its white background.
        if (!TextUtils.isEmpty(mImgSrc)) {
            if (isBase64Img(mImgSrc)) {
                // The data string is decoded on the calling thread; a null bitmap from undecodable
                // bytes leaves the view unchanged.
                Bitmap bitmap = getBase64Img(mImgSrc);
                if (bitmap != null) {
                    mPhotoView.setImageBitmap(bitmap);
                }
            } else {
                // 如果是URL，使用UIL加载图片
                if (intent.getBooleanExtra("cache", true)) {
                    // Whitespace is trimmed only on this path, so padding around a URL does not
                    // reach the loader.
                    mImgSrc = mImgSrc.trim();
                    // The listener only toggles the spinner: shown when loading starts, hidden on
                    // both failure and completion.
                    ImageLoader.getInstance().displayImage(mImgSrc, mPhotoView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // With cache false the bitmap is loaded synchronously; running out of memory
                    // closes the activity instead of crashing it.
                    try {
                        Bitmap bitmap = BitmapUtils.loadBitmap(mImgSrc);
                        mPhotoView.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first "data:image/png;base64,", wherever it
     * appears in the string. Returns null when nothing follows the
     * prefix or BitmapFactory cannot decode the bytes. Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    private Bitmap getBase64Img(String imgStr) {
        Bitmap bitmap = null;
        if (imgStr != null && imgStr.length() != 0) {
            String pref = "data:image/png;base64,";
            int startIndex = imgStr.indexOf(pref) + pref.length();
            imgStr = imgStr.substring(startIndex);
            if (imgStr != null && imgStr.length() != 0) {
                byte[] bytes = Base64.decode(imgStr.getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return bitmap;
    }

    /**
     * True for any non-empty string containing the PNG data prefix anywhere, which ensures
     * getBase64Img's indexOf finds the prefix rather than returning -1.
     */
    private boolean isBase64Img(String img) {
        boolean isBase64Img = false;
        String pref = "data:image/png;base64,";
        if (!TextUtils.isEmpty(img)) {
            if (img.contains(pref)) {
                isBase64Img = true;
            } else {
                isBase64Img = false;
            }
        }
        return isBase64Img;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // No enter animation and a zoomout exit replace the default transition; the platform
        // requires this call right after finish().
        overridePendingTransition(0, R.anim.zoomout);
    }

    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Example: at scale 1.05 the difference 0.05 is not above 0.1, so the view zooms to
            // 1.5; at 1.5 the difference 0.5 resets it to 1.0. Returning false leaves the event
            // unconsumed.
            if ((mPhotoView.getScale() - 1.0F) > 0.1f) {
                mPhotoView.setScale(1.0F);
            } else {
                mPhotoView.setScale(1.5F);
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Any confirmed single tap closes the viewer with the same zoom-out exit as the back
            // key.
            finish();
            overridePendingTransition(0, R.anim.zoomout);
            return true;
        }
    }

}

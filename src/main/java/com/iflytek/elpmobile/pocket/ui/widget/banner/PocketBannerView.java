/*
 * Wraps a BannerView in a gallery-style carousel and serves as its image loader. The constructor
 * inflates the layout, sets a negative page margin so neighbouring pages peek in, and applies the
 * shrinking page transformer. BannerView asks this class to create rounded FIT_XY image views and
 * to show each Banner's image through Universal Image Loader. An empty URL or a failed load shows
 * a shared default bitmap instead. The host forwards its lifecycle calls (onResume, onPause,
 * onDestroy) so the banner can start and stop.
 */
package com.iflytek.elpmobile.pocket.ui.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class PocketBannerView extends LinearLayout implements BannerImageLoaderInterface<RoundedImageView> {

    private BannerView mBannerView;

    public PocketBannerView(Context context) {
        this(context, null);
    }

    public PocketBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_pocket_banner_view, this);
        mBannerView = (BannerView) findViewById(R.id.inner_banner_view);
        mBannerView.setBannerImageLoaderInterface(this);
        // A negative margin of px30 makes the pages overlap, so the edges of the neighbouring
        // pages stay visible.
        mBannerView.setPageMargin(-getResources().getDimensionPixelOffset(R.dimen.px30));
        // Passing false keeps the normal drawing order of the pages.
        mBannerView.setPageTransformer(false, new GalleryPageTransformer());
    }

    public void setOnBannerClickListener(BannerView.OnBannerClickListener listener){
        mBannerView.setOnBannerClickListener(listener);
    }

    public void setUrlList(List<Banner> urlList){
        mBannerView.setUrlList(urlList);
    }

    public void onResume(){
        mBannerView.onResume();
    }

    public boolean isRunning(){
        return mBannerView.isRunning();
    }

    public void onPause(){
        mBannerView.onPause();
    }

    public void onDestroy(){
        mBannerView.onDestroy();
    }

    @Override
    public void displayImage(Context context, Object path, RoundedImageView imageView) {
        // Items that are not Banner objects are ignored, and the image view stays unchanged.
        if (path instanceof Banner){
            displayImage(imageView, ((Banner)path).getImage());
        }
    }

    @Override
    public RoundedImageView createImageView(Context context) {
        // Size and context come from this view, not from the context parameter.
        int radius = getContext().getResources().getDimensionPixelOffset(R.dimen.px14);
        RoundedImageView imageView = new RoundedImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCornerRadius(radius);
        return imageView;
    }

    /**
     * Any exception or OutOfMemoryError while starting the load is swallowed, and the view keeps
     * its current image.
     */
    private void displayImage(ImageView imgView, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                imgView.setImageBitmap(MyImageLoadingListener.getDefaultBitmap());
            } else {
                ImageLoader loader = ImageLoader.getInstance();
                // The listener holds the image view only weakly, so a pending load does not keep a
                // discarded page alive.
                loader.displayImage(url, imgView, new MyImageLoadingListener(imgView));
            }

        } catch (OutOfMemoryError error){
            //图片加载出现OOM报错，捕获并忽略
        } catch (Exception e) {

        }
    }

    private static class MyImageLoadingListener implements ImageLoadingListener {

        private WeakReference<ImageView> imgRef;

        MyImageLoadingListener(ImageView imgView) {
            imgRef = new WeakReference<>(imgView);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView imageView = imgRef.get();
            if (imageView != null) {
                // The placeholder shows while the download is in progress.
                Bitmap bitmap = getDefaultBitmap();
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = imgRef.get();
            if (imageView != null) {
                Bitmap bitmap = getDefaultBitmap();
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = imgRef.get();
            if (imageView != null) {
                // A null result leaves the placeholder in place.
                if (loadedImage == null) {
                    return;
                }
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            //加载取消
        }

        /**
         * One weakly held default bitmap is shared by all listeners and reloaded after it has been
         * collected.
         */
        private static WeakReference<Bitmap> sDefaultBitmapRef;

        static Bitmap getDefaultBitmap() {
            // Decodes the drawable again when no bitmap has been loaded yet or when the previous
            // one has been garbage-collected.
            if (sDefaultBitmapRef == null || sDefaultBitmapRef.get() == null) {
                Bitmap bitmap = ViewUtils.getBitmap(ManagerRegistry.getInstance().getApplication(),
                        R.drawable.img_blank_default);
                sDefaultBitmapRef = new WeakReference<>(bitmap);
            }
            return sDefaultBitmapRef.get();
        }
    }

}

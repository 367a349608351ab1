package com.iflytek.elpmobile.pocket.ui.widget.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a BannerView shows its items: the image view made for each page, and an item's image put
 * into it.
 */
public interface BannerImageLoaderInterface<T extends ImageView> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

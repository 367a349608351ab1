/*
 * Scales ViewPager pages by their distance from center, from full size at the center down to 90%
 * for neighbouring pages.
 */
package com.iflytek.elpmobile.pocket.ui.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class GalleryPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // For example, position 0.05 gives 0.95, and 0.5 is clamped to 0.9; pages beyond -1 keep
        // their last scale.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position >= -1) {
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);

        }
    }

}

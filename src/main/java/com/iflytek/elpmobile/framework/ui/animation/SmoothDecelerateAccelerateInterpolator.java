/*
 * Maps progress along two quarter-circle arcs: the output rises from 0 at v = 0 to 1 at v = 0.5,
 * then falls back to 0 at v = 1.
 */
package com.iflytek.elpmobile.framework.ui.animation;

import android.view.animation.Interpolator;

/**
 * 平滑减速之后加速
 * 
 */

public class SmoothDecelerateAccelerateInterpolator implements Interpolator {
    
    @Override
    public float getInterpolation(float v) {
        if (v <= 0.5f) {
            float f = 1f - 2 * v;
            return (float) Math.sqrt(1f - f * f);
        } else {
            float f = 2 * v - 1;
            return (float) Math.sqrt(1f - f * f);
        }
    }
}

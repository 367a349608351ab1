/*
 * Builds one-second horizontal slide animations that move a view by its own full width, to the
 * left or to the right, with accelerate-decelerate timing.
 */
package com.iflytek.elpmobile.framework.ui.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class StudyAnalysisAnimationHelper {
    public TranslateAnimation toLeftAnimationForDatesView() {
        // X goes from 0 to -1 times the view's width while Y stays put. Fill-after keeps the view
        // drawn at the end position once the animation stops.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        ta.setStartOffset(0);
        ta.setFillAfter(true);
        ta.setDuration(1000);
        return ta;
    }

    public TranslateAnimation toRightAnimationForDatesView() {
        // Same as the left slide, but X ends at +1 times the width.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        ta.setStartOffset(0);
        ta.setFillAfter(true);
        ta.setDuration(1000);
        return ta;
    }
}

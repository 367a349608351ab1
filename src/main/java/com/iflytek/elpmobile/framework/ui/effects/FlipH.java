package com.iflytek.elpmobile.framework.ui.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Turns the view in about its vertical axis while it fades in. */
public class FlipH extends BaseEffects {

    @Override
    protected void setupAnimation(View view, AnimatorSet animatorSet) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", -90, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f));
    }
}

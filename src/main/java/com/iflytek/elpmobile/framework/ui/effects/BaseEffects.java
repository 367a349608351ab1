package com.iflytek.elpmobile.framework.ui.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A dialog's show animation: the subclass adds its animators for the view to the set, which
 * start() plays for the set duration.
 */
public abstract class BaseEffects {

    private long mDuration = 700;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view, AnimatorSet animatorSet);

    public void start(View view) {
        mAnimatorSet = new AnimatorSet();
        setupAnimation(view, mAnimatorSet);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public long getDuration() {
        return mDuration;
    }

    public BaseEffects setDuration(long duration) {
        mDuration = duration;
        return this;
    }
}

package com.iflytek.elpmobile.framework.ui.effects;

/** The show animations a dialog can play; each makes a new animator of its effect. */
public enum Effectstype {

    Fliph(FlipH.class);

    private final Class<? extends BaseEffects> mEffectsClazz;

    Effectstype(Class<? extends BaseEffects> clazz) {
        mEffectsClazz = clazz;
    }

    public BaseEffects getAnimator() {
        try {
            return mEffectsClazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + mEffectsClazz, e);
        }
    }
}

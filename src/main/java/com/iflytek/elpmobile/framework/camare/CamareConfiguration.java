package com.iflytek.elpmobile.framework.camare;

/**
 * What the camera plug (ICorrectPlugRules.launchCamare) should do with the photo it takes.
 */
public class CamareConfiguration {

    public enum Action {
        /** Let the user crop the photo before it is handed back. */
        CROPPER
    }

    private final Action mAction;
    private final int mAngle;

    private CamareConfiguration(Builder builder) {
        mAction = builder.mAction;
        mAngle = builder.mAngle;
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Degrees the photo is rotated by before it is handed back.
     */
    public int getAngle() {
        return mAngle;
    }

    public static class Builder {
        private Action mAction = Action.CROPPER;
        private int mAngle;

        public Builder setAction(Action action) {
            mAction = action;
            return this;
        }

        public Builder setAngle(int angle) {
            mAngle = angle;
            return this;
        }

        public CamareConfiguration build() {
            return new CamareConfiguration(this);
        }
    }
}

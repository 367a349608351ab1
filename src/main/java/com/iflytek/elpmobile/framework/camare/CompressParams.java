/*
 * An immutable set of photo compression limits made through Builder: each setter stores one value
 * and returns the builder for chaining, and build copies the four values into final fields, so a
 * built object cannot change afterwards.
 */
package com.iflytek.elpmobile.framework.camare;

/**
 * How NativeUtils.compressBitmap shrinks a photo: the largest width and height in pixels, the
 * largest file size in bytes, and whether to turn it grey.
 */
public class CompressParams {

    private final int mTobyte;
    private final boolean mGray;
    private final int mWidth;
    private final int mHeight;

    private CompressParams(Builder builder) {
        mTobyte = builder.mTobyte;
        mGray = builder.mGray;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
    }

    public int getTobyte() {
        return mTobyte;
    }

    public boolean isGray() {
        return mGray;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static class Builder {
        /**
         * A builder whose setters are never called yields 0 bytes, 0 by 0 pixels and colour.
         */
        private int mTobyte;
        private boolean mGray;
        private int mWidth;
        private int mHeight;

        public Builder setTobyte(int tobyte) {
            mTobyte = tobyte;
            return this;
        }

        public Builder isGray(boolean gray) {
            mGray = gray;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public CompressParams build() {
            // Each call makes a new object from the builder's current values, so one builder can
            // give several differing params if setters are called in between.
            return new CompressParams(this);
        }
    }
}

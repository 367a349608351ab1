package com.iflytek.elpmobile.framework.camare;

/**
 * The photo settings used for homework photos sent to a web page: no rotation, colour, at most
 * 1600 x 1600 pixels and 300 KB.
 */
public class SDKParams {

    private static final SDKParams INSTANCE = new SDKParams();

    private final int mAngle = 0;
    private final int mTobyte = 300 * 1024;
    private final boolean mGray = false;
    private final int mWidth = 1600;
    private final int mHeight = 1600;

    private SDKParams() {
    }

    public static SDKParams getInstance() {
        return INSTANCE;
    }

    public int getAngle() {
        return mAngle;
    }

    public int getTobyte() {
        return mTobyte;
    }

    public boolean isgray() {
        return mGray;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

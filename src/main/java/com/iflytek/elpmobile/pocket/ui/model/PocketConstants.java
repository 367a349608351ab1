package com.iflytek.elpmobile.pocket.ui.model;

import com.iflytek.elpmobile.pocket.R;

/**
 * Shared values of the pocket module.
 */
public class PocketConstants {

    /** Interval (ms) of the single-login check while a lesson plays; each lesson page sets it. */
    public static long CHECK_SINGLE_LOGIN_INTERVAL_TIME = 60 * 1000;

    /** Placeholder of a teacher's avatar. */
    public static final int DEFAULT_HEAD_IMG_RES_ID = R.drawable.pocket_default_head;

    /** Picture of an empty list. */
    public static final int EMPTYME_RES_IMG_ID = R.drawable.p_pocket_empty_data_pic;

    /** Picture shown when a file cannot be shown. */
    public static final int SHOW_FILE_ERROR_RES_IMG_ID = R.drawable.photo_loading_failed;
}

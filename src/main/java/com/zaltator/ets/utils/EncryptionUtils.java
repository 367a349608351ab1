package com.zaltator.ets.utils;

import com.iflytek.elpmobile.framework.utils.MD5Utils;
import com.zaltator.ets.ui.main.EtsApplication;

/**
 * 加密工具
 */
public class EncryptionUtils {

    /**
     * @return the MD5 of str as 32 lowercase hex digits
     */
    public static String md5(String str) {
        return MD5Utils.MD5(str);
    }

    /**
     * @return md5 of the logged-in user's phone (the user id sent to the scoring engine)
     */
    public static String getMd5Phone() {
        return md5(EtsApplication.userLoginInfo.getPhone());
    }
}

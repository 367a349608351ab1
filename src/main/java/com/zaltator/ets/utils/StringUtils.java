package com.zaltator.ets.utils;

import android.text.TextUtils;

import java.util.Random;

/**
 * 字符串工具类：判空、数字解析，以及栏目(course type)和首页模块(module id)的判断
 */
public class StringUtils {

    /**
     * Module ids of the learn tab's set modules (ResourceHomeRes "set"[].module_id):
     * 听说特训, 读写(笔试)特训, 听力特训.
     */
    public static final String MODULE_LS_SPECIAL = "1";
    public static final String MODULE_PP_SPECIAL = "2";
    public static final String MODULE_HEAR = "3";

    public static boolean strEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null-safe equals; two nulls are equal
     */
    public static boolean equals2Str(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * @return the number, 0 when empty or not a number; "12.6" gives 12
     */
    public static int parseInt(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return (int) parseFloat(str);
        }
    }

    public static long parseLong(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String str) {
        if (strEmpty(str)) {
            return 0;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches(EtsConstant.PHONE_REGEX);
    }

    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    public static boolean isNum(String str) {
        return !strEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * @return true when str is exactly len digits
     */
    public static boolean isDigitsNum(String str, int len) {
        return isNum(str) && str.length() == len;
    }

    /**
     * @return len random digits
     */
    public static String getRandomStr(int len) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- 首页模块 ----

    public static boolean isModuleLsSpecial(String moduleId) {
        return MODULE_LS_SPECIAL.equals(moduleId);
    }

    public static boolean isModulePpSpecial(String moduleId) {
        return MODULE_PP_SPECIAL.equals(moduleId);
    }

    public static boolean isModuleHear(String moduleId) {
        return MODULE_HEAR.equals(moduleId);
    }

    /**
     * 听说特训模块各套题打开时的栏目类型
     */
    public static String getSpecialType() {
        return EtsConstant.SPECIAL_TRAINING;
    }

    /**
     * 听力特训模块各套题打开时的栏目类型
     */
    public static String getHearSpecialType() {
        return EtsConstant.HEAR_SPECIAL;
    }

    // ---- 栏目类型 ----

    public static boolean isParcticeExam(String type) {
        return EtsConstant.PRACTICE_EXAM.equals(type);
    }

    public static boolean isSpecialTraining(String type) {
        return EtsConstant.SPECIAL_TRAINING.equals(type);
    }

    public static boolean isSyncPractice(String type) {
        return EtsConstant.SYNC_PRATICE.equals(type);
    }

    public static boolean isBookSync(String type) {
        return EtsConstant.BOOK_SYNC.equals(type);
    }

    public static boolean isPhonogramStudy(String type) {
        return EtsConstant.PHONOGRAM_STUDY.equals(type);
    }

    public static boolean isComposition(String type) {
        return EtsConstant.INTELLIGENT_COMPOSITION.equals(type);
    }

    public static boolean isBookRepeat(String type) {
        return EtsConstant.BOOK_REPEAT.equals(type);
    }

    public static boolean isReadWrite(String type) {
        return EtsConstant.READWRITE_SYNC.equals(type);
    }

    public static boolean isRwSimulation(String type) {
        return EtsConstant.READWRITE_SIMULATION.equals(type);
    }

    public static boolean isHearSimulation(String type) {
        return EtsConstant.HEAR_SIMULATION.equals(type);
    }
}

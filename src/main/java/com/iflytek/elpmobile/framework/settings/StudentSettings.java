/*
 * Groups preference key names by feature into nested classes that all read and write through the
 * LockerSetting singleton. Each group extends a private helper whose static accessors fix the
 * default values, so callers write e.g. Flag.getBoolean(Flag.HAS_SIGN) or
 * VIP.setLong(VIP.LAST_GUIDE_PAY_TIME, value). Every group shares one preferences file, so a key
 * string used in two groups names the same stored value.
 */
package com.iflytek.elpmobile.framework.settings;

public class StudentSettings {

    /**
     * Private, so outside code reaches these accessors only through the public subclasses, which
     * inherit the static methods.
     */
    private static class RoutineProcess {
        /**
         * Taken once when the class loads; the singleton still needs setContext before any of
         * these accessors is called.
         */
        private static LockerSetting sSettingInst = LockerSetting.self();

        /**
         * Returns false when the key is absent; getInt, getFloat and getLong default to 0, and the
         * one-argument getString defaults to null.
         */
        public static boolean getBoolean(String key) {
            return sSettingInst.getB(key, false);
        }

        public static int getInt(String key) {
            // Because this goes through getI, a missing key and a key stored with another type
            // both give 0.
            return sSettingInst.getI(key, 0);
        }

        public static int getIntWithDefaultValue(String key, int defaultValue) {
            return sSettingInst.getI(key, defaultValue);
        }

        public static float getFloat(String key) {
            return sSettingInst.getF(key, 0);
        }

        public static long getLong(String key) {
            return sSettingInst.getL(key, 0);
        }

        public static String getString(String key) {
            return sSettingInst.getS(key, null);
        }

        public static String getString(String key, String defaultVal) {
            return sSettingInst.getS(key, defaultVal);
        }

        public static void setBoolean(String key, boolean value) {
            sSettingInst.setB(key, value);
        }

        public static void setInt(String key, int value) {
            sSettingInst.setI(key, value);
        }

        public static void setFloat(String key, float value) {
            sSettingInst.setF(key, value);
        }

        public static void setLong(String key, long value) {
            sSettingInst.setL(key, value);
        }

        public static void setString(String key, String value) {
            sSettingInst.setS(key, value);
        }

        public static boolean containsKey(String key) {
            return sSettingInst.containsKey(key);
        }
    }

    public static class Flag extends RoutineProcess {
        public static final String LAST_CHECK_PK_TIME = "LAST_CHECK_PK_TIME";
        public static final String LAST_CHECK_TRAIL_TIME = "LAST_CHECK_TRAIL_TIME";
        public static final String LAST_CHECK_VOUCHER_TIME = "LAST_CHECK_VOUCHER_TIME";
        public static final String LAST_CHECK_GAOKAO_VOUCHER_TIME = "LAST_CHECK_GAOKAO_VOUCHER_TIME";
        public static final String LAST_CHECK_DIPLOMA_TIME = "LAST_CHECK_DIPLOMA_TIME";
        public static final String LAST_CHECK_UPDATE_TIME = "LAST_CHECK_UPDATE_TIME";
        public static final String LAST_CHECK_NOTICE_TIME = "LAST_CHECK_NOTICE_TIME";
        /**
         * Holds the same key string as LAST_CHECK_PK_TIME, so both constants read and write one
         * stored entry.
         */
        public static final String LAST_CHECK_EXAM_TIME = "LAST_CHECK_PK_TIME";
        public static final String HAS_SIGN = "HAS_SIGN";
        public static final String HAS_CLICK_MAIN_PORTRAIT = "HAS_CLICK_MAIN_PORTRAIT";
        public static final String IS_IGNORE_GAOKAO_VOUCHER = "IS_IGNORE_GAOKAO_VOUCHER";
        public static final String HAS_CLICK_USER_SETTING = "HAS_CLICK_USER_SETTING";
        public static final String PARENT_HAS_CLICK_USER_SETTING = "PARENT_HAS_CLICK_USER_SETTING";
    }

    /**
     * The window below is 12 * 60 * 60 * 1000 = 43,200,000 milliseconds. It is computed in int
     * arithmetic and stays below the int limit before being widened to long.
     */
    public static class ScoreInfo extends RoutineProcess {
        private static final String TAG = "ScoreInfo";

        public static final String LAST_GET_SIGN_INFO_TIME = "ScoreInfo.LAST_SIGN_TIME";
        //签到信息检查的时间间隔，12小时
        public static final long CHECK_SIGN_TIME_WINDOW = 12 * 60 * 60 * 1000;
    }

    public static class Test extends RoutineProcess {
        public static final String TOKEN = "TOKEN";
    }

    public static class EXAM extends RoutineProcess {
        public static final String LATEST_EXAM_ID = "LATEST_EXAM_ID";
    }

    public static final class VIP extends RoutineProcess {
        public static final String LAST_GUIDE_PAY_TIME = "LAST_GUIDE_PAY_TIME";
        public static final String LAST_GUIDE_VOUCHER_TIME = "LAST_GUIDE_VOUCHER_TIME";
        public static final String LAST_GUIDE_TRAIL_TIME = "LAST_GUIDE_TRAIL_TIME";
    }

    public static class Composition extends RoutineProcess {
        public static final String LAST_GRADE = "LAST_GRADE";
        public static final String GRADE_LIST = "GRADE_LIST";
        public static final String LAST_CATEGORY = "LAST_CATEGORY";
        public static final String CATEGORY_LIST = "CATEGORY_LIST";
    }

    public static class Info extends RoutineProcess {
        public static final String USER_ID = "Info_USER_ID";
        /**
         * Prefixed so that it stays distinct from Test.TOKEN, which is stored under the bare name
         * "TOKEN".
         */
        public static final String TOKEN = "Info_TOKEN";
    }

    public static class QUESTION extends RoutineProcess {
        public static final String COMMENT_TOPIC_URL = "COMMENT_TOPIC_URL";
    }

    public static class VideoStudy extends RoutineProcess {
        public static final String VIDEO_STUDY_USER_GRADE = "VIDEO_STUDY_USER_GRADE";
        public static final String LAST_SUBJECT = "LAST_SUBJECT";
    }
}

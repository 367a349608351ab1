package com.zaltator.ets.utils;

import android.text.TextUtils;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.ui.main.EtsApplication;

import java.util.Date;

/**
 * 应用状态：当前易卡信息（按用户手机号存储）、系统配置与开关、各tab刷新标记、消息与作业数量。
 * Card info, config and switches live in SharedPreferences; refresh flags and counts live in
 * memory for the running app.
 */
public class EtsUtils {

    private static final String LOG_TAG = "EtsUtils";

    // ---- 当前易卡（key + 手机号）----
    private static final String KEY_RESOURCE_ID = "key_resource_id";
    private static final String KEY_RESOURCE_NAME = "key_resource_name";
    private static final String KEY_ECARD_ID = "key_ecard_id";
    private static final String KEY_ECARD_PARENT_ID = "key_ecard_parent_id";
    private static final String KEY_ECARD_CLASS_ID = "key_ecard_class_id";
    private static final String KEY_ECARD_EXPIRE_DATE = "key_ecard_expire_date";
    private static final String KEY_ECARD_IS_TEST = "key_ecard_is_test";
    private static final String KEY_KDKT_LOGIN_RES_ID = "key_kdkt_login_res_id";
    private static final String KEY_FORECAST_INFO = "key_forecast_info_";

    // ---- 系统配置 ----
    private static final String KEY_SYSTEM_CONFIG = "key_system_config_bean";
    private static final String KEY_CONFIG_USER_COMPLAIN = "key_config_user_complain";
    private static final String KEY_CONFIG_POLICY_CONTROL = "key_config_policy_control";
    private static final String KEY_CONFIG_NAME_VALIDATE = "key_config_name_validate";
    private static final String KEY_CONFIG_NAME_REMIND = "key_config_name_remind";
    private static final String KEY_CONFIG_EDU_COMMENT = "key_config_edu_comment";
    private static final String KEY_MY_COURSE_OPEN = "key_my_course_open";
    private static final String KEY_PRIVACY_VERSION = "key_privacy_version";
    private static final String KEY_APPLY_NOTIFICATION_TIME = "key_apply_notification_time";

    private static final String LAST_SET_LIST_PREFIX = "key_last_set_list_";
    private static final String SPECIAL_STOP_RECORD_PREFIX = "key_special_stop_record_";

    /** 启动广告默认倒计时（秒） */
    private static final int DEFAULT_COUNTDOWN_TIME = 3;

    private static boolean sLearnTabFlushFlag = false;
    private static boolean sExamTabFlushFlag = false;
    private static boolean sWorkTabFlushFlag = false;
    private static boolean sMeTabFlushFlag = false;
    private static int sCenterMsgNum = 0;
    private static int sResUnFinishedWorkNum = 0;

    private static String userKey(String key) {
        return key + EtsApplication.userLoginInfo.getPhone();
    }

    // ================= 当前易卡 =================

    /**
     * Makes the card the user's current one.
     */
    public static void setEcardBeanInfo(StudyResourceBean bean) {
        setResCurrId(bean.getmResId());
        SysSharePrefUtils.putStrVal(userKey(KEY_RESOURCE_NAME), bean.getmResTitle());
        SysSharePrefUtils.putStrVal(userKey(KEY_ECARD_ID), bean.getId());
        SysSharePrefUtils.putStrVal(userKey(KEY_ECARD_PARENT_ID), bean.getParent_account_id());
        SysSharePrefUtils.putStrVal(userKey(KEY_ECARD_CLASS_ID), bean.getClass_id());
        SysSharePrefUtils.putStrVal(userKey(KEY_ECARD_EXPIRE_DATE), bean.getExpire_time());
        SysSharePrefUtils.putBoolean(userKey(KEY_ECARD_IS_TEST), bean.isTestEcard());
    }

    /**
     * @return the resource id of the current card, -1 when there is none
     */
    public static int getResCurrId() {
        return SysSharePrefUtils.getInt(userKey(KEY_RESOURCE_ID), -1);
    }

    public static void setResCurrId(int resId) {
        SysSharePrefUtils.putInt(userKey(KEY_RESOURCE_ID), resId);
    }

    /**
     * @return the name of the current card's resource, "" when there is none
     */
    public static String getResAllName() {
        return SysSharePrefUtils.getStrVal(userKey(KEY_RESOURCE_NAME));
    }

    /**
     * @return the id of the current card, "" when there is none
     */
    public static String getResEcardId() {
        return SysSharePrefUtils.getStrVal(userKey(KEY_ECARD_ID));
    }

    public static String getResEcardParentId() {
        return SysSharePrefUtils.getStrVal(userKey(KEY_ECARD_PARENT_ID));
    }

    /**
     * @return the class the current card is bound to, "-1" when none
     */
    public static String getResClassId() {
        String classId = SysSharePrefUtils.getStrVal(userKey(KEY_ECARD_CLASS_ID));
        return TextUtils.isEmpty(classId) ? "-1" : classId;
    }

    /**
     * @return the expiry time of the current card ("yyyy-MM-dd HH:mm:ss"), "" when unknown
     */
    public static String getEcardExpireDate() {
        return SysSharePrefUtils.getStrVal(userKey(KEY_ECARD_EXPIRE_DATE));
    }

    public static boolean isTestEcardType() {
        return SysSharePrefUtils.getBoolean(userKey(KEY_ECARD_IS_TEST), false);
    }

    private static long getEcardExpireTime() {
        return DateUtils.formatStr2Long(getEcardExpireDate(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @return true when the current (non-trial) card's expiry time has passed
     */
    public static boolean eCardWasExpaire() {
        long expireTime = getEcardExpireTime();
        return !isTestEcardType() && expireTime != 0 && System.currentTimeMillis() >= expireTime;
    }

    /**
     * @return the days left before the current card expires, when that is within the system
     * config's expire_days_remind days; "" otherwise (no card, trial card, expired, far off)
     */
    public static String getEcardExpiredDay() {
        long expireTime = getEcardExpireTime();
        long now = System.currentTimeMillis();
        SystemConfigBean config = getSystemConfigBeanInfo();
        if (isTestEcardType() || expireTime == 0 || now >= expireTime || config == null) {
            return "";
        }
        int remindDays = StringUtils.parseInt(config.getExpireDaysRemind());
        int days = Math.abs(DateUtils.getDaySpacing(expireTime, new Date(now)));
        return days <= remindDays ? String.valueOf(days) : "";
    }

    /**
     * @return the stored forecast of the resource (data cache "key_forecast_info_" + resId + "_" +
     * phone), null when none
     */
    public static ForecastAccountTrailBean getForecastInfoData(int resId) {
        String json = ETSCache.getDataCache().getAsString(userKey(KEY_FORECAST_INFO + resId + "_"));
        return JsonUtils.fromJson(json, ForecastAccountTrailBean.class);
    }

    /**
     * @return true for the result codes of a bought, trial, added or renewed card
     */
    public static boolean isAddOrBuyEcardResult(int resultCode) {
        return resultCode >= EtsConstant.RESULT_ECARD_MALL_BUY_SUCCESS
                && resultCode <= EtsConstant.RESULT_ECARD_ADD_RENEW;
    }

    // ================= 口袋课堂 =================

    /**
     * Remembers the card the pocket module signed in with.
     */
    public static void setKdktLoginResId(int resId) {
        SysSharePrefUtils.putInt(userKey(KEY_KDKT_LOGIN_RES_ID), resId);
    }

    /**
     * Signs the pocket module out when the current card is not the one it signed in with, so
     * that it signs in again for the current card.
     */
    public static void checkKdktLoginRes() {
        int kdktResId = SysSharePrefUtils.getInt(userKey(KEY_KDKT_LOGIN_RES_ID), -1);
        if (kdktResId > 0 && kdktResId != getResCurrId()) {
            FileLogUtils.i(LOG_TAG, "checkKdktLoginRes [" + kdktResId + " -> " + getResCurrId() + "] loginOut");
            SysSharePrefUtils.remove(userKey(KEY_KDKT_LOGIN_RES_ID));
            PocketCourseHelper.getInstance().loginOutPocket();
        }
    }

    public static boolean isOpenTabPocket() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        return config != null && config.getKdktTabSwitch() > 0;
    }

    public static boolean isOpenPocket() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        return config != null && config.getKdktLinkSwitch() > 0;
    }

    public static boolean isOpenPocketMyCourse() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        return config != null && config.getKdktLinkSwitchMyCourse() > 0;
    }

    /**
     * @param open "1" when the user has pocket courses
     */
    public static void setMyCourseOpen(String open) {
        SysSharePrefUtils.putStrVal(KEY_MY_COURSE_OPEN, open);
    }

    public static boolean isOpenMyCourse() {
        return "1".equals(SysSharePrefUtils.getStrVal(KEY_MY_COURSE_OPEN));
    }

    // ================= 系统配置 =================

    /**
     * Stores the config and takes its switches; a null config changes nothing, and an empty
     * switch keeps its current value.
     */
    public static void setSystemConfigBeanInfo(SystemConfigBean config) {
        if (config == null) {
            return;
        }
        SysSharePrefUtils.putStrVal(KEY_SYSTEM_CONFIG, JsonUtils.toJson(config));
        putIfNotEmpty(KEY_CONFIG_USER_COMPLAIN, config.getMobileOfficialUserComplain());
        putIfNotEmpty(KEY_CONFIG_POLICY_CONTROL, config.getMobileEduPolicyControl());
        putIfNotEmpty(KEY_CONFIG_NAME_VALIDATE, config.getMobileRealNameValidate());
        putIfNotEmpty(KEY_CONFIG_NAME_REMIND, config.getMobileRealNameRemind());
        putIfNotEmpty(KEY_CONFIG_EDU_COMMENT, config.getMobileEduComment());
    }

    private static void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            SysSharePrefUtils.putStrVal(key, value);
        }
    }

    /**
     * @return the last stored config, null when none
     */
    public static SystemConfigBean getSystemConfigBeanInfo() {
        return JsonUtils.fromJson(SysSharePrefUtils.getStrVal(KEY_SYSTEM_CONFIG), SystemConfigBean.class);
    }

    public static String getCustomerServicePhone() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        return config == null ? "" : config.getCustomerServicePhone();
    }

    public static void setConfigUserComplain(String value) {
        SysSharePrefUtils.putStrVal(KEY_CONFIG_USER_COMPLAIN, value);
    }

    public static void setConfigPolicyControl(String value) {
        SysSharePrefUtils.putStrVal(KEY_CONFIG_POLICY_CONTROL, value);
    }

    public static void setConfigNameValidate(String value) {
        SysSharePrefUtils.putStrVal(KEY_CONFIG_NAME_VALIDATE, value);
    }

    public static void setConfigNameRemind(String value) {
        SysSharePrefUtils.putStrVal(KEY_CONFIG_NAME_REMIND, value);
    }

    public static void setConfigEduComment(String value) {
        SysSharePrefUtils.putStrVal(KEY_CONFIG_EDU_COMMENT, value);
    }

    /** 是否开启策略控制（"获取"易卡代替"购买"，"延期"代替"续费"） */
    public static boolean isOpenPolicyControl() {
        return "1".equals(SysSharePrefUtils.getStrVal(KEY_CONFIG_POLICY_CONTROL));
    }

    /** 是否提醒实名 */
    public static boolean isOpenNameRemind() {
        return "1".equals(SysSharePrefUtils.getStrVal(KEY_CONFIG_NAME_REMIND));
    }

    public static String getConfigEduRealNameRemindText() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        return config == null ? "" : config.getEduRealNameRemindText();
    }

    /**
     * @return seconds the splash ad stays, from the config; 3 when the config has none
     */
    public static int getConfigCountdownTime() {
        SystemConfigBean config = getSystemConfigBeanInfo();
        if (config == null || StringUtils.strEmpty(config.getMobileStartupCountdownTime())) {
            return DEFAULT_COUNTDOWN_TIME;
        }
        return StringUtils.parseInt(config.getMobileStartupCountdownTime());
    }

    /**
     * @return the privacy text version the user accepted, "" when none
     */
    public static String getPrivacyVersion() {
        return SysSharePrefUtils.getStrVal(KEY_PRIVACY_VERSION);
    }

    public static void setPricacyVersion(String version) {
        SysSharePrefUtils.putStrVal(KEY_PRIVACY_VERSION, version);
    }

    /**
     * @return when the notification permission was last asked for (ms), 0 when never
     */
    public static long getApplyNotificationTime() {
        return SysSharePrefUtils.getLong(KEY_APPLY_NOTIFICATION_TIME, 0);
    }

    public static void setApplyNotificationTime(long time) {
        SysSharePrefUtils.putLong(KEY_APPLY_NOTIFICATION_TIME, time);
    }

    // ================= 刷新标记与数量 =================

    public static boolean getLearnTabFlushFlag() {
        return sLearnTabFlushFlag;
    }

    public static void setLearnTabFlushFlag(boolean flag) {
        sLearnTabFlushFlag = flag;
    }

    public static boolean getExamTabFlushFlag() {
        return sExamTabFlushFlag;
    }

    public static void setExamTabFlushFlag(boolean flag) {
        sExamTabFlushFlag = flag;
    }

    public static boolean getWorkTabFlushFlag() {
        return sWorkTabFlushFlag;
    }

    public static void setWorkTabFlushFlag(boolean flag) {
        sWorkTabFlushFlag = flag;
    }

    public static boolean getMeTabFlushFlag() {
        return sMeTabFlushFlag;
    }

    public static void setMeTabFlushFlag(boolean flag) {
        sMeTabFlushFlag = flag;
    }

    public static int getCenterMsgNum() {
        return sCenterMsgNum;
    }

    public static void setCenterMsgNum(int num) {
        sCenterMsgNum = num;
    }

    public static int getResUnFinishedWorkNum() {
        return sResUnFinishedWorkNum;
    }

    public static void setResUnFinishedWorkNum(int num) {
        sResUnFinishedWorkNum = num;
    }

    /**
     * Prefix of the stored "last set list" flags, cleared at each launch.
     */
    public static String getLastSetListPrefix() {
        return LAST_SET_LIST_PREFIX;
    }

    /**
     * Clears the stored special-training stop-record flags.
     */
    public static void removeSpecialStopRecordKey() {
        SysSharePrefUtils.clearAllTagByPrefix(SPECIAL_STOP_RECORD_PREFIX);
    }

    // ================= 学习tab =================

    /**
     * @return the icon of a recommended column shown on the learn tab, 0 for a column it does not
     * show
     */
    public static int isTabLearnModule(String columnId) {
        if (StringUtils.isParcticeExam(columnId)) {
            return R.mipmap.ic_learn_2_exam_default;
        } else if (StringUtils.isSpecialTraining(columnId)) {
            return R.mipmap.ic_learn_2_special_default;
        } else if (StringUtils.isSyncPractice(columnId)) {
            return R.mipmap.ic_learn_2_sync_default;
        } else if (StringUtils.isBookSync(columnId)) {
            return R.mipmap.ic_learn_2_booksync_default;
        } else if (StringUtils.isPhonogramStudy(columnId)) {
            return R.mipmap.ic_learn_2_phonogram_default;
        } else if (StringUtils.isComposition(columnId)) {
            return R.mipmap.ic_learn_2_composition_default;
        } else if (StringUtils.isBookRepeat(columnId)) {
            return R.mipmap.ic_learn_2_bookrepeat_default;
        }
        return 0;
    }
}

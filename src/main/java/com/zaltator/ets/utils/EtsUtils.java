package com.zaltator.ets.utils;

import de.greenrobot.event.EventBus;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.point.AudioSyncMobileRequestBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.text.TextUtils;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCompositionColumnBean;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.model.bean.GradeNameBean;
import com.zaltator.ets.model.bean.MobileStudyItem;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.ProductListBean;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.bean.SystemConfigBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.model.wheel.ProvinceItem;
import com.zaltator.ets.request.resource.EcardGetRes;
import com.zaltator.ets.request.resource.ResourceAddRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.point.AudioSyncMobileRes;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.EtsApplication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        SysSharePrefUtils.putStrVal(userKey(KEY_TEACHER_AVATAR), bean.getTeacher_cover());
    }

    /**
     * Makes the card just added (answer of m/ecard/add) the current one, named after the
     * resource its check gave (resourceName, kept when empty).
     */
    public static void setEcardBeanInfo(ResourceAddRes res, String resourceName) {
        if (res == null || res.getData() == null) {
            return;
        }
        setEcardBeanInfo(res.getData());
        if (!StringUtils.strEmpty(resourceName)) {
            SysSharePrefUtils.putStrVal(userKey(KEY_RESOURCE_NAME), resourceName);
        }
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
        } else if (StringUtils.isReadWrite(columnId)) {
            return R.mipmap.ic_learn_module_rw;
        }
        return 0;
    }

    // ================= 学习模块（learn） =================

    private static final String KEY_ZIP_FLAG = "key_zip_flag_";
    private static final String KEY_DOWNLOAD_COUNT = "key_download_count_";
    private static final String KEY_OPEN_EXAM_HISTORY_SCORE = "key_open_exam_history_score_";
    private static final String KEY_SHOW_MULIT_ANSWER = "key_show_mulit_answer";
    private static final String KEY_READ_WORK_REMARK = "key_read_work_remark_";
    private static final String KEY_WORK_USE_TIME = "key_work_use_time_";
    private static final String KEY_RW_WORK_USE_TIME = "key_rw_work_use_time_";
    private static final String KEY_WORK_POINT = "key_work_point_";
    private static final String KEY_ENGINE_AREA = "key_engine_area_";
    private static final String KEY_EXAM_RES_AREA = "key_exam_res_area_";
    private static final String KEY_IS_ADD_TEACHER = "key_is_add_teacher_";
    private static final String KEY_LEAR_UPDATE = "key_lear_update_";
    private static final String KEY_TEST_ECARD_RES_ID = "key_test_ecard_res_id";
    private static final String KEY_PHONOGRAM_PACK_ERROR = "key_phonogram_pack_error";
    private static final String KEY_TEACHER_AVATAR = "key_teacher_avatar";
    private static final String KEY_SCORE_FINISHED = "key_score_finished_";
    private static final String KEY_POINT_FINISH_VALUE = "key_point_finish_value";
    private static final String KEY_SPECIAL_WAIT_SCORE = "key_special_wait_score_";
    private static final String KEY_SPECIAL_PAPER_JSON = "key_special_paper_json_";
    private static final String KEY_POINT_FINISHED_PAPER = "key_point_finished_paper_";

    /** 课程卡片背景（按位置轮换） */
    private static final int[] COURSE_CARD_BGS = {R.mipmap.course_card_bg_1, R.mipmap.course_card_bg_2,
            R.mipmap.course_card_bg_3, R.mipmap.course_card_bg_4};

    private static int sJumpPracticeForm = 0;
    private static int sStopRecordType = 0;
    private static boolean sEmptyEcardFlush = false;
    private static boolean sWorkTabCardFlushFlag = false;

    // ---- 标记读写：opt 取 EtsConstant.OPT_PUT / OPT_GET / OPT_REMOVE ----

    private static boolean optBoolean(int opt, String key, boolean value) {
        if (opt == EtsConstant.OPT_PUT) {
            SysSharePrefUtils.putBoolean(key, value);
            return value;
        } else if (opt == EtsConstant.OPT_REMOVE) {
            SysSharePrefUtils.remove(key);
            return false;
        }
        return SysSharePrefUtils.getBoolean(key, false);
    }

    /**
     * Unzip state of a pack folder (opt OPT_PUT): 0 while unzipping, 1 once unzipped.
     */
    public static void setZipFlag(int opt, String foldName, int value) {
        String key = userKey(KEY_ZIP_FLAG + foldName + "_");
        if (opt == EtsConstant.OPT_PUT) {
            SysSharePrefUtils.putInt(key, value);
        } else if (opt == EtsConstant.OPT_REMOVE) {
            SysSharePrefUtils.remove(key);
        }
    }

    /**
     * @return 0 while the pack folder is being unzipped, 1 once unzipped, -1 when unknown
     */
    public static int getZipFlag(String foldName) {
        return SysSharePrefUtils.getInt(userKey(KEY_ZIP_FLAG + foldName + "_"), EtsConstant.KEY_VALUE_ERROR);
    }

    public static void setZipFlagClear(String foldName) {
        setZipFlag(EtsConstant.OPT_REMOVE, foldName, 0);
    }

    /**
     * @return how many times the paper's pack failed to unzip in a row
     */
    public static int getDownloadCount(String paperId) {
        return SysSharePrefUtils.getInt(KEY_DOWNLOAD_COUNT + paperId, 0);
    }

    public static void setDownloadCount(String paperId, int count) {
        SysSharePrefUtils.putInt(KEY_DOWNLOAD_COUNT + paperId, count);
    }

    // ---- 文件目录 ----

    public static String getDownloadZipDirPath() {
        return FileConstantUtils.getCacheDownloadZipDir();
    }

    public static String getUnZipDirPath() {
        return FileConstantUtils.getCacheUnZipDir();
    }

    public static String getImageDirPath() {
        return FileConstantUtils.getCacheImgDir();
    }

    /**
     * @return the folder of the shared pages and sounds (word map, read-write pages, material)
     */
    public static String getCommonFilePathStr() {
        return FileConstantUtils.getCommonDir();
    }

    /**
     * @return the folder a pack downloaded from url is unzipped into
     */
    public static String getUnZipFIlePathByUrl(String url) {
        return FileConstantUtils.getCacheUnZipDir() + FileUtils.getUrlFileName(url);
    }

    /**
     * @return true when the shared read-write page is in the common folder
     */
    public static boolean isRwHtmlFileExists() {
        return new java.io.File(getCommonFilePathStr(), "composition_text.html").exists();
    }

    // ---- 易卡状态 ----

    public static boolean getIsEcardSupportMobile(boolean mobileSupport) {
        return mobileSupport;
    }

    /**
     * @return true for a card that has been activated (bound to a phone)
     */
    public static boolean getIsEcardActived(String status, String mobile) {
        return !EtsConstant.E_CARD_NOT_ACTIV.equals(status) && !StringUtils.strEmpty(mobile);
    }

    public static boolean eCardWasDisable(String status) {
        return EtsConstant.E_CARD_DISABLE.equals(status);
    }

    /**
     * @return true for a card that can be used now: mobile, activated, neither disabled nor expired
     */
    public static boolean getIsEcardUsable(StudyResourceBean bean) {
        return bean != null && getIsEcardSupportMobile(bean.isMobile_support())
                && getIsEcardActived(bean.getStatus(), bean.getMobile())
                && !eCardWasDisable(bean.getStatus())
                && !EtsConstant.E_CARD_EXPIRE.equals(bean.getStatus());
    }

    public static void setEmptyEcardFlush(boolean flag) {
        sEmptyEcardFlush = flag;
    }

    public static boolean getWorkTabCardFlushFlag() {
        return sWorkTabCardFlushFlag;
    }

    public static void setWorkTabCardFlushFlag(boolean flag) {
        sWorkTabCardFlushFlag = flag;
    }

    public static void setIsAddTeacher(int resId, boolean isAdd) {
        SysSharePrefUtils.putBoolean(userKey(KEY_IS_ADD_TEACHER + resId + "_"), isAdd);
    }

    public static boolean getIsAddTeacher(int resId) {
        return SysSharePrefUtils.getBoolean(userKey(KEY_IS_ADD_TEACHER + resId + "_"), false);
    }

    /**
     * @return true when the user holds a learning card: the card list last loaded (temp cache
     * "ResourceListRes0" + phone) has one
     */
    public static boolean getIsAddRes() {
        com.zaltator.ets.request.resource.ResourceListRes list = JsonUtils.fromJson(ETSCache.getTempCache()
                .getAsString("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone()),
                com.zaltator.ets.request.resource.ResourceListRes.class);
        return list != null && list.getData() != null && !list.getData().isEmpty();
    }

    /** @return true when the learner changed since the task tab last showed its lists */
    public static boolean getLearUpdate() {
        return SysSharePrefUtils.getBoolean(userKey(KEY_LEAR_UPDATE), false);
    }

    public static void removeLearUpdate() {
        SysSharePrefUtils.remove(userKey(KEY_LEAR_UPDATE));
    }

    /**
     * The homework list split as the older task tab shows it: to do, done, expired (in that
     * order), each homework a WorkBean (status 0 to do, 1 done, 2 expired).
     */
    public static List<List<WorkBean>> dealHomeWorkListRes(HomeworkListRes homeworkListRes) {
        List<List<WorkBean>> lists = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            lists.add(new ArrayList<WorkBean>());
        }
        if (homeworkListRes == null || homeworkListRes.getData() == null) {
            return lists;
        }
        for (HomeworkListItemRes item : homeworkListRes.getData()) {
            WorkBean workBean = new WorkBean();
            workBean.setmId(item.getId());
            workBean.setmWorkName(item.getName());
            workBean.setmPaperId(item.getmPaperId());
            workBean.setmWorkType(item.getmCourseType());
            workBean.setmEndTime(item.getEnd());
            workBean.setmScore(item.getPoint());
            workBean.setmAvgScore(item.getAvg_point());
            workBean.setmTotalScore(item.getTotal_point());
            workBean.setmComplate(item.getComplete());
            workBean.setmWorkExamType(item.getExam());
            workBean.setmRemark(item.getRemark());
            workBean.setExpire(item.isExpired() ? 1 : 0);
            workBean.setWasExpaire(item.isExpired());
            workBean.setUnit_name(item.getUnit_name());
            workBean.setColumn(item.getColumn());
            workBean.setShow_answer_time(item.getShow_answer_time());
            workBean.setRwComposition(item.isRwComposition());
            workBean.setLimit_time(item.getLimit_time());
            workBean.setUse_time(item.getUse_time());
            workBean.setLock(item.isLock() ? 1 : 0);
            int status = item.isFinishedList() ? 1 : item.isExpireList() ? 2 : 0;
            workBean.setStatus(status);
            lists.get(status).add(workBean);
        }
        return lists;
    }

    /** Locks every homework of the list (a trial or expired card's cached list). */
    public static void setHomeWorkListResLock(HomeworkListRes homeworkListRes) {
        if (homeworkListRes != null && homeworkListRes.getData() != null) {
            for (HomeworkListItemRes item : homeworkListRes.getData()) {
                item.setLock(1);
            }
        }
    }

    /**
     * Remembers the resource of the trial card the user just took.
     */
    public static void setTestEcardInfo(String resId) {
        SysSharePrefUtils.putStrVal(userKey(KEY_TEST_ECARD_RES_ID), resId);
    }

    /**
     * @return the avatar URL of the current card's teacher, "" when none
     */
    public static String getTeacherAvatarUrl() {
        return SysSharePrefUtils.getStrVal(userKey(KEY_TEACHER_AVATAR));
    }

    /**
     * Keeps the engine region of a resource's papers (from its resource detail).
     */
    public static void setEngineAreaStr(String resId, String engineArea) {
        SysSharePrefUtils.putStrVal(KEY_ENGINE_AREA + resId, engineArea);
    }

    /**
     * Keeps the engine region the running exam of a resource is scored in.
     */
    public static void setExamResArea(String resId, String engineArea) {
        SysSharePrefUtils.putStrVal(KEY_EXAM_RES_AREA + resId, engineArea);
    }

    // ---- 资源详情分组 ----

    /**
     * @return the papers of a resource grouped by course type (tab), then by column, in the order
     * they come
     */
    public static List<ResourceDataTabBean> getResourceDataTabBeanList(ResourceDetailRes data) {
        List<ResourceDataTabBean> tabList = new ArrayList<>();
        if (data == null) {
            return tabList;
        }
        Map<String, Map<String, ResourceDataSubColumnBean>> tabs = new LinkedHashMap<>();
        for (MockExamItemCardBean item : data.getData()) {
            String type = item.getType() == null ? "" : item.getType();
            String column = item.getColumn() == null ? "" : item.getColumn();
            Map<String, ResourceDataSubColumnBean> columns = tabs.get(type);
            if (columns == null) {
                columns = new LinkedHashMap<>();
                tabs.put(type, columns);
            }
            ResourceDataSubColumnBean columnBean = columns.get(column);
            if (columnBean == null) {
                columnBean = new ResourceDataSubColumnBean();
                columnBean.setColumn_name(column);
                columnBean.setItemCardBeanList(new ArrayList<MockExamItemCardBean>());
                columns.put(column, columnBean);
            }
            columnBean.getItemCardBeanList().add(item);
        }
        for (Map.Entry<String, Map<String, ResourceDataSubColumnBean>> tab : tabs.entrySet()) {
            ResourceDataTabBean tabBean = new ResourceDataTabBean();
            tabBean.setTab_type(tab.getKey());
            tabBean.setSubColumnBeanList(new ArrayList<>(tab.getValue().values()));
            tabList.add(tabBean);
        }
        return tabList;
    }

    /**
     * @return the compositions of a resource as one column, empty when it has none
     */
    public static List<ResourceDataCompositionColumnBean> getResourceCompositionList(ResourceDetailRes data) {
        List<ResourceDataCompositionColumnBean> list = new ArrayList<>();
        if (data == null || data.getComposition_data().isEmpty()) {
            return list;
        }
        ResourceDataCompositionColumnBean column = new ResourceDataCompositionColumnBean();
        column.setColumn_name("");
        column.setItemCardBeanList(new ArrayList<ResourceDetailResCompositionDataBean>(data.getComposition_data()));
        list.add(column);
        return list;
    }

    // ---- 课程卡片 ----

    /**
     * @return the height of a card in the two-column course grids
     */
    public static int getCardHeight() {
        int cardWidth = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2Px(48)) / 2;
        return cardWidth * 3 / 4;
    }

    public static int getCourseCardBg(int position) {
        return COURSE_CARD_BGS[Math.abs(position) % COURSE_CARD_BGS.length];
    }

    /**
     * @return the icon of a homework's course type, sized for a compound drawable; null for a type
     * without one
     */
    public static Drawable getWorkExamLeftDrawableByType(Context context, String workType) {
        int resId = isTabLearnModule(workType);
        if (resId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = DisplayUtils.dp2Px(16);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * @return a rotation (one turn a second, endless) for loading icons
     */
    public static RotateAnimation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    // ---- 练习与作业 ----

    /**
     * @param form 0 when a practice was opened from the home tabs, 1 from a course page
     */
    public static void setJumpPracticeForm(int form) {
        sJumpPracticeForm = form;
    }

    public static int getJumpPracticeForm() {
        return sJumpPracticeForm;
    }

    public static boolean getIsOpenExamHistoryScoreAct(String paperId) {
        return SysSharePrefUtils.getBoolean(userKey(KEY_OPEN_EXAM_HISTORY_SCORE + paperId + "_"), false);
    }

    public static void setIsOpenExamHistoryScoreAct(String paperId, boolean isOpen) {
        SysSharePrefUtils.putBoolean(userKey(KEY_OPEN_EXAM_HISTORY_SCORE + paperId + "_"), isOpen);
    }

    public static void removeIsOpenExamHistoryScoreAct(String paperId) {
        SysSharePrefUtils.remove(userKey(KEY_OPEN_EXAM_HISTORY_SCORE + paperId + "_"));
    }

    /**
     * @return true once the multi-dimension score tips have been shown
     */
    public static boolean getIsShowMulitAnswer() {
        return SysSharePrefUtils.getBoolean(KEY_SHOW_MULIT_ANSWER, false);
    }

    public static void setIsShowMulitAnswer(boolean showed) {
        SysSharePrefUtils.putBoolean(KEY_SHOW_MULIT_ANSWER, showed);
    }

    public static boolean isReadWorkRemark(String workId) {
        return isReadWorkRemark(workId, String.valueOf(getResCurrId()));
    }

    public static boolean isReadWorkRemark(String workId, String resId) {
        return SysSharePrefUtils.getBoolean(userKey(KEY_READ_WORK_REMARK + resId + "_" + workId + "_"), false);
    }

    public static void setIsReadWorkRemark(String workId, boolean isRead) {
        setIsReadWorkRemark(workId, String.valueOf(getResCurrId()), isRead);
    }

    public static void setIsReadWorkRemark(String workId, String resId, boolean isRead) {
        SysSharePrefUtils.putBoolean(userKey(KEY_READ_WORK_REMARK + resId + "_" + workId + "_"), isRead);
    }

    /**
     * @return seconds spent so far on a homework (listening/speaking), 0 when none
     */
    public static int getWorkUseTime(String workId, String resId) {
        return SysSharePrefUtils.getInt(userKey(KEY_WORK_USE_TIME + resId + "_" + workId + "_"), 0);
    }

    public static void setWorkUseTime(String workId, String resId, int seconds) {
        SysSharePrefUtils.putInt(userKey(KEY_WORK_USE_TIME + resId + "_" + workId + "_"), seconds);
    }

    /**
     * @return seconds spent so far on a read-write homework, 0 when none
     */
    public static int getRwWorkUseTime(String workId, String resId) {
        return SysSharePrefUtils.getInt(userKey(KEY_RW_WORK_USE_TIME + resId + "_" + workId + "_"), 0);
    }

    public static void setRwWorkUseTime(String workId, String resId, int seconds) {
        SysSharePrefUtils.putInt(userKey(KEY_RW_WORK_USE_TIME + resId + "_" + workId + "_"), seconds);
    }

    /**
     * Keeps the score a homework got, until the homework list is loaded again.
     */
    public static void cacheWorkPoint2Local(String workId, String point) {
        SysSharePrefUtils.putStrVal(userKey(KEY_WORK_POINT + workId + "_"), point);
    }

    /**
     * @return true for the server's answer that a homework can no longer be practised
     */
    public static boolean isWorkNotPractice(String errorCode) {
        return ErrorUtils.EC_91006.equals(errorCode);
    }

    /**
     * @return true for the server's answer that the exam is not unlocked yet
     */
    public static boolean isExamUnClock(String errorCode) {
        return ErrorUtils.EC_91007.equals(errorCode);
    }

    /**
     * Marks that a phonogram pack was found damaged.
     */
    public static void savePhonogramPackMark() {
        SysSharePrefUtils.putBoolean(userKey(KEY_PHONOGRAM_PACK_ERROR), true);
    }

    // ---- 专项训练评分状态 ----

    /**
     * Finished-scoring flag of a paper: opt OPT_PUT stores value, OPT_GET reads, OPT_REMOVE clears.
     */
    public static boolean setScoreFinishedFlag(int opt, String paperId, boolean value) {
        return optBoolean(opt, userKey(KEY_SCORE_FINISHED + paperId + "_"), value);
    }

    /**
     * Shared scoring finish value: 1 finished, -1 failed, 0 pending (opt as above).
     */
    public static int setPointFinishValueFlag(int opt, int value) {
        String key = userKey(KEY_POINT_FINISH_VALUE);
        if (opt == EtsConstant.OPT_PUT) {
            SysSharePrefUtils.putInt(key, value);
            return value;
        } else if (opt == EtsConstant.OPT_REMOVE) {
            SysSharePrefUtils.remove(key);
            return 0;
        }
        return SysSharePrefUtils.getInt(key, 0);
    }

    /**
     * Whether the wait-score screen of a paper is open (opt as above).
     */
    public static boolean setSpecailWaitScoreFlag(int opt, String paperId, boolean value) {
        return optBoolean(opt, userKey(KEY_SPECIAL_WAIT_SCORE + paperId + "_"), value);
    }

    /**
     * The paper JSON kept when scoring finishes after its screen closed (opt as above).
     */
    public static String setSpecialPaperJson(int opt, String paperId, String json) {
        String key = KEY_SPECIAL_PAPER_JSON + paperId;
        if (opt == EtsConstant.OPT_PUT) {
            ETSCache.getDataCache().put(userKey(key + "_"), json);
            return json;
        } else if (opt == EtsConstant.OPT_REMOVE) {
            ETSCache.getDataCache().remove(userKey(key + "_"));
            return "";
        }
        String value = ETSCache.getDataCache().getAsString(userKey(key + "_"));
        return value == null ? "" : value;
    }

    /**
     * Stop-record mark of an item: opt OPT_PUT sets it, OPT_REMOVE clears it; returns 1 while set,
     * 0 otherwise.
     */
    public static int setSpecialStopRecordFlag(int opt, String paperId, String operId) {
        String key = SPECIAL_STOP_RECORD_PREFIX + paperId + "_" + operId;
        if (opt == EtsConstant.OPT_PUT) {
            SysSharePrefUtils.putInt(key, 1);
            return 1;
        } else if (opt == EtsConstant.OPT_REMOVE) {
            SysSharePrefUtils.remove(key);
            return 0;
        }
        return SysSharePrefUtils.getInt(key, 0);
    }

    /**
     * @param type why recording was stopped; 0 when it was not
     */
    public static void setStopRecordType(int type) {
        sStopRecordType = type;
    }

    /**
     * @return the data cache key of a scored paper (of a homework when workId is not empty)
     */
    public static String getPointFinishedPaperDataKey(String paperId, String workId) {
        return userKey(KEY_POINT_FINISHED_PAPER + paperId + "_" + (workId == null ? "" : workId) + "_");
    }

    /**
     * @return the divider line put around important steps in the file log
     */
    public static String getLogDividerFlag() {
        return "==================================================";
    }

    // ---- 购买页 ----

    /** 易卡商城页 */
    private static final String PRODUCT_LIST_URL = "http://www.shop.example/product/list";

    public static String getProductListUrl() {
        return PRODUCT_LIST_URL;
    }

    /**
     * @return the headers the shop pages are loaded with: the user's token
     */
    public static Map<String, String> getExtraHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", EtsApplication.userLoginInfo.getToken());
        return headers;
    }

    /**
     * @return the page a URL names, without its query and fragment (key of the page titles)
     */
    public static String getKeyUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * @return the province id of the device's last location (LocationUtils), "" when unknown
     */
    public static String getLocationProvinceId() {
        String id = SysSharePrefUtils.getStrVal(LocationUtils.KEY_LOCATION_PROVINCE_ID);
        return id == null ? "" : id;
    }

    /**
     * @return the city id of the device's last location, "" when unknown
     */
    public static String getLocationCityId() {
        String id = SysSharePrefUtils.getStrVal(LocationUtils.KEY_LOCATION_CITY_ID);
        return id == null ? "" : id;
    }

    /**
     * @return the school stage type of the user (EtsConstant.SCHOOL_*), "" when unknown
     */
    public static String getSchoolYealType() {
        return getSchoolYealType(EtsApplication.userLoginInfo.getUserSchoolYearId());
    }

    /**
     * @return the school stage type of a school year id: the ids are the types ("1" middle,
     * "2" pupil, "3" high); "" for another id
     */
    public static String getSchoolYealType(String schoolYearId) {
        if (EtsConstant.SCHOOL_MIDDLE_1.equals(schoolYearId) || EtsConstant.SCHOOL_PUPIL_2.equals(schoolYearId)
                || EtsConstant.SCHOOL_HIGH_3.equals(schoolYearId)) {
            return schoolYearId;
        }
        return "";
    }

    public static String getSchoolYealNameByType(String type) {
        Context context = EtsApplication.getContext();
        if (EtsConstant.SCHOOL_PUPIL_2.equals(type)) {
            return context.getString(R.string.str_learn_school_pupil);
        } else if (EtsConstant.SCHOOL_HIGH_3.equals(type)) {
            return context.getString(R.string.str_learn_school_high);
        }
        return context.getString(R.string.str_learn_school_middle);
    }

    public static boolean isHuaweiPhone() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @return true when WeChat is installed
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the user agent of the app's pages: the system WebView's, with the app and its version
     */
    public static String getUserAgentStr() {
        Context context = EtsApplication.getContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "getUserAgentStr : no version, " + e.getMessage());
        }
        return WebSettings.getDefaultUserAgent(context) + " ets_android/" + version;
    }

    /**
     * @return getUserAgentStr with the status bar height (px), for pages drawn under the status bar
     */
    public static String getUserAgentStrWithHeight() {
        return getUserAgentStr() + " statusbar_height/" + DisplayUtils.getSystemStatusBarHeight();
    }

    // ---- 试卷缓存与成绩 ----

    private static final String KEY_PAPER_CACHE = "key_paper_cache_";
    private static final String KEY_EXAM_STRUCT = "key_exam_struct_";

    /** 易卡商城的套餐详情页 */
    private static final String PRODUCT_DETAIL_URL = "http://www.shop.example/product/detail";

    /**
     * 手机端的学习模块：{index, name, type(栏目类型)}
     */
    private static final String MOBILE_STUDY_ITEMS = "["
            + "{\"index\":1,\"name\":\"模拟考试\",\"type\":\"" + EtsConstant.PRACTICE_EXAM + "\"},"
            + "{\"index\":2,\"name\":\"暑期特训\",\"type\":\"" + EtsConstant.SPECIAL_TRAINING + "\"},"
            + "{\"index\":3,\"name\":\"同步练习\",\"type\":\"" + EtsConstant.SYNC_PRATICE + "\"},"
            + "{\"index\":4,\"name\":\"听力同步\",\"type\":\"" + EtsConstant.BOOK_SYNC + "\"},"
            + "{\"index\":5,\"name\":\"音标学习\",\"type\":\"" + EtsConstant.PHONOGRAM_STUDY + "\"},"
            + "{\"index\":6,\"name\":\"智能作文\",\"type\":\"" + EtsConstant.INTELLIGENT_COMPOSITION + "\"},"
            + "{\"index\":7,\"name\":\"重复听力\",\"type\":\"" + EtsConstant.BOOK_REPEAT + "\"},"
            + "{\"index\":8,\"name\":\"同步读写\",\"type\":\"" + EtsConstant.READWRITE_SYNC + "\"},"
            + "{\"index\":9,\"name\":\"模拟考试\",\"type\":\"" + EtsConstant.READWRITE_SIMULATION + "\"},"
            + "{\"index\":10,\"name\":\"听力模拟\",\"type\":\"" + EtsConstant.HEAR_SIMULATION + "\"},"
            + "{\"index\":11,\"name\":\"听力特训\",\"type\":\"" + EtsConstant.HEAR_SPECIAL + "\"}"
            + "]";

    private static String paperCacheKey(boolean isWork, String paperId, String resId, String workId) {
        return userKey(KEY_PAPER_CACHE + (isWork ? "work_" + workId : "set") + "_" + resId + "_" + paperId + "_");
    }

    /**
     * Keeps a paper with its answers (of a homework when isWork) for the next time it opens.
     */
    public static void setPaperCacheData(boolean isWork, PaperBean paperBean, String resId, String workId) {
        if (paperBean == null) {
            return;
        }
        ETSCache.getDataCache().put(paperCacheKey(isWork, paperBean.getmId(), resId, workId),
                JsonUtils.toJson(paperBean));
    }

    /**
     * @return the kept paper when it was built from the same files (fileNames), null otherwise
     */
    public static PaperBean getPaperCacheData(boolean isWork, String paperId, String resId, String homeworkId,
                                              List<String> fileNames) {
        String key = paperCacheKey(isWork, paperId, resId, homeworkId);
        PaperBean paperBean = JsonUtils.fromJson(ETSCache.getDataCache().getAsString(key), PaperBean.class);
        if (paperBean == null) {
            return null;
        }
        if (!PaperUtils.getInstance().isEquals(paperBean.getFileNameData(), fileNames)) {
            ETSCache.getDataCache().remove(key);
            return null;
        }
        return paperBean;
    }

    /**
     * @return the kept paper (with its answers) of a set of the resource resId, its folder set to
     * paperFileDir; null when none is kept
     */
    public static PaperBean readCachePaperDataFromLocal(String paperId, String resId, java.io.File paperFileDir) {
        return readCachePaper(paperCacheKey(false, paperId, resId, ""), paperFileDir);
    }

    public static PaperBean readCachePaperDataFromLocal(String paperId, java.io.File paperFileDir) {
        return readCachePaperDataFromLocal(paperId, String.valueOf(getResCurrId()), paperFileDir);
    }

    /**
     * @return the kept paper (with its answers) of the homework workId, as readCachePaperDataFromLocal
     */
    public static PaperBean readCacheWorkPaperDataFromLocal(String paperId, String workId, String resId,
                                                            java.io.File paperFileDir) {
        return readCachePaper(paperCacheKey(true, paperId, resId, workId), paperFileDir);
    }

    public static PaperBean readCacheWorkPaperDataFromLocal(String paperId, String workId, java.io.File paperFileDir) {
        return readCacheWorkPaperDataFromLocal(paperId, workId, String.valueOf(getResCurrId()), paperFileDir);
    }

    private static PaperBean readCachePaper(String key, java.io.File paperFileDir) {
        PaperBean paperBean = JsonUtils.fromJson(ETSCache.getDataCache().getAsString(key), PaperBean.class);
        if (paperBean != null && paperFileDir != null) {
            paperBean.setmPaperFileDir(paperFileDir);
        }
        return paperBean;
    }

    /**
     * @return the paper of a set or (when bean is given) of a homework, from its files on the
     * device; null when it cannot be built
     */
    public static PaperBean getLocalPaperBaen(SetMockBean setMockBean, HomeworkListItemRes bean, String type) {
        return PaperUtils.getInstance().getLocalPaperBean(setMockBean, bean, type);
    }

    /**
     * @return the paper of a course card (older screens), from its files on the device; null when
     * it cannot be built
     */
    public static PaperBean getLocalPaperBean(MockExamItemCardBean cardBean, String workId, int jumpType, String type) {
        if (cardBean == null) {
            return null;
        }
        SetMockBean setMockBean = toSetMockBean(cardBean);
        FileLogUtils.i(LOG_TAG, "getLocalPaperBean card = " + cardBean.getmId() + ", workId = " + workId
                + ", jumpType = " + jumpType);
        return PaperUtils.getInstance().getLocalPaperBean(setMockBean, null, type);
    }

    /**
     * Forgets what was kept of a paper's practice: its paper and answers (set and homework), the
     * time spent and the read-write struct.
     */
    public static void clearExamCache(String paperId, String workId, String courseType, String firstColumnId,
                                      String resId) {
        FileLogUtils.i(LOG_TAG, "clearExamCache [" + paperId + ", " + workId + ", " + courseType + ", "
                + firstColumnId + ", " + resId + "]");
        ETSCache.getDataCache().remove(paperCacheKey(false, paperId, resId, ""));
        if (!StringUtils.strEmpty(workId)) {
            ETSCache.getDataCache().remove(paperCacheKey(true, paperId, resId, workId));
            setWorkUseTime(workId, resId, 0);
            setRwWorkUseTime(workId, resId, 0);
        }
        setExamStructBean(paperId, workId, resId, "");
        removeIsOpenExamHistoryScoreAct(paperId);
    }

    private static String examStructKey(String examId, String workId, String resId) {
        return userKey(KEY_EXAM_STRUCT + resId + "_" + examId + "_" + (workId == null ? "" : workId) + "_");
    }

    /**
     * Keeps the read-write struct (JSON) of an exam or homework; "" forgets it.
     */
    public static void setExamStructBean(String examId, String workId, String resId, String structJson) {
        String key = examStructKey(examId, workId, resId);
        if (StringUtils.strEmpty(structJson)) {
            ETSCache.getDataCache().remove(key);
        } else {
            ETSCache.getDataCache().put(key, structJson);
        }
    }

    /**
     * @return the kept read-write struct of an exam or homework, null when none
     */
    public static HomeworkStructRes getWorkExamStructBeanById(String examId, String workId, String resId) {
        return JsonUtils.fromJson(ETSCache.getDataCache().getAsString(examStructKey(examId, workId, resId)),
                HomeworkStructRes.class);
    }

    /**
     * Takes a synced score into the set paperId of the list.
     *
     * @return true when the list has that set
     */
    public static boolean updatePointScore(List<SetMockBean> data, String paperId, AudioSyncMobileRes res) {
        if (data == null || res == null) {
            return false;
        }
        boolean isUpdate = false;
        for (SetMockBean bean : data) {
            if (bean != null && StringUtils.equals2Str(bean.getId(), paperId)) {
                bean.setScore_hasScore(true);
                bean.setScore_complete(res.getComplete());
                bean.setScore_point(res.getPoint());
                bean.setScore_avg_point(StringUtils.parseInt5(res.getAvg_point()));
                bean.setScore_total_point(res.getTotal_point());
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    /**
     * updatePointScore over the sets of each unit.
     */
    public static boolean updataPointScore(List<List<SetMockBean>> data, String paperId, AudioSyncMobileRes res) {
        if (data == null) {
            return false;
        }
        boolean isUpdate = false;
        for (List<SetMockBean> unit : data) {
            isUpdate = updatePointScore(unit, paperId, res) || isUpdate;
        }
        return isUpdate;
    }

    /**
     * Clears the score of the set paperId of the list.
     *
     * @return true when the list has that set
     */
    public static boolean updateClearScore(List<SetMockBean> data, String paperId) {
        if (data == null) {
            return false;
        }
        boolean isUpdate = false;
        for (SetMockBean bean : data) {
            if (bean != null && StringUtils.equals2Str(bean.getId(), paperId)) {
                bean.setScore_hasScore(false);
                bean.setScore_complete(0);
                bean.setScore_point(0);
                bean.setScore_avg_point(0);
                bean.setScore_total_point(0);
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    /**
     * Puts mockBean in place of the set with its id.
     *
     * @return true when the list has that set
     */
    public static boolean updateMockData(List<SetMockBean> data, SetMockBean mockBean) {
        if (data == null || mockBean == null) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            SetMockBean bean = data.get(i);
            if (bean != null && StringUtils.equals2Str(bean.getId(), mockBean.getId())) {
                data.set(i, mockBean);
                return true;
            }
        }
        return false;
    }

    // ---- 学习模块名称 ----

    /**
     * @return the learning modules of the phone app, in their order
     */
    public static List<MobileStudyItem> getMobileStudyItems() {
        List<MobileStudyItem> items = JsonUtils.fromListJson(MOBILE_STUDY_ITEMS,
                new TypeToken<List<MobileStudyItem>>() {
                }.getType());
        return items == null ? new ArrayList<MobileStudyItem>() : items;
    }

    /**
     * @return the name of the module of a course type, "" when none
     */
    public static String getExamTitleByType(List<MobileStudyItem> items, String type) {
        if (items != null) {
            for (MobileStudyItem item : items) {
                if (StringUtils.equals2Str(item.getType(), type)) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    /**
     * @return the shop page of a product, for the resource resId
     */
    public static String getProductDetailUrl(ProductListBean.Product product, String resId) {
        try {
            return PRODUCT_DETAIL_URL + "?id=" + URLEncoder.encode(product.getId(), "UTF-8")
                    + "&resource_id=" + URLEncoder.encode(resId == null ? "" : resId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return PRODUCT_DETAIL_URL + "?id=" + product.getId();
        }
    }

    /**
     * Takes the scores a read-write sync answered into the set.
     *
     * @return true when the answer had scores
     */
    public static boolean updateScoreByRwSync(SetMockBean setMockBean, com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes res) {
        if (setMockBean == null || res == null) {
            return false;
        }
        setMockBean.setScore_hasScore(true);
        setMockBean.setScore_point(StringUtils.parseFloat(res.getPoint()));
        setMockBean.setScore_avg_point(StringUtils.parseInt5(res.getAvg_point()));
        setMockBean.setScore_total_point(StringUtils.parseFloat(res.getTotal_point()));
        setMockBean.setScore_complete(StringUtils.parseInt(res.getComplete()));
        return true;
    }

    // ================= 年级、省市（本地数据） =================

    /**
     * @return the school stages of res/raw/grade_name.json, each with its grades, in the order
     * pupil, middle, high; null when the file can't be read
     */
    public static List<GradeNameBean> getLocalGradeNameData() {
        String json = readRawText(R.raw.grade_name);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<GradeNameBean>>() {
        }.getType());
    }

    /**
     * @return true for the pupil stage type (EtsConstant.SCHOOL_PUPIL_2)
     */
    public static boolean isPupilGrade(String schoolYearType) {
        return EtsConstant.SCHOOL_PUPIL_2.equals(schoolYearType);
    }

    /**
     * @return the provinces of res/raw/province_city.json with their cities, in the file's order;
     * empty when the file can't be read
     */
    public static List<ProvinceItem> parseProvinceMaptoList() {
        List<ProvinceItem> provinces = new ArrayList<>();
        String json = readRawText(R.raw.province_city);
        if (json == null) {
            return provinces;
        }
        for (JsonElement p : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject province = p.getAsJsonObject();
            List<ProvinceItem.CityItem> cities = new ArrayList<>();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                cities.add(new ProvinceItem.CityItem(city.get("id").getAsString(), city.get("name").getAsString()));
            }
            provinces.add(new ProvinceItem(province.get("id").getAsString(), province.get("name").getAsString(), cities));
        }
        return provinces;
    }

    /**
     * @return the id of each province and city by its name; a direct city's name gives the
     * province's id
     */
    public static Map<String, String> getLocalProvinceIdData() {
        Map<String, String> ids = new HashMap<>();
        List<ProvinceItem> provinces = parseProvinceMaptoList();
        for (ProvinceItem province : provinces) {
            for (ProvinceItem.CityItem city : province.getCities()) {
                ids.put(city.getName(), city.getId());
            }
        }
        for (ProvinceItem province : provinces) {
            ids.put(province.getName(), province.getId());
        }
        return ids;
    }

    /**
     * @return true for the four cities directly under the state (北京, 天津, 上海, 重庆)
     */
    public static boolean isDirectCity(String provinceName) {
        return provinceName != null && (provinceName.startsWith("北京") || provinceName.startsWith("天津")
                || provinceName.startsWith("上海") || provinceName.startsWith("重庆"));
    }

    /**
     * @return true for a region that, like 香港, is named without a city (澳门, 台湾)
     */
    public static boolean isSpecialProvince(String provinceName) {
        return provinceName != null && (provinceName.contains("澳门") || provinceName.contains("台湾"));
    }

    /**
     * Makes the gift card of a new user (m/ecard/get) the current one.
     */
    public static void setEcardBeanInfo(EcardGetRes res) {
        if (res == null || res.getGift() == null || StringUtils.strEmpty(res.getGift().getResource_id())) {
            return;
        }
        EcardGetRes.Gift gift = res.getGift();
        setResCurrId(StringUtils.parseInt(gift.getResource_id()));
        SysSharePrefUtils.putStrVal(userKey(KEY_RESOURCE_NAME), gift.getResource_name());
        SysSharePrefUtils.putStrVal(userKey(KEY_ECARD_EXPIRE_DATE), gift.getExpire_time());
    }

    /**
     * @return the text of a file of res/raw, null when it can't be read
     */
    static String readRawText(int rawId) {
        java.io.InputStream in = null;
        try {
            in = EtsApplication.getContext().getResources().openRawResource(rawId);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            FileLogUtils.i("EtsUtils", "readRawText " + e);
            return null;
        } finally {
            FileUtils.close(in);
        }
    }

    /**
     * Takes the state a read-write hand-in answered (the whole paper's, also when only the part
     * was handed in: isPart) into the set.
     */
    public static void updateScoreByRwCommit(SetMockBean setMockBean, com.zaltator.ets.request.homework.HomeworkSubmitRes res,
                                             boolean isPart) {
        if (setMockBean == null || res == null) {
            return;
        }
        setMockBean.setScore_hasScore(true);
        setMockBean.setScore_point(StringUtils.parseFloat(res.getPoint()));
        setMockBean.setScore_avg_point(StringUtils.parseInt5(res.getAvg_point()));
        setMockBean.setScore_total_point(StringUtils.parseFloat(res.getTotal_point()));
        setMockBean.setScore_complete(StringUtils.parseInt(res.getComplete()));
    }

    /**
     * @return the user's card of the resource (of the parent account, when given) in the card list
     * last loaded (temp cache "ResourceListRes0" + phone), null when it isn't there
     */
    public static StudyResourceBean getCachedEcard(String parentId, int resId) {
        com.zaltator.ets.request.resource.ResourceListRes list = JsonUtils.fromJson(ETSCache.getTempCache()
                .getAsString("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone()),
                com.zaltator.ets.request.resource.ResourceListRes.class);
        StudyResourceBean found = null;
        if (list != null && list.getData() != null) {
            for (StudyResourceBean bean : list.getData()) {
                if (bean.getmResId() == resId && (found == null || TextUtils.equals(parentId, bean.getParent_account_id()))) {
                    found = bean;
                }
            }
        }
        return found;
    }

    /**
     * @return true when the user's card of the resource may join a class
     */
    public static boolean getResCanAddClass(int resId) {
        StudyResourceBean bean = getCachedEcard(null, resId);
        return bean != null && bean.canAddClass();
    }

    /**
     * @return the set of a course card (older screens) of the current resource
     */
    public static SetMockBean toSetMockBean(MockExamItemCardBean cardBean) {
        // The card and the set are read from the same JSON names.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(cardBean).getAsJsonObject();
        json.addProperty("resource_id", getResCurrId());
        return gson.fromJson(json, SetMockBean.class);
    }

    /**
     * Keeps a repeat-after dialogue practised from the learn tab, with each sentence's answer, for
     * its score detail (getBookRepeatCacheBean).
     */
    public static void cacheBookRepeatExamBean(DialoguePaperBean dialoguePaperBean) {
        cacheBookRepeatWorkBean(dialoguePaperBean, "");
    }

    /**
     * Keeps a repeat-after dialogue practised for a homework (workId; "" for the learn tab), with
     * each sentence's answer.
     */
    public static void cacheBookRepeatWorkBean(DialoguePaperBean dialoguePaperBean, String workId) {
        ETSCache.getDataCache().put(bookRepeatCacheKey(dialoguePaperBean.getmPaperId(), workId),
                JsonUtils.toJson(dialoguePaperBean));
    }

    /**
     * @return the kept repeat-after dialogue of the paper (and homework), null when none
     */
    public static DialoguePaperBean getBookRepeatCacheBean(String paperId, String workId) {
        return JsonUtils.fromJson(ETSCache.getDataCache().getAsString(bookRepeatCacheKey(paperId, workId)),
                DialoguePaperBean.class);
    }

    private static String bookRepeatCacheKey(String paperId, String workId) {
        return "book_repeat_" + getResCurrId() + "_" + paperId + "_" + (workId == null ? "" : workId);
    }

    /**
     * The repeat-after lesson's answers (updateList) were uploaded from the learn tab: the lists
     * that show the set take its new score.
     */
    public static void setBookrepeatUpdateDataFromLearn(String paperId, AudioSyncMobileRes res,
                                                        List<AudioSyncMobileRequestBean> updateList) {
        setBookRepeatUpdateDataFormWork(paperId, "", res, updateList);
    }

    /**
     * The repeat-after lesson's answers (updateList) were uploaded for a homework (workId): the
     * lists that show it take its new score.
     */
    public static void setBookRepeatUpdateDataFormWork(String paperId, String workId, AudioSyncMobileRes res,
                                                       List<AudioSyncMobileRequestBean> updateList) {
        FileLogUtils.i(LOG_TAG, "book repeat " + paperId + " uploaded " + updateList.size() + " sentences: " + res);
        setLearnTabFlushFlag(true);
        setWorkTabFlushFlag(true);
        EventBus.getDefault().post(new SyncScoreFinishedEvent(paperId, workId, EtsConstant.BOOK_REPEAT,
                EtsConstant.BOOK_REPEAT, res));
    }

    /**
     * Keeps the resource's forecast for getForecastInfoData.
     */
    public static void setForecastInfoData(int resId, ForecastAccountTrailBean trailBean) {
        ETSCache.getDataCache().put(userKey(KEY_FORECAST_INFO + resId + "_"), JsonUtils.toJson(trailBean));
    }
}

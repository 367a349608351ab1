/*
 * Keeps small app settings in one private SharedPreferences file, opened lazily from the
 * application context held by AppManager and cached for the life of the process. Each typed getter
 * reads straight from that file, and each commit overload opens a fresh editor, writes one value
 * and commits synchronously, returning whether the write reached storage. The student password key
 * is the one special case: commit encrypts a non-empty value through PackageUtils before storing
 * it, and getString decrypts it on the way out, so callers pass and receive the plain password.
 * The remaining members are the key strings used with these accessors.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppManager;

public abstract class PreferencesUtil {
    /**
     * Cached handle, filled on first use by preferences(). It is static, so every caller in the
     * process shares the same instance.
     */
    private static SharedPreferences mSharePreferences = null;

    /**
     * Name of the backing preferences file. Renaming it would leave previously saved values behind
     * in the old file, where nothing reads them.
     */
    private final static String CONFIG_FILE_NAME = "share_config";

    /**
     * Synchronized so that two threads making the first call cannot both pass the null check and
     * open the file twice. Relies on AppManager already holding a context when this is first
     * called.
     */
    private static synchronized SharedPreferences preferences() {
        if (mSharePreferences == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            mSharePreferences = AppManager.getInstance().getContext()
                    .getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSharePreferences;
    }

    /**
     * Reads a string and decrypts it when key is the student password key. key must be non-null
     * because equals is called on it. For the password key, a missing stored value falls back to
     * defValue, and a non-empty defValue is then itself passed to jniDecryptPwd. For example,
     * getString(KEY_StudentPwd, "x") with nothing stored returns the decryption of "x", not "x".
     */
    public static String getString(String key, String defValue) {
        String temp = "";
        if (key.equals(KEY_StudentPwd)) {
            temp = preferences().getString(key, defValue);
            // Empty or missing passwords skip decryption, so an unset password comes back as read
            // (empty or null) instead of being fed to the native decoder.
            if (!TextUtils.isEmpty(temp)) {
                return PackageUtils.jniDecryptPwd(temp);
            }
        } else {
            temp = preferences().getString(key, defValue);
        }
        return temp;
    }

    /**
     * 获取int型数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key was stored with a different type,
        // for example a long written by commit(String, long). The same holds for getLong and
        // getBoolean.
        return preferences().getInt(key, defValue);
    }

    /**
     * 获取long型数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    /**
     * 获取boolean型数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * 记录int型数据
     *
     * @param key
     * @param value
     */
    public static boolean commit(String key, int value) {
        // Each commit overload builds a new Editor and calls commit(), which writes to disk on the
        // calling thread. It returns false if the write failed.
        return preferences().edit().putInt(key, value).commit();
    }

    /**
     * 记录String型数据，密码加密后保存
     *
     * @param key
     * @param value
     */
    public static boolean commit(String key, String value) {
        // key must be non-null because equals is called on it.
        String temp = value;
        if (key.equals(KEY_StudentPwd)) {
            // Only a non-empty password is encrypted. Null or empty is stored unchanged, and
            // putString with null removes the key, which getString then reports as no password.
            if (!TextUtils.isEmpty(value)) {
                temp = PackageUtils.jniEncryptPwd(value);
            }
        }
        return preferences().edit().putString(key, temp).commit();
    }

    /**
     * 记录long型数据
     *
     * @param key
     * @param value
     */
    public static boolean commit(String key, long value) {
        return preferences().edit().putLong(key, value).commit();
    }

    /**
     * 记录boolean型数据
     *
     * @param key
     * @param value
     */
    public static boolean commit(String key, Boolean value) {
        // value is unboxed for putBoolean, so a null Boolean throws NullPointerException before
        // anything is written.
        return preferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 清除指定数据
     *
     * @param key
     * @return
     */
    public static boolean clear(String key) {
        // Removes only the given key, not the whole file. A later get returns the caller's
        // default.
        return preferences().edit().remove(key).commit();
    }

    /**
     * 公用
     **/
    public final static String KEY_LEARN_VERSION_CODE = "key_learn_version_code";

    // 第一次下载标志
    public final static String KEY_LIBRARY_FIRST_DOWN_LOAD = "KEY_LIBRARY_FIRST_DOWN_LOAD";

    public static final String KEY_SHOW_BRUSHING_SBUEJCT_CODE = "key_show_brushing_subject_code_list";

    //报表缓存刷新时间
    public static final String KEY_REPORT_CACHE_TIME = "KEY_REPORT_CACHE_TIME";
    //巩固缓存时间
    public static final String KEY_CACHE_TIME = "KEY_CACHE_TIME";
    //巩固刷入标志
    public static final String KEY_CLEAR_FLAG = "KEY_CLEAR_FLAG";

    //公告，用来用来显示消息圈点 key为上次公告对应的id
    public static final String KEY_LAST_NOTICE_ID = "key_last_notice_id";
    //公告的显示时间
    public static final String KEY_LAST_NOTICE_TIME = "key_last_notice_time";
    //公告，用来用来显示消息圈点 key为最新公告对应的id
    public static final String KEY_LAST_NEW_NOTICE_ID = "key_last_new_notice_id";
    //最新公告的显示时间
    public static final String KEY_LAST_NEW_NOTICE_TIME = "key_last_new_notice_time";

    /**
     * 新用户第一次点击巩固专区提示新栏目
     */
    public static final String KEY_SHOW_NEW_VOLUME = "KEY_SHOW_NEW_VOLUME";
    //上次请求广告时间
    public static final String KEY_LAST_REQUEST_BANNER = "key_last_request_banner";
    //上次请求星座时间
    public static final String KEY_LAST_REQUEST_CONSTELLATION = "key_last_request_constellation";
    //广告
    public static final String KEY_EXAM_LAST_REQUEST_BANNER = "KEY_EXAM_LAST_REQUEST_BANNER";
    //首页是否点击过学习资源
    public static final String KEY_IS_LEARNING_RESOURCE_CLICK = "KEY_IS_LEARNING_RESOURCE_CLICK";
    //新增是否点击过学习笔记
    public static final String KEY_IS_NEW_VOLUME = "KEY_IS_NEW_VOLUME";
    // 巩固第一次下载标志
    public final static String KEY_CONSOLIDATE_FIRST_DOWN_LOAD = "KEY_ENHANCE_FIRST_DOWN_LOAD";
    //第一次进入学习界面
    public static final String KEY_IS_FREE_VIDEO_BOX_NO_CLICK = "KEY_IS_FREE_VIDEO_BOX_NO_CLICK";
    //第一次进入视频列表提示是否关注"知学堂"公众号
    public static final String KEY_FIRST_TO_CHILD_LIST = "KEY_FIRST_TO_CHILD_LIST";
    // 第一次下载标志
    public final static String KEY_ENHANCE_FIRST_DOWN_LOAD = "KEY_ENHANCE_FIRST_DOWN_LOAD";
    //是否是家长分享重复点击
    public static final String FORBID_VIP_SHARE_TO_FORUM = "FORBID_VIP_SHARE_TO_FORUM";

    public static final String IS_SHOW_ONLINE_SERVICE = "IS_SHOW_ONLINE_SERVICE";

    public static final String KEY_HAS_CLICK_ZHIXUEBAO_EVALUATION = "KEY_HAS_CLICK_ZHIXUEBAO_EVALUATION";
    //理综诊断报告单科分析投屏弹窗是否已被关闭
    public static final String KEY_SCORE_ANALYSIS_DIALOG = "KEY_SCORE_ANALYSIS_DIALOG";
    /**
     * 进入加强学习后，学习成果接口返回是否成功的Flag，true为成功，false为失败
     */
    public static final String KEY_IMPROVE_STUDY_DIALOG = "KEY_IMPROVE_STUDY_DIALOG";

    //是否首次显示投屏弹窗
    public static final String KEY_MY_ZXB_DIALOG = "KEY_MY_ZXB_DIALOG";

    //第一次还没投屏过
    public static final String KEY_HAS_SHOW_SINGLE_SUBJECT_VIP_DIALOG = "KEY_HAS_SHOW_SINGLE_SUBJECT_VIP_DIALOG";

    //vip 详情页 -- 上次支付购买是否成功
    public static final String KEY_LAST_PAY_SUCCESS_TIME = "KEY_FIRST_TO_CHILD_LIST";

    //月付VIP提示绑定手机
    public static final String KEY_SHOW_MONTH_VIP = "KEY_SHOW_MONTH_VIP";
    //智学宝消费券
    public static final String KEY_SHOW_PAY_ZXB_VOUCHER = "KEY_SHOW_PAY_ZXB_VOUCHER ";

    public static final String KEY_CURRENT_QUESTION_MODE_IS_DAY_MODE = "key_current_question_mode_is_day_mode";  //当前gridview控件样式 是否为白色
    public static final String KEY_CURRENT_STUDY_FONT_MODE = "key_current_study_font_mode";
    public static final String VALUE_FONT_MODE_SMALL = "value_font_mode_small";
    public static final String VALUE_FONT_MODE_MIDDLE = "value_font_mode_middle";
    public static final String VALUE_FONT_MODE_BIG = "value_font_mode_big";

    /**
     * 公用下载
     **/
    public static final String KEY_EXPORT_EXAMID = "key_export_examid"; //要下载的pdf报告的examid
    public static final String KEY_EXPORT_USERID = "key_export_userid"; //要下载的pdf报告的用户id
    public static final String KEY_EXPORT_PDFNAME = "key_export_pdfname"; //要下载的pdf报告的报告名称
    public static final String KEY_EXPORT_DOWNLOAD_URL = "key_export_download_url";// 要下载的pdf下载地址

    /**
     * 登录
     **/
    // 登录类型 1：教务  2：手机号  3智学网
    public final static String KEY_LOGIN_TYPE = "key_login_type";
    // 登录状态 0 未登录 1已登录
    public final static String KEY_LOGIN_STATUS = "key_login_status";
    // 密码番号或手机号 密码
    public final static String KEY_StudentNumber = "key_StudentNumber";
    /**
     * The only key that getString and commit(String, String) encrypt and decrypt. Changing its
     * string would leave ciphertext saved under the old key unreachable.
     */
    public final static String KEY_StudentPwd = "key_StudentPwd";

    // 上一次填写的密码
    public final static String KEY_LAST_SAVED_PWD = "key_isCheck";


    public final static String KEY_Version = "key_Version"; // 版本号
    public final static String KEY_Token = "key_token"; // token
    public final static String KEY_StudentLoginUrl = "key_StudentLoginUrl";// 登录url

    public final static String KEY_LOGIN_OTHER_UID = "key_login_other_uid";
    public final static String KEY_LOGIN_OTHER_OPENID = "key_login_other_openid";


    /**
     * 首页
     */

    public static final String SHOW_PAY_VIP_CARD = "SHOW_PAY_VIP_CARD";
    public static final String SHOW_NOVIP_INTRODUCTION = "SHOW_NOVIP_INTRODUCTION";
    //全国
    public final static String KEY_IGNOER_APP_VERSION_CODE = "KEY_IGNOER_APP_VERSION_CODE";
    //河北,内蒙古自动升级
    public final static String KEY_OTHER_LOGIN_APP_VERSION_CODE = "KEY_OTHER_LOGIN_APP_VERSION_CODE";


    //是否显示作业批改
    public static final String KEY_IS_HOME_WORK = "KEY_IS_HOME_WORK";

    public final static String KEY_APP_VERSION_CHANGE = "key_version_change";

    /**
     * A boolean constant fixed at false, not a key string, so it cannot be passed as a key to the
     * accessors above. The same holds for the next line.
     */
    public static final boolean KEY_IS_LATER_VIP_REMIND = false;
    public static final boolean KEY_IS_LAST_VIP_REMIND = false;
    /**
     * 语音战场更新二维码配置
     */
    public static final String KEY_QQ_URL = "key_qq_url";

    public final static String KEY_IS_FIRST_LOGIN = "KEY_IS_FIRST_LOGIN";

    /**
     * 是否显示电子书入口
     */
    public static final String IS_SHOW_EBOOK_ENTRY = "IS_SHOW_EBOOK_ENTRY";

    /**
     * 是否去除错题本模块
     */
    public static final String IS_HIDE_ERRORBOOK = "IS_HIDE_ERRORBOOK";
    public static final String IS_HIDE_EXAM_ANALYSIS = "IS_HIDE_EXAM_ANALYSIS";

    /**
     * 上次上报通讯录的时间
     */
    public static final String KEY_LAST_GUESS_TIME = "KEY_LAST_GUESS_TIME";
    /**
     * 通讯录上报冻结时间
     */
    public static final String KEY_GUESS_FREEZE_TIME = "KEY_GUESS_FREEZE_TIME";
    /**
     * 一键涂卡提示
     */
    public static final String KEY_SHOW_SHEET_SCAN_GUIDE = "key_show_sheet_scan_guide";
    /**
     * 一键涂卡上传提示弹窗
     */
    public static final String KEY_SHOW_SHEET_SCAN_UPLOAD_DIALOG = "key_show_sheet_scan_upload_dialog";
    /**
     * 标记痕迹统一前缀
     */
    public static final String KEY_MARKING_TRACE_PREFIX = "key_marking_trace_prefix";

    //加强学习
    public static final String KEY_IS_NEW_CONSOLIDATE_VOLUME = "KEY_IS_NEW_VOLUME";
    public static final String KEY_GUESS_VERSION = "guess_version";

    //应用宝显示 互联网+ 二维码
    public final static String IS_SHOW_TIFENBAO_QRCODE = "IS_SHOW_TIFENBAO_QRCODE";

    /**
     * 智学报排行榜报告/滑动到第二页
     */
    public static final String getPaperDataForHttp = "getPaperDataForHttp";//加载scrollview报告
    /**
     * These method-named strings are ordinary keys like the rest. This class gives them no special
     * handling.
     */
    public static final String getChangTrend = "getChangTrend";    //历次考试均分变化趋势
    public static final String getExamDifficulty = "getExamDifficulty";//考试难度
    public static final String getLostTopics = "getLostTopics";  //易失分题目
    public static final String getScoreDistribution = "getScoreDistribution";    //成绩分布
    public static final String getSimilarTopicsByTopic = "getSimilarTopicsByTopic";//获取同类相似题
    public static final String getPaperExamOutline = "getPaperExamOutline";//获取课程大纲
    public static final String getCompositionReview = "getCompositionReview";
    public static final String getTopTen = "getTopTen";

    /**
     * 智学报参考资料相关
     */
    public static final String getIntroduction = "getIntroduction";//包头介绍（获取系统对当前试卷分析建议）

    public static final String getPocketGuide = "getPocketGuide";//随身指南


    /**
     * 智学报加强学习相关
     */
    public static final String getAdvantageSubjectInfo = "getAdvantageSubjectInfo";//应试心得
    public static final String getKnowledgeVideosTutorial = "getKnowledgeVideosTutorial";
    public static final String getScoreGap = "getScoreGap";//获取分差
    public static final String getExamTopicImprove = "getExamTopicImprove";
    public static final String getWrongTopics = "getWrongTopics";//易错知识点
    public static final String getLostScoreInfo = "getLostScoreInfo";//失分较大知识点
    public static final String getLearnKnowledgeDetail = "getLearnKnowledgeDetail";
    public static final String getExamOutline = "getExamOutline";

    /**
     * 智学报能力提升相关
     */
    public static final String getUserLevel = "getUserLevel";  //智学分
    public static final String getRatioContrast = "getRatioContrast";  //各模块得分比率对比
    public static final String getExamSubjectSummary = "getExamSubjectSummary";  //各模块得分比率对比
    public static final String getUserSubjectKnowledgeRatio = "getUserSubjectKnowledgeRatio";  //雷达
    public static final String getUserSubjectKnowledgeCategory = "getUserSubjectKnowledgeCategory";  //雷达其他


    public static final String KEY_USE_API_GATEWAY = "key_user_api_gateway";//是否触发了n-api网关
    public static final String KEY_HAS_SHOW_JOIN_QQ = "key_has_show_join_qq";

    //投屏界面样本文案
    public final static String KEY_SPLASH_POSITION = "key_splash_position";

    /**
     * PaperMask 控制台下载智学宝
     */
    public static final String NEW_PAPER_MASK_EXPORT_REPORT = "NEW_PAPER_MASK_EXPORT_REPORT";
    public static final String PAPER_MASK_CONSOLE_ZXB = "PAPER_MASK_CONSOLE_ZXB";

}

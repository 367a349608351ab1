/*
 * Helpers for question screens. They classify question categories by fixed codes, check whether
 * the current sub-question has an answer, pack chosen option indices into a bit mask, store
 * settings in the homework_config preferences file and compare time strings. isUserAnswered builds
 * on isSingleChoice and isMultiChoice, and isSubjective accepts every code those two reject.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;

import java.util.List;

public class StudyUtils {

    public enum ActivityType {
        STUDY, // 学习主体部分界面
        PARSE, // 解析界面
        REFERENCE // 资料详情界面
    }

    /*
     * @Description 当前题是否已经作答
     *
     * @Param topic : 当前题
     * @Return
     */
    public static boolean isUserAnswered(CommonTopic topic) {
        // Starts as answered and is cleared by the check for the topic's category. It reads the
        // sub-topic at getSubTopicIndex, so that index must be in range.
        boolean isAnswered = true;
        CommonSubTopic subTopic = topic.getSubTopics().get(topic.getSubTopicIndex());
        if (StudyUtils.isSingleChoice(topic.getSection().getCategoryCode())) { // 单选题
            // For single choice, a negative answer index means nothing was picked yet.
            if (subTopic.getUserAnswerIndex() < 0) {
                isAnswered = false;
            }
        } else if (StudyUtils.isMultiChoice(topic.getSection().getCategoryCode())) {// 多选题
            if (subTopic.getUserAnswerIndexArray().size() <= 0) {
                isAnswered = false;
            }
        } else {
            // Any other category counts as answered when it has either an answer URL or answer
            // text.
            if (TextUtils.isEmpty(subTopic.getUserAnswerUrl()) && TextUtils.isEmpty(subTopic.getTextUserAnswer())) {
                isAnswered = false;
            }
        }
        return isAnswered;
    }

    public static final String ANCHOR = "anchor";
    public static final String LEARN = "learn";

    public static final String IS_LATEXLOAD = "isLatexLoad";
    public static final String IS_STSUPLOAD = "isSTSUpload";

    /**
     * 是否为重做/补做题standby:为重做/补做
     */
    public static final String RETEST_TOPIC_TYPE = "reTest";

    public static final int MINUTE_1 = 60;
    public static final int MINUTE_5 = MINUTE_1 * 5;

    // 作答结果类型
    public static final String RESULTTYPE_CORRECT = "CORRECT"; // 正确
    public static final String RESULTTYPE_WRONG = "WRONG";// 错误
    public static final String RESULTTYPE_HALFCORRECT = "HALFCORRECT";// 半对
    public static final String RESULTTYPE_UNKNOWN = "UNKNOWN";// 未知

    /*
     * 题源属性
     */
    public static final String TOPIC_SOURCE = "1"; // 题源
    public static final String TOPIC_EXERCISE = "2"; // 练习

    public static boolean isCloze(String sectionCode) {
        return "030405".equals(sectionCode);
    }

    public static boolean isSingleChoice(String categoryCode) {
        return "00".equals(categoryCode);
    }

    public static boolean isMultiChoice(String categoryCode) {
        // isSubjective lists the same three codes, so a new choice code has to be added in both
        // places.
        return "01".equals(categoryCode)
                || "03".equals(categoryCode);
    }

    public static boolean isSubjective(String categoryCode) {
        return !"00".equals(categoryCode)
                && !"01".equals(categoryCode)
                && !"03".equals(categoryCode);
    }

    /**
     * Sets bit i for each index i, so [0, 2] gives 1 | 4 = 5. A repeated index changes nothing,
     * and an empty list gives 0. Java uses only the low five bits of an int shift, so index 32
     * sets the same bit as index 0.
     */
    public static int calAnswerValue(List<Integer> list) {
        int value = 0;
        for (int index : list) {
            value |= (1 << index);
        }
        return value;
    }

    public static final String PREFERENCE_NAME = "homework_config"; // 作业配置文件

    public static void putValue(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread; its success flag is not checked.
        editor.commit();
    }

    public static void putValue(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * SharedPreferences throws ClassCastException when the key was stored with another type, so
     * each key must be read with the type it was written with.
     */
    public static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static boolean isTimeOver(String strNowTime, String strEndTime) {
        String format = DateTimeUtils.DateFormater.SS.getValue();
        long nowTime;
        // An empty or null now-string means the current time. That time is formatted with the same
        // SS pattern and parsed back, so both sides go through the same conversion.
        if (TextUtils.isEmpty(strNowTime)) {
            nowTime = DateTimeUtils.convert2long(DateTimeUtils.getLongDateToString(format, System.currentTimeMillis()),
                    format);
        } else {
            nowTime = DateTimeUtils.convert2long(strNowTime, format);
        }
        long endTime = DateTimeUtils.convert2long(strEndTime, format);
        // Equal times already count as over.
        return (nowTime >= endTime);
    }

    public static long getLeftTime(String strNowTime, String strEndTime) {
        String format = DateTimeUtils.DateFormater.SS.getValue();
        long nowTime;
        if (!TextUtils.isEmpty(strNowTime)) {
            nowTime = DateTimeUtils.convert2long(strNowTime, format);
        } else {
            nowTime = DateTimeUtils.convert2long(DateTimeUtils.getLongDateToString(format, System.currentTimeMillis()),
                    format);
        }
        long endTime = DateTimeUtils.convert2long(strEndTime, format);
        // The result is positive while the end lies ahead and negative once it has passed, in
        // whatever unit convert2long returns.
        return (endTime - nowTime);
    }
}

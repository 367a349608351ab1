/*
 * Each tracking call becomes one report through report, which adds the fixed module key and
 * swallows any exception, so a screen never fails because of tracking. Code-named methods pass the
 * caller's code as the action, and the rest use fixed action names. Extra data goes in a string
 * map that info builds from alternating keys and values, or null when an action has none.
 */
package com.iflytek.elpmobile.pocket.ui.utils;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage tracking of the pocket module: each call reports one action to the framework's action
 * log (LogInfoClient) under the module key "kdkt". Actions that callers name by a numeric code
 * keep that code; the others are reported under a descriptive action name.
 */
public final class PocketTrackUtils {

    /**
     * Module key sent with every action.
     */
    private static final String MODULE = "kdkt";

    private PocketTrackUtils() {
    }

    /**
     * Single exit of every public method; info may be null.
     */
    private static void report(String action, Map<String, String> info) {
        try {
            LogInfoClient.getInstance().report(MODULE, action, info);
        } catch (Exception e) {
            // tracking must never break the screen that reports
            e.printStackTrace();
        }
    }

    /**
     * Reads the arguments as key, value pairs, and an odd last key is dropped, so info("a", "1",
     * "b") gives {a=1}. A repeated key keeps its last value, and null values are stored as given.
     */
    private static Map<String, String> info(String... keyValues) {
        Map<String, String> info = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            info.put(keyValues[i], keyValues[i + 1]);
        }
        return info;
    }

    /** An action with a numeric code. */
    public static void trackEvent(String code) {
        // Sends the code with no map, which is the same report that trackPageShow makes.
        report(code, null);
    }

    /** An action with a numeric code and a value. */
    public static void trackEventValue(String code, String value) {
        report(code, info("value", value));
    }

    /** A page shown, by numeric code. */
    public static void trackPageShow(String code) {
        report(code, null);
    }

    /** An action on a page with a value (e.g. the time spent there). */
    public static void trackPageEvent(String code, String page, String value) {
        // Either argument may be null; the HashMap keeps the key with a null value.
        report(code, info("page", page, "value", value));
    }

    /** A click of a given type with a value. */
    public static void trackClick(String code, String type, String value) {
        // Same shape as trackPageEvent, with "type" in place of "page".
        report(code, info("type", type, "value", value));
    }

    /** A click on a course. */
    public static void trackClickEvent(String code, String courseId, String value) {
        report(code, info("courseId", courseId, "value", value));
    }

    public static void trackPaySuccess(String courseIds, String orderId, boolean fromTrolley) {
        // The flag is sent as the text "true" or "false", because the map holds strings only.
        report("pay_success", info("courseIds", courseIds, "orderId", orderId, "fromTrolley", String.valueOf(fromTrolley)));
    }

    public static void trackVoucherClick(String orderId, String voucherId) {
        // Both ids are sent as given; nothing here checks them.
        report("voucher_click", info("orderId", orderId, "voucherId", voucherId));
    }

    /** A subject's papers are still being saved. */
    public static void reportPending(String savePath, String subjectCode, String id, String path) {
        // Both paths are sent as plain text; nothing here checks that they exist.
        report("subject_pending", info("savePath", savePath, "subjectCode", subjectCode, "id", id, "path", path));
    }

    /** A subject's papers are saved. */
    public static void reportFinished(String subjectCode, String path) {
        // Pairs with reportPending through subjectCode, but the two are separate actions.
        report("subject_finished", info("subjectCode", subjectCode, "path", path));
    }

    public static void trackBanner(String bannerId) {
        report("banner", info("bannerId", bannerId));
    }

    public static void trackBuryLog(String courseId) {
        report("bury_log", info("courseId", courseId));
    }

    public static void trackBuy(String courseId) {
        report("buy", info("courseId", courseId));
    }

    public static void trackCopyWxCode(String orderId) {
        report("copy_wx_code", info("orderId", orderId));
    }

    public static void trackCourseView(String courseId) {
        report("course_view", info("courseId", courseId));
    }

    public static void trackGrowthClick(String type) {
        report("growth_click", info("type", type));
    }

    public static void trackJoinQQGroup(String courseId) {
        report("join_qq_group", info("courseId", courseId));
    }

    public static void trackLessonOpen(String courseId) {
        report("lesson_open", info("courseId", courseId));
    }

    /**
     * courseIds is passed as one text, as trackPaySuccess also sends it.
     */
    public static void trackPayPageOpened(String courseIds) {
        report("pay_page_opened", info("courseIds", courseIds));
    }

    public static void trackShare(String courseId) {
        report("share", info("courseId", courseId));
    }

    public static void onEnterMyCourse() {
        // Actions from here on carry no map, only their fixed name.
        report("enter_my_course", null);
    }

    public static void onOrderLogisticsShown() {
        report("order_logistics_shown", null);
    }

    public static void trackBindChild() {
        report("bind_child", null);
    }

    public static void trackCoinConvertClick() {
        report("coin_convert_click", null);
    }

    public static void trackCourseCalendarClick() {
        report("course_calendar_click", null);
    }

    public static void trackDeleteDownloadedPlayback() {
        report("delete_downloaded_playback", null);
    }

    public static void trackDownloadPlayback() {
        report("download_playback", null);
    }

    public static void trackEnter() {
        // Reported as super_scholar_enter, not under the method's name.
        report("super_scholar_enter", null);
    }

    public static void trackHandoutDownload() {
        report("handout_download", null);
    }

    public static void trackMyCoinOpen() {
        report("my_coin_open", null);
    }

    public static void trackMySuperScholarOpen() {
        report("my_super_scholar_open", null);
    }

    public static void trackPlayLocalPlayback() {
        report("play_local_playback", null);
    }

    public static void trackRecommendCourseClick() {
        report("recommend_course_click", null);
    }

    public static void trackSearchClick() {
        report("search_click", null);
    }

    public static void trackSelectPayCourse() {
        report("select_pay_course", null);
    }

    public static void trackSimpleSelect() {
        report("simple_select", null);
    }

    public static void trackSpecialCourse() {
        report("special_course", null);
    }

    public static void trackSubmitClick() {
        // Reported as sun_photo_submit_click.
        report("sun_photo_submit_click", null);
    }

    public static void trackSunPhotoClick() {
        report("sun_photo_click", null);
    }

    public static void trackTitleClick() {
        // Reported as super_scholar_title_click.
        report("super_scholar_title_click", null);
    }

    public static void trackTrolleyClick() {
        report("trolley_click", null);
    }

    public static void trackTrolleyEntry() {
        report("trolley_entry", null);
    }

    public static void trackUnionCoursePay() {
        report("union_course_pay", null);
    }

    public static void trackVoucherSeeClick() {
        // Last of the fixed-name actions; a new action needs its own method calling report with
        // its own name.
        report("voucher_see_click", null);
    }
}

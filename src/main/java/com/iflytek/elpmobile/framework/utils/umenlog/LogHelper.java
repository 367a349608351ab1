/*
 * Sends user-action events to the Umeng MobclickAgent analytics API, grouped by feature into
 * static nested classes. Each method builds a string-to-string attribute map, or passes null, and
 * hands it with a fixed event id to appendLog, which picks the matching MobclickAgent overload. A
 * few methods add user state read from UserManager inside try blocks, so a failed lookup drops
 * only that attribute and the event is still sent. ZXB.log takes a URL string produced by
 * JavaScript and pulls an event id and attribute pairs out of it. All methods are static and the
 * class has no fields, so calls can come in any order.
 */
package com.iflytek.elpmobile.framework.utils.umenlog;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.DateTimeUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作日志记录帮助类 用于封装不同操作日志
 */
public class LogHelper {

    /**
     * 记录一般类型日志
     * @param context
     * @param opCode 操作码
     * @param params_value HashMap<key, value> 对应的key和其取值的集合 （若不需要记录其他参数，直接传入null即可）
     */
    static void appendLog(Context context, String opCode, Map<String, String> params_value) {
        // A null map sends a bare event through the two-argument onEvent. An empty but non-null
        // map, which many callers below pass, still goes through the three-argument overload, only
        // with no attributes in it.
        if (params_value==null)
            MobclickAgent.onEvent(context, opCode);
        else {
            // The map is passed on unchanged; each key becomes an attribute of the event recorded
            // under opCode.
            MobclickAgent.onEvent(context, opCode, params_value);
        }
    }
    /**
     * 记录需要做计算的日志
     * @param context
     * @param opCode 操作码
     * @param params_value HashMap<key, value> 对应的key和其取值的集合
     * @param value 累积数值
     */
    static void appendLogWithCompute(Context context, String opCode, Map<String, String> params_value, int value) {
        // onEventValue attaches the integer value to the event along with the attribute map, so
        // the event carries a number as well as being counted; params_value is passed straight
        // through, including null.
        MobclickAgent.onEventValue(context, opCode, params_value, value);
    }

    /**
     * 操作日志记录-热修复
     *
     */
    public static final class Tinker
    {
        /**
         * Each Tinker method records one boolean outcome under the attribute isSuccess, stored as
         * the string "true" or "false" produced by String.valueOf. The four methods differ only in
         * the event id, K1000 through K1003, one per step.
         */
        public static void reportTinkerQueryResult(Context context, boolean isSuccess) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("isSuccess", String.valueOf(isSuccess));
            appendLog(context, "K1000", params_values);
        }
        public static void reportTinkerDownloadResult(Context context, boolean isSuccess) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("isSuccess", String.valueOf(isSuccess));
            appendLog(context, "K1001", params_values);
        }
        public static void reportTinkerPatchResult(Context context, boolean isSuccess) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("isSuccess", String.valueOf(isSuccess));
            appendLog(context, "K1002", params_values);
        }
        public static void reportTinkerLoadResult(Context context, boolean isSuccess) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("isSuccess", String.valueOf(isSuccess));
            appendLog(context, "K1003", params_values);
        }
    }

    /**
     * Events with ids in the FD24 and FD25 ranges, plus a parser for event URLs built in
     * JavaScript pages. Many methods here pass an empty, non-null map, so they reach the map
     * overload of appendLog rather than the bare one.
     */
    public static final class ZXB
    {
        public static void enterScoreAnalysis(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24001", params_values);
        }
        public static void clickReport(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24002", params_values);
        }
        /**
         * from is stored as given, even when null or empty. enterVipIntroduce and clickPay instead
         * leave out an empty source.
         */
        public static void clickTopicParse(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD24003", params_values);
        }
        public static void enterImproveStudy(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24004", params_values);
        }
        public static void clickVideo(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24005", params_values);
        }

        /**
         * The event ids in this class do not follow declaration order: this method sends FD24018
         * and the next one FD24020. Find an event by its id, not by where it sits.
         */
        public static void clickPaperEnchanced(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24018", params_values);
        }

        public static void clickPKArena(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24020", params_values);
        }

        public static void clickMissionPass(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24014", params_values);
        }

        public static void clickExamParseOuter(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24021", params_values);
        }

        public static void clickExamParseInner(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24022", params_values);
        }

        public static void clickExamPaperOuter(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24023", params_values);
        }

        public static void clickExamPaperInner(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24024", params_values);
        }

        public static void clickSpecialPratice(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24019", params_values);
        }
        public static void clickPreReport(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24007", params_values);
        }
        /**
         * TextUtils.isEmpty is true for both null and "", so the from attribute appears only when
         * a source string is given. Otherwise the event goes out with an empty map.
         */
        public static void enterVipIntroduce(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            if(!TextUtils.isEmpty(from)) {
                params_values.put("from", from);
            }
            appendLog(context, "FD24008", params_values);
        }
        public static void clickDetail(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24009", params_values);
        }
        /**
         * type is always stored, even when null, while from goes through the same empty check as
         * in enterVipIntroduce. For example, clickPay(ctx, t, "") sends only the type attribute.
         */
        public static void clickPay(Context context, String type, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("type", type);
            if(!TextUtils.isEmpty(from)) {
                params_values.put("from", from);
            }
            appendLog(context, "FD24010", params_values);
        }
        /**
         * The parameter is spelled evalutation but the attribute key is evaluation. Event FD11019
         * in ExamReport uses the same key.
         */
        public static void evaluation(Context context, String evalutation) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("evaluation", evalutation);
            // Inside LogHelper the simple name Exception refers to the nested LogHelper.Exception
            // class, so every catch in this file names java.lang.Exception in full. A failure
            // anywhere in the lookup chain, including a NullPointerException if getStudentInfo
            // returns null, only leaves out viplevel; the evaluation is still logged.
            try {
                // The vip level is turned into its string form with String.valueOf. Any exception
                // is caught, which puts this key in the map only when the whole chain succeeds.
                params_values.put("viplevel", String.valueOf(UserManager.getInstance().getStudentInfo().getVipLevel()));
            } catch (java.lang.Exception e) {
            }
            appendLog(context, "FD24011", params_values);
        }
        public static void clickFunction(Context context, String function) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("function", function);
            appendLog(context, "FD24012", params_values);
        }
        /**
         * Passing null instead of an empty map sends a bare event through the two-argument
         * onEvent.
         */
        public static void clickFriendPK(Context context) {
            appendLog(context, "FD24013", null);
        }
        /**
         * The role argument is stored under the key function, the same key clickFunction uses for
         * its argument.
         */
        public static void clickDetailContinueVip(Context context, String role) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("function", role);
            appendLog(context, "FD24015", params_values);
        }
        public static void clickNoUnderstand(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24016", params_values);
        }
        public static void clickZScoreBar(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24017", params_values);
        }
        public static void clickFriendScorePK(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD25001", params_values);
        }
        public static void clickPKPayNow(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD25007", params_values);
        }
        public static void clickTFBIntro(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD25008", params_values);
        }

        /**
         * This method and mainInputVipIntroduce pass null, so they send bare events.
         */
        public static void inputVipIntroduce(Context context) {
            appendLog(context,"FD25016",null);
        }

        public static void mainInputVipIntroduce(Context context) {
            appendLog(context,"FD25017",null);
        }

        /**
         * volumeOpenVip and volumeUpVip send FD24026 and FD24025 with empty maps, like most
         * parameterless ZXB events.
         */
        public static void volumeOpenVip(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24025", params_values);
        }

        public static void volumeUpVip(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD24026", params_values);
        }

        /**
         * 解析来自JS的日志地址: ...ZXBLogStamp/操作码?key=value&key=value
         */
        public static void log(Context context, String uriFromJS) {
            // The stamp may appear anywhere in the string; indexOf finds its first occurrence.
            // uriFromJS must be non-null, since calling indexOf on null throws.
            int logFlagIndex = uriFromJS.indexOf("ZXBLogStamp");
            // The string must go on for at least two characters after the stamp, one separator
            // plus at least one more, or nothing is logged. With the stamp being 11 characters,
            // "…ZXBLogStamp/" returns here while "…ZXBLogStamp/F" continues.
            if(logFlagIndex == -1 || uriFromJS.length() <= logFlagIndex+"ZXBLogStamp".length()+1)return;
            String uri = uriFromJS.substring(logFlagIndex+"ZXBLogStamp".length()+1);
            // Only the first "?" counts as the split between event id and parameters. If there is
            // none, the method returns without logging, even when an id is present.
            int separatorIndex = uri.indexOf("?");
            if(separatorIndex == -1)return;
            // In the trace above, separatorIndex is 7 and code is "FD25018", the text between the
            // separator and the "?".
            String code = uri.substring(0, separatorIndex);

            Map<String, String> params_values = new HashMap<String, String>();

            // Only this event id gets an extra viplevel attribute computed on the native side;
            // every other code carries just what the URL supplies.
            if(code.equals("FD25018")) {
                String viplevel = "";
                try {
                    // The level comes from getVipInfo(), not from getStudentInfo() as in
                    // evaluation, and is mapped to a text label instead of being sent as a number.
                    int vipLevel = UserManager.getInstance().getVipInfo().getVipLevel();
                    // The labels map 0, 1, 3 and 2 as written. Any other level, or an exception
                    // from the lookup, leaves viplevel at its empty initial value, which is still
                    // put into the map.
                    switch(vipLevel) {
                        case 0:
                            viplevel = "not_vip";
                            break;
                        case 1:
                            viplevel = "experience_vip";
                            break;
                        case 3:
                            viplevel = "silver_vip";
                            break;
                        case 2:
                            viplevel = "golden_vip";
                            break;
                    }
                } catch (java.lang.Exception e) {
                }
                // This is stored before the query is parsed, so a viplevel pair sent from
                // JavaScript replaces the computed label in the map.
                params_values.put("viplevel",viplevel);
            }

            // A URL that ends right after "?" skips parsing and sends the event with only the
            // attributes set above, an empty map for most codes.
            if(uri.length() > separatorIndex+1) {
                String params = uri.substring(separatorIndex+1);
                // The query is split on "&"; an empty segment, as in "a=1&&b=2", produces an empty
                // item that the length check below discards.
                String items[] = params.split("&");
                for (String item : items) {
                    // String.split drops trailing empty strings, so "a=" gives one element and
                    // "a=b=c" gives three, and both are skipped. Values are not URL-decoded, so
                    // "%20" is logged as written.
                    String[] kv = item.split("=");
                    if(kv.length != 2)continue;
                    // A repeated key keeps its last value: "a=1&a=2" logs a as "2".
                    params_values.put(kv[0],kv[1]);
                }
            }

            // The parsed code is sent as the event id as it stands, with no check against the ids
            // used elsewhere in this class.
            appendLog(context, code, params_values);
        }
    }

    /**
     * 操作日志记录-社区
     *
     */
    public static final class Community
    {
        /**
         * All Community methods pass null and so send bare events. Their ids run from FD23001 to
         * FD23008, not in declaration order.
         */
        public static void community_ask(Context context) {
            appendLog(context, "FD23001", null);
        }
        public static void community_xiaonei(Context context) {
            appendLog(context, "FD23004", null);
        }
        public static void community_zixun(Context context) {
            appendLog(context, "FD23005", null);
        }
        public static void community_jiaoyu(Context context) {
            appendLog(context, "FD23003", null);
        }
        public static void community_gonglue(Context context) {
            appendLog(context, "FD23002", null);
        }

        public static void community_activity(Context context) {
            appendLog(context, "FD23006", null);
        }

        public static void community_moment(Context context) {
            appendLog(context, "FD23007", null);
        }

        public static void community_follow(Context context) {
            appendLog(context, "FD23008", null);
        }
    }

    /**
     * 操作日志记录-预测报告
     *
     */
    public static final class PreReport
    {
        /**
         * Bare event. Only enterPreReport and the last three methods of this class pass a map.
         */
        public static void clickPreReportBanner(Context context) {
            appendLog(context, "FD22001", null);
        }

        /**
         * vip_status is "vip" when isVip() is true and "not_vip" otherwise. If UserManager throws,
         * the key is left out and the event is sent with an empty map.
         */
        public static void enterPreReport(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            try {
                String vip_status = "not_vip";
                if(UserManager.getInstance().isVip())vip_status = "vip";
                params_values.put("vip_status", vip_status);
            } catch (java.lang.Exception e) {
            }
            appendLog(context, "FD22002", params_values);
        }

        public static void clickPreReportPay(Context context) {
            appendLog(context, "FD22003", null);
        }

        public static void clickPreReportMore(Context context) {
            appendLog(context, "FD22004", null);
        }

        public static void clickPreReportCard(Context context) {
            appendLog(context, "FD22005", null);
        }

        public static void clickPreReportStudy(Context context) {
            appendLog(context, "FD22006", null);
        }

        public static void clickPreReportSort(Context context) {
            appendLog(context, "FD22007", null);
        }
        /**
         * Unlike the earlier parameterless methods of this class, clickPreLook, clickPreSilver and
         * clickPreGolden pass an empty map rather than null.
         */
        public static void clickPreLook(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD22008", params_values);
        }
        public static void clickPreSilver(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD22009", params_values);
        }
        public static void clickPreGolden(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD22010", params_values);
        }
    }

    /**
     * 好友
     *
     */
    public static final class Friends
    {
        /**
         * The three Friends methods send bare events FD21001 to FD21003.
         */
        public static void enterAddFriendsActivity(Context context) {
            appendLog(context, "FD21001", null);
        }

        public static void selectClass(Context context) {
            appendLog(context, "FD21002", null);
        }

        public static void enterApplyFriendsActivity(Context context) {
            appendLog(context, "FD21003", null);
        }
    }

    /**
     * 操作日志记录-家长角色
     *
     */
    public static final class Parent
    {
        /**
         * Bare event for FD19001.
         */
        public static void clickBindParnetButton(Context context) {
            appendLog(context, "FD19001", null);
        }
        /**
         * userid is read inside a try, while role and date are always added afterwards. A failed
         * user lookup therefore still logs the role and the current date string from
         * DateTimeUtils.
         */
        public static void chooseRole(Context context, String role) {
            Map<String, String> params_values = new HashMap<String, String>();
            try {
                params_values.put("userid", UserManager.getInstance().getStudentUserId());
            } catch (java.lang.Exception e) {
            }
            params_values.put("role", role);
            params_values.put("date", DateTimeUtils.getCurDateString());
            appendLog(context, "FD19002", params_values);
        }
        public static void clickParentRegister(Context context) {
            appendLog(context, "FD19003", null);
        }
    }

    /**
     * 操作日志记录-支付模块
     *
     */
    public static final class Pay
    {
        /**
         * The month value is stored verbatim under the upper-case key MONTH_VALUE.
         */
        public static void clickPayByMonth(Context context, String value) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("MONTH_VALUE", value);
            appendLog(context, "FD18017", params_values);
        }
        public static void clickHelpPay(Context context) {
            appendLog(context, "FD18018", null);
        }
        public static void clickHelpPaySuccess(Context context) {
            appendLog(context, "FD18019", null);
        }
        /**
         * The payment type goes under the Chinese key 支付方式 ("payment method"), the same key used
         * by enterPayFailed, clickRepayButton and OrderState.paySuccess. The entry point goes
         * under ENTER_FROM; both are stored even if null.
         */
        public static void clickPayButton(Context context, String payType, String enterFrom) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("支付方式", payType);
            params_values.put("ENTER_FROM", enterFrom);
            appendLog(context, "FD18001", params_values);
        }
        public static void clickBankTransferItem(Context context) {
            appendLog(context, "FD18002", null);
        }
        public static void enterPayHelp(Context context) {
            appendLog(context, "FD18003", null);
        }
        public static void dialCustomerServiceInPayHelp(Context context) {
            appendLog(context, "FD18004", null);
        }
        public static void updateUserPhoneNumInPayHelp(Context context) {
            appendLog(context, "FD18005", null);
        }
        /**
         * Records only the payment type; the customer-service and phone-update events that follow
         * carry no attributes.
         */
        public static void enterPayFailed(Context context, String payType) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("支付方式", payType);
            appendLog(context, "FD18006", params_values);
        }
        public static void dialCustomerServiceInPayFailed(Context context) {
            appendLog(context, "FD18007", null);
        }
        public static void updateUserPhoneNumInPayFailed(Context context) {
            appendLog(context, "FD18008", null);
        }
        public static void dialCustomerServiceInPayVip(Context context) {
            appendLog(context, "FD18009", null);
        }
        public static void clickRepayButton(Context context, String payType) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("支付方式", payType);
            appendLog(context, "FD18010", params_values);
        }
        public static void clickVipIntroduceVideoPlayBtn(Context context) {
            appendLog(context, "FD18011", null);
        }
        public static void enterPaymentActivity(Context context) {
            appendLog(context, "FD18012", null);
        }
        public static void clickGoPayFromPreReport(Context context) {
            appendLog(context, "FD18013", null);
        }
        public static void clickPayFromPreReport(Context context) {
            appendLog(context, "FD18014", null);
        }
        public static void clickGoPayFromRecommandVideo(Context context) {
            appendLog(context, "FD18015", null);
        }
        public static void clickPayFromRecommandVideo(Context context) {
            appendLog(context, "FD18016", null);
        }
        /**
         * Passes an empty map rather than null, unlike the other parameterless Pay methods.
         */
        public static void payFromBanner(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD18020", params_values);
        }
    }

    /**
     * 操作日志记录-PK模块
     *
     */
    public static final class PK
    {
        /**
         * The first five PK methods send bare events FD17001 to FD17005.
         */
        public static void enterPKArena(Context context) {
            appendLog(context, "FD17001", null);
        }
        public static void choosePKDefender(Context context) {
            appendLog(context, "FD17002", null);
        }
        public static void choosePKContent(Context context) {
            appendLog(context, "FD17003", null);
        }
        public static void clickStartPK(Context context) {
            appendLog(context, "FD17004", null);
        }
        public static void enterPKState(Context context) {
            appendLog(context, "FD17005", null);
        }
        /**
         * The caller's text is stored under finish_pk. sharePKResult and handlePKInvite each use
         * their own key, share_pk and handle_pk, rather than a shared one.
         */
        public static void finishPK(Context context, String text) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("finish_pk", text);
            appendLog(context, "FD17006", params_values);
        }
        public static void sharePKResult(Context context, String text) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("share_pk", text);
            appendLog(context, "FD17007", params_values);
        }
        public static void handlePKInvite(Context context, String text) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("handle_pk", text);
            appendLog(context, "FD17008", params_values);
        }
    }

    /**
     * 操作日志记录-首页
     *
     */
    public static final class HomePage
    {
        /**
         * All HomePage methods pass null and send bare events FD16001 to FD16005.
         */
        public static void enterFriendHomepage(Context context) {
            appendLog(context, "FD16001", null);
        }
        public static void praiseFriendHomepage(Context context) {
            appendLog(context, "FD16002", null);
        }
        public static void praiseMyHomepage(Context context) {
            appendLog(context, "FD16003", null);
        }
        public static void changeHomepageSurface(Context context) {
            appendLog(context, "FD16004", null);
        }
        public static void enterFriendList(Context context) {
            appendLog(context, "FD16005", null);
        }
    }

    /**
     * 操作日志记录-学习任务
     *
     */
    public static final class StudyTask
    {
        /**
         * The task name is logged as given under taskName.
         */
        public static void clickTask(Context context, String taskName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("taskName", taskName);
            appendLog(context, "FD15001", params_values);
        }
        /**
         * Same pattern as clickTask but with the source under from; the context parameter is just
         * named ctx here.
         */
        public static void enterStudyTaskActivity(Context ctx, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(ctx, "FD15002", params_values);
        }
    }

    /**
     * 操作日志记录-学情分析
     *
     */
    public static final class StudyAnalysis
    {
        /**
         * The source screen is stored under from, even when null.
         */
        public static void enterStudyAnalysis(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD14001", params_values);
        }
        /**
         * gotoStudyFromStudyAnalysis and saveFishSuccess send bare events.
         */
        public static void gotoStudyFromStudyAnalysis(Context context) {
            appendLog(context, "FD14002", null);
        }
        public static void saveFishSuccess(Context context) {
            appendLog(context, "FD14003", null);
        }
    }

    /**
     * 异常统计
     * Description: 捕获并记录异常信息
     */
    public static final class Exception
    {
        /**
         * The login name is read from preferences under key_StudentNumber, with an empty string as
         * the default, rather than from UserManager. It is sent together with the exam id so the
         * failing record can be identified.
         */
        public static void examHistoryDataException(Context context, String examId) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("loginName", PreferencesUtil.getString("key_StudentNumber", ""));
            params_values.put("examId", examId);
            appendLog(context, "FD13001", params_values);
        }
    }

    /**
     * 操作日志记录-每日任务
     */
    public static final class Mission
    {
        /**
         * The first four Mission methods each record the caller's source under from. The last four
         * send bare events.
         */
        public static void seeMissionList(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD12001", params_values);
        }
        public static void clickMissionKnowledge(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD12002", params_values);
        }
        public static void enterMissionAnswerActivity(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD12003", params_values);
        }
        public static void submitMissionAnswer(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD12004", params_values);
        }
        public static void clickMissionRank(Context context) {
            appendLog(context, "FD12005", null);
        }
        public static void clickChallengeRank(Context context) {
            appendLog(context, "FD12006", null);
        }
        public static void clickConfirmChallenge(Context context) {
            appendLog(context, "FD12007", null);
        }
        public static void clickRule(Context context) {
            appendLog(context, "FD12008", null);
        }
    }

    /**
     * 操作日志记录-测试报告
     *
     */
    public static final class ExamReport
    {
        /**
         * Subject names are stored under the Chinese key 学科名称 ("subject name"), shared by most
         * methods of this class.
         */
        public static void reportReadDone(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11001", params_values);
        }
        public static void enterExamParse(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11002", params_values);
        }
        /**
         * The knowledge point name goes under its own Chinese key, 知识点名称.
         */
        public static void clickKnowledge(Context context, String knowledgeName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("知识点名称", knowledgeName);
            appendLog(context, "FD11003", params_values);
        }
        /**
         * Carries two attributes, the subject name and the source under from.
         */
        public static void readReportExample(Context context, String subjectName, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            params_values.put("from", from);
            appendLog(context, "FD11004", params_values);
        }
        public static void clickMyVip(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11005", params_values);
        }
        /**
         * Sends a bare event; no attribute map is built here.
         */
        public static void gotoPractise(Context context, String knowledgeName) {
            appendLog(context, "FD11006", null);
        }
        public static void clickHowToDo(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11007", params_values);
        }
        public static void enterVipExamReport(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11008", params_values);
        }
        public static void enterFreeExamReport(Context context) {
            appendLog(context, "FD11009", null);
        }
        public static void enterFreeExamReportExampleSubject(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            appendLog(context, "FD11010", params_values);
        }
        public static void goPayFromFreeReport(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD11011", params_values);
        }
        public static void enterCalculatingReport(Context context) {
            appendLog(context, "FD11012", null);
        }
        public static void clickPriorityCheck(Context context) {
            appendLog(context, "FD11013", null);
        }
        public static void clickInviteParent(Context context) {
            appendLog(context, "FD11014", null);
        }
        /**
         * The share channel is stored under channel as passed.
         */
        public static void shareToParent(Context context, String channel) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("channel", channel);
            appendLog(context, "FD11015", params_values);
        }
        /**
         * is_gold_vip is "yes" or "no" from isGoldVip(). If UserManager throws, only the subject
         * name is sent.
         */
        public static void showRecommandVideo(Context context, String subjectName) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("学科名称", subjectName);
            try {
                params_values.put("is_gold_vip", UserManager.getInstance().isGoldVip() ? "yes" : "no");
            } catch (java.lang.Exception e) {
            }
            appendLog(context, "FD11016", params_values);
        }
        /**
         * Same is_gold_vip lookup as showRecommandVideo, but with no subject. A failed lookup
         * leaves an empty map.
         */
        public static void clickRecommandVideoThumbnail(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            try {
                params_values.put("is_gold_vip", UserManager.getInstance().isGoldVip() ? "yes" : "no");
            } catch (java.lang.Exception e) {
            }
            appendLog(context, "FD11017", params_values);
        }
        public static void playRecommandVideo(Context context) {
            appendLog(context, "FD11018", null);
        }
        public static void evaluationReport(Context context, String evaluation) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("evaluation", evaluation);
            appendLog(context, "FD11019", params_values);
        }
    }

    /**
     * 操作日志记录-订单状态统计
     *
     */
    public static final class OrderState
    {
        /**
         * OrderState events are mostly bare. Only paySuccess carries an attribute, the payment
         * type under 支付方式.
         */
        public static void waitToPay(Context context) {
            appendLog(context, "FD10001", null);
        }
        public static void paySuccess(Context context, String payType) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("支付方式", payType);
            appendLog(context, "FD10002", params_values);
        }
        public static void enterPayHistoryActivity(Context context) {
            appendLog(context, "FD10003", null);
        }
        public static void clickTrialButton(Context context) {
            appendLog(context, "FD10004", null);
        }
        public static void enterPaymentFromVipIntroductionAndClickPayButton(Context context) {
            appendLog(context, "FD10005", null);
        }
        public static void enterPaymentFromFreeExamReportAndClickPayButton(Context context) {
            appendLog(context, "FD10006", null);
        }
        public static void enterPaymentFromTopicParseAndClickPayButton(Context context) {
            appendLog(context, "FD10007", null);
        }
        public static void enterPaymentFromPayHistoryAndClickPayButton(Context context) {
            appendLog(context, "FD10008", null);
        }
        /**
         * Ids here do not follow declaration order: this method sends FD10010 and the next one
         * FD10009.
         */
        public static void enterPaymentFromPostColorPickerAndClickPayButton(Context context) {
            appendLog(context, "FD10010", null);
        }
        public static void repayInPayHistory(Context context) {
            appendLog(context, "FD10009", null);
        }
        public static void enterPaymentFromExampleVipReportAndClickPayButton(Context context) {
            appendLog(context, "FD10011", null);
        }
        public static void enterPaymentFromCouponDialogAndClickPayButton(Context context) {
            appendLog(context, "FD10012", null);
        }
        public static void enterPaymentFromMissionStudyVideo(Context context) {
            appendLog(context, "FD10013", null);
        }
        public static void clickDetailFromVipIntroduce(Context context) {
            appendLog(context, "FD10014", null);
        }
        /**
         * Both this method and Pay.clickHelpPay exist with different ids, FD10015 here and FD18018
         * there, so the enclosing class decides which event is sent.
         */
        public static void clickHelpPay(Context context) {
            appendLog(context, "FD10015", null);
        }
        public static void orderHasOrderAlready(Context context) {
            appendLog(context, "FD10016", null);
        }
    }

    /**
     * 操作日志记录-错题本
     *
     */
    public static final class ErrorBook
    {
        /**
         * The three ErrorBook methods send bare events FD09001 to FD09003.
         */
        public static void takePhoto(Context context) {
            appendLog(context, "FD09001", null);
        }
        public static void enterSmartLearningErrorBook(Context context) {
            appendLog(context, "FD09002", null);
        }
        public static void enterPhotoErrorBook(Context context) {
            appendLog(context, "FD09003", null);
        }
    }

    /**
     * 操作日志记录-学习-发现
     *
     */
    public static final class Discovery
    {
        /**
         * The three Discovery methods send bare events FD08001 to FD08003.
         */
        public static void enterConstellationQuestion(Context context) {
            appendLog(context, "FD08001", null);
        }
        public static void enterVideoStudy(Context context) {
            appendLog(context, "FD08002", null);
        }
        public static void enterComposition(Context context) {
            appendLog(context, "FD08003", null);
        }
    }

    /**
     * 解题锁屏
     *
     */
    public static final class Lockscreen
    {
        public static void enterLockscreenSetting(Context context) {
            appendLog(context, "FD06001", null);
        }
        /**
         * The switch state is stored as a fixed Chinese label, 开启 when isOpen is true and 关闭
         * otherwise, not as a boolean string.
         */
        public static void clickLockscreenSwitch(Context context, boolean isOpen) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("state", isOpen?"开启":"关闭");
            appendLog(context, "FD06002", params_values);
        }
        public static void completePermissionSetting(Context context) {
            appendLog(context, "FD06003", null);
        }
        public static void exerciseInLockscreen(Context context) {
            appendLog(context, "FD06004", null);
        }
    }

    /**
     * Score events FD07001 and FD07002. Entering the score page records its source under
     * enter_from, the key also used by Exam and PlayGround.
     */
    public static final class Score
    {
        public static void enterScorePage(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("enter_from", from);
            appendLog(context, "FD07001", params_values);
        }
        public static void clickDailySign(Context context) {
            appendLog(context, "FD07002", null);
        }
    }

    /**
     * 操作日志记录-设置
     *
     */
    public static final class Settins
    {
        /**
         * The only Settins event, sent bare.
         */
        public static void enterSettings(Context context) {
            appendLog(context, "FD05001", null);
        }
    }

    /**
     * 操作日志记录-我的
     *
     */
    public static final class Mine
    {
        /**
         * All Mine methods send bare events FD04001 to FD04005.
         */
        public static void diplomaWall(Context context) {
            appendLog(context, "FD04001", null);
        }
        public static void errorTopicsNote(Context context) {
            appendLog(context, "FD04002", null);
        }
        public static void enterTeacherNotice(Context context) {
            appendLog(context, "FD04003", null);
        }
        public static void enterMyPage(Context context) {
            appendLog(context, "FD04004", null);
        }
        public static void completeChangeHeadPortrait(Context context) {
            appendLog(context, "FD04005", null);
        }
    }

    /**
     * 操作日志记录-今日考试
     *
     */
    public static final class Exam
    {
        /**
         * showPocketGuide and click3X pass empty maps and send FD03015 and FD03016, the highest
         * ids in this class, even though they are declared first.
         */
        public static void showPocketGuide(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03015", params_values);
        }
        public static void click3X(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03016", params_values);
        }
        /**
         * The role argument is stored under subject, the key the next four methods use for their
         * subject name.
         */
        public static void clickQuestionCollectNo(Context context, String role) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", role);
            appendLog(context, "FD03009", params_values);
        }
        public static void viewScoreReport(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD03001", params_values);
        }
        public static void viewTestPaperAnalysis(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD03002", params_values);
        }
        public static void scoreAppeal(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD03003", params_values);
        }
        public static void scoreFlaunt(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD03004", params_values);
        }
        public static void scoreGuess(Context context) {
            appendLog(context, "FD03005", null);
        }
        public static void scoreCompare(Context context) {
            appendLog(context, "FD03006", null);
        }
        /**
         * The source goes under enter_from, as in enterExamPageFromScore.
         */
        public static void addFriends(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("enter_from", from);
            appendLog(context, "FD03007", params_values);
        }
        public static void enterExamPageFromScore(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("enter_from", from);
            appendLog(context, "FD03008", params_values);
        }
        /**
         * The last five Exam methods pass empty maps rather than null.
         */
        public static void pocketGuideApplyInstantly(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03010", params_values);
        }
        public static void pocketGuideClickOpen(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03011", params_values);
        }
        public static void clickExamReport(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03012", params_values);
        }
        public static void clickExamAnalysis(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03013", params_values);
        }
        public static void clickExamPaper(Context context) {
            Map<String, String> params_values = new HashMap<String, String>();
            appendLog(context, "FD03014", params_values);
        }
    }

    /**
     * 操作日志记录-学习-练习广场
     *
     */
    public static final class PlayGround
    {
        /**
         * The source is stored under enter_from even when null.
         */
        public static void enterPlayGround(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("enter_from", from);
            appendLog(context, "FD02001", params_values);
        }
        public static void browsePlayGround(Context context, String pageType) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("page_type", pageType);
            appendLog(context, "FD02002", params_values);
        }
        /**
         * anonymous is stored as a fixed Chinese label, 是 for true and 否 for false, next to the
         * page type.
         */
        public static void publishTalking(Context context, String pageType, boolean anonymous) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("page_type", pageType);
            params_values.put("anonymous", anonymous?"是":"否");
            appendLog(context, "FD02003", params_values);
        }
    }

    /**
     * 操作日志记录-学习-主页
     *
     */
    public static final class Study
    {
        /**
         * The subject is stored under subject, as in synchronousExercise below.
         */
        public static void smartRecommend(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD01001", params_values);
        }
        public static void synchronousExercise(Context context, String subject) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("subject", subject);
            appendLog(context, "FD01002", params_values);
        }
        /**
         * The next seven methods send bare events FD01003 to FD01009.
         */
        public static void changeTeachMaterialsGrade(Context context) {
            appendLog(context, "FD01003", null);
        }
        public static void changeTeachMaterialPress(Context context) {
            appendLog(context, "FD01004", null);
        }
        public static void clickTopRightMenu(Context context) {
            appendLog(context, "FD01005", null);
        }
        public static void clickCollection(Context context) {
            appendLog(context, "FD01006", null);
        }
        public static void clickPraciceHistory(Context context) {
            appendLog(context, "FD01007", null);
        }
        public static void enterWeekPractice(Context context) {
            appendLog(context, "FD01008", null);
        }
        public static void enterImproveScore(Context context) {
            appendLog(context, "FD01009", null);
        }
        /**
         * The last three Study methods record the caller's source under from for entering, opening
         * and submitting the exercise.
         */
        public static void enterSynchronousExercise(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD01010", params_values);
        }
        public static void enterSynchronousExerciseAnswer(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD01011", params_values);
        }
        public static void submitSynchronousExerciseAnswer(Context context, String from) {
            Map<String, String> params_values = new HashMap<String, String>();
            params_values.put("from", from);
            appendLog(context, "FD01012", params_values);
        }
    }
}

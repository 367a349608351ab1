/*
 * Maps the server's system configuration response onto fields through Gson, with SerializedName
 * linking each snake_case JSON key to a field. The class has no setters, so the fields are filled
 * by Gson's reflection and read through getters. Most settings stay as raw strings; the kdkt
 * switches are ints. The mobile_res_score_des value is itself JSON text: it is kept private and
 * parsed on demand into SystemScoreResDesBean entries. The class is Serializable, so a config can
 * be stored or passed whole.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class SystemConfigBean extends BaseRespone implements Serializable {

    @SerializedName("expire_days_remind")
    private String expireDaysRemind;

    @SerializedName("customer_service_phone")
    private String customerServicePhone;

    //ENG 1-90启动零售，2--启动知识点-词句一体化页面（暂无）--依照零售UI展示，3-大学课程-点读一体机页面（暂无）--依照零售UI展示
    @SerializedName("kdkt_link_switch")
    private int kdktLinkSwitch;

    //ENG 1-90启动零售，2--启动知识点-词句一体化页面（暂无）--依照零售UI展示，3-大学课程-点读一体机页面（暂无）--依照零售UI展示
    @SerializedName("kdkt_link_switch_mycourse")
    private int kdktLinkSwitchMyCourse;

    /**
     * If this key is absent from the JSON, the int keeps Java's default of 0, as do the other two
     * kdkt switches.
     */
    @SerializedName("kdkt_tab_switch")
    private int kdktTabSwitch;

    //参考得分详情上报
    @SerializedName("mobile_res_score_des")
    private String mobileResScoreDes;

    //隐私协议版本号
    @SerializedName("mobile_privacy_version")
    private String mobilePrivacyVersion;

    //投诉举报界面
    @SerializedName("mobile_edu_policy_control_android")
    private String mobileEduPolicyControl;

    //实人认证投诉弹框内容
    @SerializedName("mobile_official_user_complain_android")
    private String mobileOfficialUserComplain;

    //开屏广告时间
    @SerializedName("mobile_startup_countdown_time")
    private String mobileStartupCountdownTime;

    //是否触发实名校验
    @SerializedName("mobile_edu_real_name_validate_android")
    private String mobileRealNameValidate;

    //是否实名成功弹窗
    @SerializedName("mobile_edu_real_name_remind_android")
    private String mobileRealNameRemind;

    //实名成功弹窗内容
    @SerializedName("edu_real_name_remind_text")
    private String eduRealNameRemindText;

    /**
     * Kept as the raw string from the server, with no null guard, unlike eduRealNameRemindText.
     */
    @SerializedName("mobile_edu_comment_android")
    private String mobileEduComment;


    public String getExpireDaysRemind() {
        return expireDaysRemind;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    /**
     * A value of 0 here means the key was missing or zero. It falls outside the 1 to 3 codes
     * listed in the field's comment, so callers need a branch for it.
     */
    public int getKdktLinkSwitch() {
        return kdktLinkSwitch;
    }

    public int getKdktLinkSwitchMyCourse() {
        return kdktLinkSwitchMyCourse;
    }

    public int getKdktTabSwitch() {
        return kdktTabSwitch;
    }

    public String getMobilePrivacyVersion() {
        return mobilePrivacyVersion;
    }

    public String getMobileEduPolicyControl() {
        return mobileEduPolicyControl;
    }

    public String getMobileOfficialUserComplain() {
        return mobileOfficialUserComplain;
    }


    public String getMobileStartupCountdownTime() {
        return mobileStartupCountdownTime;
    }

    /**
     * Private, so the raw JSON text reaches callers only as the parsed list from
     * getSystemScoreResDesBeanData.
     */
    private String getMobileResScoreDes() {
        return mobileResScoreDes;
    }

    public String getMobileRealNameValidate() {
        return mobileRealNameValidate;
    }

    public String getMobileRealNameRemind() {
        return mobileRealNameRemind;
    }

    public String getMobileEduComment() {
        return mobileEduComment;
    }

    public String getEduRealNameRemindText() {
        // A null text is replaced by "" and stored, so the dialog content is never null for
        // callers.
        if (eduRealNameRemindText == null) {
            eduRealNameRemindText = "";
        }
        return eduRealNameRemindText;
    }


    /**
     * The anonymous TypeToken subclass keeps the full List<SystemScoreResDesBean> type, which
     * erasure would otherwise drop, so JsonUtils can build typed elements. The string is parsed
     * again on every call, so a caller that reads it often should keep the result.
     */
    public List<SystemScoreResDesBean> getSystemScoreResDesBeanData() {

        Type listType = new TypeToken<List<SystemScoreResDesBean>>() {
        }.getType();
        return JsonUtils.fromListJson(getMobileResScoreDes(), listType);
    }

    @Override
    public String toString() {
        // Lists every field except eduRealNameRemindText, with string values in single quotes and
        // null fields printed as null.
        return "SystemConfigBean{" +
                "expireDaysRemind='" + expireDaysRemind + '\'' +
                ", customerServicePhone='" + customerServicePhone + '\'' +
                ", kdktLinkSwitch=" + kdktLinkSwitch +
                ", kdktLinkSwitchMyCourse=" + kdktLinkSwitchMyCourse +
                ", kdktTabSwitch=" + kdktTabSwitch +
                ", mobileResScoreDes='" + mobileResScoreDes + '\'' +
                ", mobilePrivacyVersion='" + mobilePrivacyVersion + '\'' +
                ", mobileEduPolicyControl='" + mobileEduPolicyControl + '\'' +
                ", mobileOfficialUserComplain='" + mobileOfficialUserComplain + '\'' +
                ", mobileStartupCountdownTime='" + mobileStartupCountdownTime + '\'' +
                ", mobileRealNameValidate='" + mobileRealNameValidate + '\'' +
                ", mobileRealNameRemind='" + mobileRealNameRemind + '\'' +
                ", mobileEduComment='" + mobileEduComment + '\'' +
                '}';
    }
}

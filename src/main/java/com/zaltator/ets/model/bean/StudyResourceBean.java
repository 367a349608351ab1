/*
 * Gson maps the snake_case keys of each card onto these fields through @SerializedName. Only the
 * resource id, status and mobile have setters, so those are the only values the app can overwrite
 * after parsing.
 */
package com.zaltator.ets.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One e-card of the user (an item of ResourceListRes "data"): the card, its resource, and the
 * class and teacher it is bound to. class_id "-1" (or empty) = no class / no teacher bound.
 */
public class StudyResourceBean implements Serializable {

    @SerializedName("id")
    private String id;                  // e-card id
    /**
     * Unlike the other ids, this one is an int, so a non-numeric resource_id makes Gson's parse of
     * the whole answer fail.
     */
    @SerializedName("resource_id")
    private int mResId;
    @SerializedName("resource_name")
    private String mResTitle;
    @SerializedName("account")
    private String mCardAccount;
    @SerializedName("password")
    private String mCardPassword;
    @SerializedName("parent_account_id")
    private String parent_account_id;
    @SerializedName("expire_time")
    private String expire_time;
    private String status;
    private String mobile;              // phone the card is activated for
    @SerializedName("mobile_support")
    private int mobile_support;         // 1 = usable on the phone app
    @SerializedName("is_test")
    private int is_test;                // 1 = trial card
    @SerializedName("can_add_class")
    private int can_add_class;          // 1 = the card may join a class
    @SerializedName("class_id")
    private String class_id;
    @SerializedName("class_name")
    private String class_name;
    @SerializedName("grade_name")
    private String mGradName;
    @SerializedName("school_name")
    private String mSchoolName;
    @SerializedName("student_name")
    private String student_name;
    @SerializedName("student_number")
    private String mStudentNumName;
    @SerializedName("family_phone")
    private String mParentPhone;
    @SerializedName("teacher_name")
    private String mTeacherName;
    @SerializedName("teacher_cover")
    private String teacher_cover;

    public String getId() {
        return id;
    }

    public int getmResId() {
        return mResId;
    }

    public void setmResId(int mResId) {
        this.mResId = mResId;
    }

    public String getmResTitle() {
        return mResTitle;
    }

    public String getmCardAccount() {
        return mCardAccount;
    }

    public String getmCardPassword() {
        return mCardPassword;
    }

    public String getParent_account_id() {
        return parent_account_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Only exactly 1 gives true. An absent key leaves the int at 0, so it reads as false, as does
     * any other number. isTestEcard and canAddClass below follow the same rule.
     */
    public boolean isMobile_support() {
        return mobile_support == 1;
    }

    public boolean isTestEcard() {
        return is_test == 1;
    }

    public boolean canAddClass() {
        return can_add_class == 1;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getmGradName() {
        return mGradName;
    }

    public String getmSchoolName() {
        return mSchoolName;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getmStudentNumName() {
        return mStudentNumName;
    }

    public String getmParentPhone() {
        return mParentPhone;
    }

    public String getmTeacherName() {
        return mTeacherName;
    }

    public String getTeacher_cover() {
        return teacher_cover;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an absent class_id counts as unbound. For
     * example, "-1" gives false and "12" gives true. Only class_id is tested, so the teacher name
     * and cover may be filled or empty either way.
     */
    public boolean isBindTeacher() {
        return !TextUtils.isEmpty(class_id) && !"-1".equals(class_id);
    }
}

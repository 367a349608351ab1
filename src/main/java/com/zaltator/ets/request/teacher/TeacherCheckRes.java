/*
 * Carries the teacher answer on top of the BaseRespone fields. The six fields have getters only
 * and are filled from JSON keys of the same names, so a missing key leaves its field null.
 */
package com.zaltator.ets.request.teacher;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * A teacher found by phone (m/teacher/check) or joined: {"name","phone","cover" (picture URL),
 * "city","school_name","class_name"}.
 */
public class TeacherCheckRes extends BaseRespone implements Serializable {

    private String name;
    private String phone;
    private String cover;
    private String city;
    private String school_name;
    private String class_name;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCover() {
        return cover;
    }

    public String getCity() {
        return city;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getClass_name() {
        return class_name;
    }
}

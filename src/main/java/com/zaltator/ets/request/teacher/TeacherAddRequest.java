/*
 * Collects the join parameters through setters, which must run before setParams turns the fields
 * into request parameters. resource_id, phone and the token are always added. Each other field is
 * added only when it is non-null.
 */
package com.zaltator.ets.request.teacher;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Joins the user's card (resource_id) to a teacher's class: the teacher's phone and the class
 * (class_id, or class_name), with the student's name, number and a parent's phone when given.
 * Answers the teacher as TeacherCheckRes.
 */
public class TeacherAddRequest extends BaseRequest<TeacherCheckRes> {

    /**
     * An int defaults to 0, so an id that was never set goes out as "0" instead of being left out.
     */
    private int resource_id;
    private String phone;
    private String class_id;
    private String class_name;
    private String student_name;
    private String student_number;
    private String family_phone;

    public TeacherAddRequest(Context context) {
        super(context);
    }

    @Override
    protected String setRequestPath() {
        return "m/teacher/add";
    }

    @Override
    protected void setParams() throws JSONException {
        // String concatenation turns the int into text, e.g. 12 becomes "12".
        addParams("resource_id", "" + resource_id);
        // Phone is added without a null check, unlike the optional fields below.
        addParams("phone", phone);
        putIfSet("class_id", class_id);
        putIfSet("class_name", class_name);
        putIfSet("student_name", student_name);
        putIfSet("student_number", student_number);
        putIfSet("family_phone", family_phone);
        // The token is read from the logged-in user when the parameters are built, not when the
        // setters run.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    /**
     * Only null is skipped; an empty string is still added as a parameter.
     */
    private void putIfSet(String key, String value) throws JSONException {
        if (value != null) {
            addParams(key, value);
        }
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    public void setFamily_phone(String family_phone) {
        this.family_phone = family_phone;
    }
}

/*
 * Holds the teacher phone, class name and resource id that the teacher-side account check sends to
 * m/teacher/check, together with the login token.
 */
package com.zaltator.ets.request.teacher;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * 教师端检查教师账号的请求
 */
public class TeacherCheckRequest extends BaseRequest<TeacherCheckRes> {

    /**
     * 用户选择的教材的id
     */
    private int resource_id;

    /**
     * 老师的手机号
     */
    private String phone;
    /**
     * 班级名称
     */
	private String class_name;

    public TeacherCheckRequest(Context context) {
        super(context);
    }

    @Override
    protected String setRequestPath() {
        return "m/teacher/check";
    }

    @Override
    protected void setParams() throws JSONException {
        this.addParams("phone",phone);
        this.addParams("class_name",class_name);
        // resource_id is an int, so it is turned into a string here; if the setter was never
        // called, it is sent as "0".
        this.addParams("resource_id","" + resource_id);
        // The token comes from the global login info when setParams runs, so that info must be
        // non-null by then.
        this.addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}

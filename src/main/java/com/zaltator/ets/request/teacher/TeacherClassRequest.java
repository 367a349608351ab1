/*
 * Sends the card's resource_id and one search string to m/teacher/class, answered as
 * TeacherClassRes. Both setters must run before setParams turns the fields into parameters,
 * together with the token.
 */
package com.zaltator.ets.request.teacher;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Looks up a teacher by phone or teacher id, with the classes the card's resource may join.
 */
public class TeacherClassRequest extends BaseRequest<TeacherClassRes> {

    private int resource_id;
    /**
     * This one field carries either a phone or a teacher id; the code never tells them apart and
     * passes the string on unchanged.
     */
    private String phone_or_teacherid;

    public TeacherClassRequest(Context context) {
        super(context);
    }

    @Override
    protected String setRequestPath() {
        return "m/teacher/class";
    }

    @Override
    protected void setParams() throws JSONException {
        addParams("resource_id", "" + resource_id);
        addParams("phone_or_teacherid", phone_or_teacherid);
        // The token is read from the logged-in user at the moment the parameters are built.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public void setPhone_or_teacherid(String phone_or_teacherid) {
        this.phone_or_teacherid = phone_or_teacherid;
    }
}

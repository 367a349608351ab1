/*
 * Sends a profile change to m/user/change-info. Only fields whose setters were called with a
 * non-null value are added to the params, and the login token is always sent.
 */
package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Changes the user's profile; only the fields that were set are sent: user_name, cover_id (the
 * upload_file_id of an uploaded avatar), school_year_id, grade_id, province_id, city_id.
 */
public class UserChangeInfoRequest extends BaseRequest<BaseRespone> {

    private String user_name;
    private String cover_id;
    private String school_year_id;
    private String grade_id;
    private String province_id;
    private String city_id;

    public UserChangeInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/user/change-info";
    }

    @Override
    public void setParams() throws JSONException {
        // The keys match the field names, so each setter controls exactly one key.
        putIfSet("user_name", user_name);
        putIfSet("cover_id", cover_id);
        putIfSet("school_year_id", school_year_id);
        putIfSet("grade_id", grade_id);
        putIfSet("province_id", province_id);
        putIfSet("city_id", city_id);
        // The token is added whether or not any profile field was set, so a request with no setter
        // calls sends the token alone.
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    /**
     * Only null is skipped. An empty string is not null, so it is still sent under its key.
     */
    private void putIfSet(String key, String value) throws JSONException {
        if (value != null) {
            addParams(key, value);
        }
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public void setSchool_year_id(String school_year_id) {
        this.school_year_id = school_year_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}

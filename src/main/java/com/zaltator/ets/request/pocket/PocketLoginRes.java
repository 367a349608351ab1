/*
 * Carries the five string values of the pocket login answer, filled by field name from the JSON.
 * Each getter returns null when the answer lacks that key.
 */
package com.zaltator.ets.request.pocket;

import com.zaltator.ets.model.BaseRespone;

/**
 * {"third_user_id","type","app_key","token","sign"}: handed to the pocket module's login.
 */
public class PocketLoginRes extends BaseRespone {

    private String third_user_id;
    private String type;
    private String app_key;
    private String token;
    private String sign;

    public String getThird_user_id() {
        return third_user_id;
    }

    public String getType() {
        return type;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }
}

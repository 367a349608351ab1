/*
 * Parses the "NCEEVoucherInfo" object of a response into a voucher with five string fields.
 */
package com.iflytek.elpmobile.framework.model.paper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功    能：高考代金券
 **/
public class GaokaoVoucherInfo implements Serializable {

    private static final long serialVersionUID = -4168643851021267484L;
    public String account;
    public String discription;
    public String endTime;
    public String productAccount;
    public String url;

    /**
     * All five keys are required. Unparsable input, a missing NCEEVoucherInfo object or any
     * missing field prints the stack trace and returns null rather than a partly filled voucher.
     */
    public static GaokaoVoucherInfo parseVoucherFromJson(String result) {
        JSONObject infoObj;
        GaokaoVoucherInfo info = null;
        try {
            infoObj = new JSONObject(result).getJSONObject("NCEEVoucherInfo");
            info = new GaokaoVoucherInfo();
            info.account = infoObj.getString("account");
            info.discription = infoObj.getString("discription");
            info.url = infoObj.getString("url");
            info.endTime = infoObj.getString("endTime");
            info.productAccount = infoObj.getString("productAccount");
        } catch (JSONException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

}

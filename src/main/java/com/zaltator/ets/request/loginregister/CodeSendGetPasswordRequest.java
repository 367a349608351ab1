/*
 * Builds a request to the code/send path that sends a verification code to a phone number, and
 * that number is its only parameter. Call setPhone before setParams runs, because setParams reads
 * the field at that moment.
 */
package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

public class CodeSendGetPasswordRequest extends BaseRequest<BaseRespone> {
    private String phone;

    public CodeSendGetPasswordRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "code/send";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("phone", phone);
    }

    public void setPhone(String phone){
        this.phone = phone;
    }
}

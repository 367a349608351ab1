/*
 * Builds a code/send request that sends the phone number plus a class_id parameter, which is "0"
 * unless setGetDeviceBindCode is called.
 */
package com.zaltator.ets.request.loginregister;

import android.content.Context;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;

import org.json.JSONException;

public class CodeSendRegisterRequest extends BaseRequest<BaseRespone> {
    private String phone;
    private int class_id = 0;

    public CodeSendRegisterRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "code/send";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("phone", phone);
        addParams("class_id", class_id + "");
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    /**
     * Switches class_id to 1, so setParams sends "1" instead of "0". Call it before the parameters
     * are built, since setParams reads the field when it runs.
     */
    public void setGetDeviceBindCode(){
        this.class_id = 1;
    }
}

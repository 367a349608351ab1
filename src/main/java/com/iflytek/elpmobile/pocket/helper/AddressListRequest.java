/*
 * Paged request for the user's address list; it only names the endpoint and adds no parameters of
 * its own.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;

/**
 * 地址列表的请求
 */
public class AddressListRequest extends PagedRequest {

    public AddressListRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/user/address/getList";
    }
}

/*
 * Paged request for the user's coin records that switches between a full-list endpoint and a
 * shorter home endpoint.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;

/**
 * 我的云币请求
 */
public class MyCoinRequest extends PagedRequest {

    private boolean fullList;

    public MyCoinRequest(Activity activity) {
        super(activity);
    }

    /**
     * 设置是否完整列表
     * @param fullList
     */
    public void setFullList(boolean fullList) {
        this.fullList = fullList;
    }

    @Override
    protected String getApiPath() {
        // fullList defaults to false, so the home URL is used until setFullList(true) is called.
        return fullList ? "https://www.learning.example/apppocket/course/user/getMyCoin"
                : "https://www.learning.example/apppocket/course/user/getMyCoinHome";
    }
}

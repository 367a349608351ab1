/*
 * Paged request for the user's course orders; it only names the endpoint and adds no parameters of
 * its own.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;

public class MyCourseOrdersRequest extends PagedRequest {

    public MyCourseOrdersRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/user/getMyCourseOrders";
    }
}

/*
 * Base for list requests that post one page at a time: loading is off by default, and subclasses
 * add their own fields through fillParams.
 */
package com.iflytek.elpmobile.pocket.payment;

import android.app.Activity;

import com.loopj.android.http.RequestParams;

public abstract class PagedRequest extends BaseRequest2 {

    public PagedRequest(Activity activity) {
        super(activity);

        setShowLoading(false);
    }

    public PagedRequest(Activity activity, boolean doSomethingWithPaging) {

        this(activity);

        bindContext(doSomethingWithPaging, activity);
    }

    /**
     * The page is sent as pageIndex with a fixed pageSize of 10. fillParams runs before posting,
     * so subclasses can add fields or override these keys.
     */
    public void loadPage(int page) {

        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        fillParams(params);
        postRequest(params);
    }

    protected void fillParams(RequestParams params) {

    }

    public void request(int page) {
        loadPage(page);
    }
}

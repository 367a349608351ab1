/*
 * Posts a request for one page of the paper list, built directly on BaseRequest2 rather than on
 * PagedRequest.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.loopj.android.http.RequestParams;

/**
 * 试卷首页列表请求
 */
public class PaperPageRequest extends BaseRequest2 {
    public PaperPageRequest(Activity activity) {
        super(activity);
    }

    /**
     * 获取指定页的列表
     *
     * @param pageIndex
     */
    public void requestPage(int pageIndex) {
        // Only pageIndex and a fixed pageSize of 10 are sent, to the same endpoint
        // PaperQueryRequest uses with its filters.
        RequestParams params = new RequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        postRequest(params);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/paper/getPaperPager";
    }
}

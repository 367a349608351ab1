/*
 * Posts a request for the user's purchased courses one page at a time, with setShowLoading(false)
 * applied at construction. Callers set the query status first, then call requestPage for each
 * page.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.loopj.android.http.RequestParams;

/**
 * 已购课程列表请求
 */
public class AlreadyCourseRequest extends BaseRequest2 {

    private int queryStatus;
    private int sortType;
    private boolean onlyUnseen;

    public AlreadyCourseRequest(Activity activity) {
        super(activity);
        this.setShowLoading(false);
    }

    /**
     * 设置排序类型
     * @param sortType
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 设置是否只查询未看的
     * @param onlyUnseen
     */
    public void setOnlyUnseen(boolean onlyUnseen) {
        this.onlyUnseen = onlyUnseen;
    }

    /**
     * 设置查询状态
     * @param queryStatus
     */
    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
    }

    /**
     * 获取指定页的课程列表
     * @param pageIndex
     */
    public void requestPage(int pageIndex) {
        // Each call builds fresh params: queryStatus, the given pageIndex and a fixed pageSize of
        // 10, so requestPage(2) asks for page 2 with ten items.
        RequestParams params = new RequestParams();
        params.put("queryStatus", queryStatus);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);

        postRequest(params);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/course/user/getAlreadyCourse?";
    }
}

/*
 * Fetches one page of notifications from m/notify/list. It sends page_index, page_size, status and
 * the login token, and the answer is read as NotifyListRes.
 */
package com.zaltator.ets.request.msg;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * One page of the user's notifications of a status, with the count of new ones.
 */
public class NotifyListRequest extends BaseRequest<NotifyListRes> {

    private int pageIndex;
    private int pageSize;
    private int status;

    public NotifyListRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/notify/list";
    }

    @Override
    public void setParams() throws JSONException {
        // All three ints are sent on every call; any field whose setter was never called goes out
        // as 0.
        addParams("page_index", pageIndex);
        addParams("page_size", pageSize);
        addParams("status", status);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package com.zaltator.ets.request.homework;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * Homework of the card's parent account, filtered by status, at most limit items; the answer
 * also carries the count of homework still to do.
 */
public class HomeworkListV2Request extends BaseRequest<HomeworkListRes> {

    private String parentAccountId;
    private int status;
    private int limit;

    public HomeworkListV2Request(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/homework/list-v2";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("parent_account_id", parentAccountId);
        addParams("status", status);
        addParams("limit", limit);
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setParentAccountId(String parentAccountId) {
        this.parentAccountId = parentAccountId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}

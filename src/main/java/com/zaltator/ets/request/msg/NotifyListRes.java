package com.zaltator.ets.request.msg;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

/**
 * {"new_count":3, ...}: the number of unread notifications.
 */
public class NotifyListRes extends BaseRespone {

    @SerializedName("new_count")
    private int newCount;

    public int getNewCount() {
        return newCount;
    }
}

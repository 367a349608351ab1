package com.zaltator.ets.request.readwrite;

import com.zaltator.ets.model.BaseRespone;

/**
 * State of the paper after answers or drafts were saved: {"point","avg_point" (percent),
 * "total_point","complete" (percent answered)}, as text.
 */
public class ReadWriteSyncAnswerRes extends BaseRespone {

    private String point;
    private String avg_point;
    private String total_point;
    private String complete;

    public String getPoint() {
        return point;
    }

    public String getAvg_point() {
        return avg_point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getComplete() {
        return complete;
    }
}

package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A voucher given to the user after paying: amount taken off, name and end time (ms).
 */
public class PaySuccessVoucher implements Serializable {
    private String id;
    private String name;
    private String reductionPrice;
    private long endTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReductionPrice() {
        return reductionPrice;
    }

    public long getEndTime() {
        return endTime;
    }
}

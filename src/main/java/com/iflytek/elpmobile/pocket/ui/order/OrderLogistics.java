package com.iflytek.elpmobile.pocket.ui.order;

import java.util.List;

/**
 * The tracking of an order's parcel (course/user/getLogisticsDetail), latest step first.
 */
public class OrderLogistics {

    private List<LogisticsInfo> logisticsInfo;

    public List<LogisticsInfo> getLogisticsInfo() {
        return logisticsInfo;
    }
}

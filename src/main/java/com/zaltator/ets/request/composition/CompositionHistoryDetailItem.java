package com.zaltator.ets.request.composition;

import java.io.Serializable;

/**
 * One earlier marked attempt of a composition: {"create" (time it was marked),"point",
 * "total_point"}.
 */
public class CompositionHistoryDetailItem implements Serializable {

    private String create;
    private String point;
    private String total_point;

    public String getCreate() {
        return create;
    }

    public String getPoint() {
        return point;
    }

    public String getTotal_point() {
        return total_point;
    }
}

package com.zaltator.ets.request.homework;

import com.zaltator.ets.model.BaseRespone;

/**
 * Result of a hand-in (m/homework/submit, m/rw/submit): {"point","avg_point","total_point",
 * "complete"}, all as text; avg_point and complete are percents.
 */
public class HomeworkSubmitRes extends BaseRespone {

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

package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;

/**
 * The homework of a topic list ("homework"), parsed by Gson: its end date and whether it may be
 * made up after that.
 */
public class HomeworkInfo implements Serializable {

    private String endDate;
    private boolean allowMakeUp;

    public String getEndDate() {
        return endDate;
    }

    public boolean isAllowMakeUp() {
        return allowMakeUp;
    }
}

package com.iflytek.elpmobile.framework.ui.study.model;

/**
 * A reason a student can give for an erroneous topic ("topicCorrectInfo"), parsed by Gson.
 */
public class TopicErrorInfo {

    private int errorCode;
    private String errorDesc;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}

package com.iflytek.loggerstatic.entity;

/**
 * One event that LoggerStatic.doLog hands to the collector: the event's name, its module and
 * object, its input data, and the user it belongs to (blank for the bound user).
 */
public class Message {

    private String event;
    private String moduleId;
    private String objectId;
    private String inputData;
    private String userId;

    public String getEvent() {
        return event;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getInputData() {
        return inputData;
    }

    public String getUserId() {
        return userId;
    }
}

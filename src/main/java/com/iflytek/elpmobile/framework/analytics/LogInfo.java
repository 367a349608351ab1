package com.iflytek.elpmobile.framework.analytics;

import java.io.Serializable;
import java.util.List;

/**
 * A batch of action logs with the app and device they come from; sent as Gson JSON by
 * NetworkManager.reportData.
 */
public class LogInfo implements Serializable {

    public List<LogEntity> logs;
    public String appName;
    public String appVersion;
    public String androidId;
    public String brand;
    public String channel;
    public String osVersion;
    public String imei;
    public String imsi;
    public String mac;
}

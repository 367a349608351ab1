package com.iflytek.elpmobile.framework.analytics;

import com.iflytek.elpmobile.framework.core.AppInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * One user action to report: where (module), what (opCode), who (session token and user id),
 * when, and any extra key/values. Stored as Gson JSON in DBHelper's table.
 */
public class LogEntity implements Serializable {

    /** Row id in DBHelper's table; not part of the JSON. */
    public transient int _id;

    public String sessionId;
    public String userId;
    public String module;
    public String opCode;
    public Map<String, String> otherInfos;
    /** Milliseconds, on the server-corrected clock. */
    public long createTime;

    public LogEntity(String sessionId, String userId, String module, String opCode,
                     Map<String, String> otherInfos) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.module = module;
        this.opCode = opCode;
        this.otherInfos = otherInfos;
        this.createTime = AppInfo.getCurrTime();
    }
}

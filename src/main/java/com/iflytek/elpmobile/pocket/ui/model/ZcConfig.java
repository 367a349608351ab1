package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * Online customer-service (Sobot) ids: a skill group, or a single service.
 */
public class ZcConfig implements Serializable {
    private String onlineServiceGroupId;
    private String onlineServiceId;

    public String getOnlineServiceGroupId() {
        return onlineServiceGroupId;
    }

    public String getOnlineServiceId() {
        return onlineServiceId;
    }
}

/*
 * Holds a tab's type string and the list of sub-column beans shown under it, as a plain mutable
 * bean with getters and setters.
 */
package com.zaltator.ets.cache;

import java.util.ArrayList;
import java.util.List;

public class ResourceDataTabBean {
    private String tab_type;
    private List<ResourceDataSubColumnBean> subColumnBeanList;

    /**
     * Starts with an empty list, so getSubColumnBeanList returns a list rather than null until
     * setSubColumnBeanList replaces it.
     */
    public ResourceDataTabBean() {
        subColumnBeanList = new ArrayList<>();
    }

    public String getTab_type() {
        return tab_type;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    public List<ResourceDataSubColumnBean> getSubColumnBeanList() {
        return subColumnBeanList;
    }

    public void setSubColumnBeanList(List<ResourceDataSubColumnBean> subColumnBeanList) {
        this.subColumnBeanList = subColumnBeanList;
    }
}

/*
 * Groups composition items under one column name; ResourceDataCache keeps a list of these and
 * searches each column's items by id. The item list starts empty rather than null, and the setter
 * replaces it by reference.
 */
package com.zaltator.ets.cache;

import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceDataCompositionColumnBean {

    private String column_name;
    private List<ResourceDetailResCompositionDataBean> itemCardBeanList;

    public ResourceDataCompositionColumnBean(){
        itemCardBeanList = new ArrayList<ResourceDetailResCompositionDataBean>();
    }


    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public List<ResourceDetailResCompositionDataBean> getItemCardBeanList() {
        return itemCardBeanList;
    }

    public void setItemCardBeanList(List<ResourceDetailResCompositionDataBean> itemCardBeanList) {
        this.itemCardBeanList = itemCardBeanList;
    }
}

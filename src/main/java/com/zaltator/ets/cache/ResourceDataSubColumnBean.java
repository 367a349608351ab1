/*
 * Holds one named column of exam cards inside a tab. ResourceDataCache matches column_name against
 * a WorkBean's child type and indexes itemCardBeanList by its child index, so the list order
 * defines those indexes.
 */
package com.zaltator.ets.cache;

import com.zaltator.ets.model.bean.MockExamItemCardBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceDataSubColumnBean {


    private String column_name;
    private List<MockExamItemCardBean> itemCardBeanList;


    public ResourceDataSubColumnBean(){
        itemCardBeanList = new ArrayList<MockExamItemCardBean>();
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public List<MockExamItemCardBean> getItemCardBeanList() {
        return itemCardBeanList;
    }

    public void setItemCardBeanList(List<MockExamItemCardBean> itemCardBeanList) {
        this.itemCardBeanList = itemCardBeanList;
    }
}

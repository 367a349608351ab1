package com.zaltator.ets.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sets of one module of the learn tab: {"module_id","name","list":[{"id","name",
 * "total_set_count","complete"}]}. An absent list reads as empty.
 */
public class HomeSetBean implements Serializable {

    private String module_id;
    private String name;
    private List<HomeSetItem> list;

    public String getModule_id() {
        return module_id;
    }

    public String getName() {
        return name;
    }

    public List<HomeSetItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * A first-level column of the module with its count of sets and of completed sets.
     */
    public static class HomeSetItem implements Serializable {
        private String id;
        private String name;
        private int total_set_count;
        private int complete;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTotal_set_count() {
            return total_set_count;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }
    }
}

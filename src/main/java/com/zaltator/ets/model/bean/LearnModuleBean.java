/*
 * Holds one learn-tab entry as plain mutable fields with getters and setters. Nothing is derived
 * or checked here, so what the builder sets is exactly what a screen reads back.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * One entry of a learn-tab module (built by ResourceHomeRes): which course type and column it
 * opens, its icon, and how many of its sets are done.
 */
public class LearnModuleBean implements Serializable {

    private String module_name;
    private String module_type;
    private String column_name;
    private String column_id;
    /**
     * The icon is kept as an int, unlike the module and column ids, which are strings.
     */
    private int mIconId;
    private int total_set_count;
    /**
     * complete counts the finished sets out of total_set_count. Nothing here keeps it at or below
     * the total, so whoever sets both must keep them consistent.
     */
    private int complete;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_type() {
        return module_type;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public int getmIconId() {
        return mIconId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public int getTotal_set_count() {
        return total_set_count;
    }

    public void setTotal_set_count(int total_set_count) {
        this.total_set_count = total_set_count;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}

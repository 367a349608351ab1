/*
 * A serializable holder of a class's id, name, grade code, phase and school id. Only the name can
 * be changed through a method; the other four fields have getters only.
 */
package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * A student's class ("clazzInfo" in the user JSON).
 */
public class ClassInfo implements Serializable {

    private String id;
    private String name;
    private String gradeCode;
    private String phase;
    private String schoolId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getPhase() {
        return phase;
    }

    public String getSchoolId() {
        return schoolId;
    }
}

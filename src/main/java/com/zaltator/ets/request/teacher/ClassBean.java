/*
 * Holds one entry of the "classes" list that TeacherClassRes is filled with. Its field names match
 * the JSON keys, and it has getters only, so its values only arrive by deserialization.
 */
package com.zaltator.ets.request.teacher;

import java.io.Serializable;

/**
 * One class of a teacher: {"id","class_name","grade_name","year_name","school_name"}.
 */
public class ClassBean implements Serializable {

    /**
     * The id is a String here; TeacherAddRequest sends a class back as its own class_id String.
     */
    private String id;
    private String class_name;
    private String grade_name;
    private String year_name;
    private String school_name;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getYear_name() {
        return year_name;
    }

    public String getSchool_name() {
        return school_name;
    }
}

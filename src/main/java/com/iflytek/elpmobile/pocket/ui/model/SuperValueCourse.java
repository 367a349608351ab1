package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "super value" course page: a text and its courses.
 */
public class SuperValueCourse implements Serializable {
    private String copywriting;
    private ArrayList<SpecialCourseInfo> courseList;

    public String getCopywriting() {
        return copywriting;
    }

    public ArrayList<SpecialCourseInfo> getCourseList() {
        return courseList;
    }
}

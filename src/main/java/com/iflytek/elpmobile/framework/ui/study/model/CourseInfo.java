package com.iflytek.elpmobile.framework.ui.study.model;

import java.util.ArrayList;

/**
 * A unit or section of the knowledge map, parsed by Gson: its name and its sub-sections.
 */
public class CourseInfo {

    private String name;
    private ArrayList<CourseInfo> courses;

    public String getName() {
        return name;
    }

    public ArrayList<CourseInfo> getCourses() {
        return courses;
    }
}

package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * The choice offered before paying: the course itself and the union packages (pCourses) that
 * contain it.
 */
public class SelectPayCourse implements Serializable {
    private SpecialCourseInfo course;
    private List<SpecialCourseInfo> pCourses;

    public SpecialCourseInfo getCourse() {
        return course;
    }

    public List<SpecialCourseInfo> getPCourses() {
        return pCourses;
    }
}

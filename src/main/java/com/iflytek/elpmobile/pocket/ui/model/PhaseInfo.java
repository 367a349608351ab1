package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A school phase (primary, junior, senior) with the grades that have courses.
 */
public class PhaseInfo implements Serializable {
    private String code;
    private String name;
    private List<GradeInfo> courseGrades;

    public String getCode() {
        return code;
    }

    public List<GradeInfo> getCourseGrades() {
        return courseGrades;
    }

    public String getName() {
        return name;
    }
}

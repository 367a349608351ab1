package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A free trial lesson offered to a user who has bought no course, with its teacher's name.
 */
public class AuditionLessions extends Lession {
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }
}

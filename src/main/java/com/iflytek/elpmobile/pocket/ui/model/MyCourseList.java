package com.iflytek.elpmobile.pocket.ui.model;

import java.util.List;

/**
 * The user's courses as the course list request answers them: today's, running and finished.
 */
public class MyCourseList {

    private List<CourseInfo> todayCourses;
    private List<CourseInfo> doingCourses;
    private List<DoneCourse> doneCourses;

    public List<CourseInfo> getTodayCourses() {
        return todayCourses;
    }

    public List<CourseInfo> getDoingCourses() {
        return doingCourses;
    }

    public List<DoneCourse> getDoneCourses() {
        return doneCourses;
    }
}

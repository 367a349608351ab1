package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A course the user has signed up for, as the reported courses list it (course/user/getAlreadyCourse).
 */
public class ReportedCourseInfo extends CourseInfo {
}

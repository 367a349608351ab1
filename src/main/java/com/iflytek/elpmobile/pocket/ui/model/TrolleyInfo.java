package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * The shopping cart.
 */
public class TrolleyInfo implements Serializable {

    /**
     * A course in the cart: the course's own id and name are courseId and courseName (the
     * inherited id is the cart item's).
     */
    public static class CourseGood extends SpecialCourseInfo {
        private String courseId;
        private String courseName;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }
    }
}

package com.iflytek.elpmobile.pocket.ui.model;

import java.util.List;

/**
 * A subject folder on the home list: shown as a header row (its own course fields) followed by
 * its courses; an instance with isSplit set is the divider after a folder.
 */
public class CourseGroupInfo extends SpecialCourseInfo {
    public List<SpecialCourseInfo> courseList;
    public boolean isSplit;
}

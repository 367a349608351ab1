/*
 * Holds a subject's courses in one of two shapes: a flat page in CoursePager, or grouped folders
 * in subjectFolders. getSubjectFoldersList turns the grouped shape into one flat list with a
 * header entry and a separator entry for each group.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class NormalSubjectCourseData {

    private CoursePager coursePager;

    private List<CourseGroupInfo> subjectFolders;

    public boolean isGroupSpecialCourse() {
        // True whenever subjectFolders is non-null, even when the list is empty.
        return subjectFolders != null ? true: false;
    }

    public List<SpecialCourseInfo> getCoursePagerCourseList() {

        // Returns null, not an empty list, when no pager is set.
        return coursePager == null ? null: coursePager.list;
    }

    /**
     * Example: groups G1 with courses c1 and c2, and G2 with no courses, give [G1, c1, c2, split,
     * G2, split]. A null or empty subjectFolders gives an empty list.
     */
    public List<SpecialCourseInfo> getSubjectFoldersList() {
        List<SpecialCourseInfo> groupCourseList = new ArrayList<>();
        if(!ListUtils2.isEmpty(subjectFolders)) {

            for(CourseGroupInfo courseGroupInfo: subjectFolders) {
                // CourseGroupInfo goes into a list of SpecialCourseInfo, so it is a subtype of
                // SpecialCourseInfo. The group entry comes before its own courses.
                groupCourseList.add(courseGroupInfo);
                if(!ListUtils2.isEmpty(courseGroupInfo.courseList)) {

                    groupCourseList.addAll(courseGroupInfo.courseList);
                }
                // A blank CourseGroupInfo with isSplit set follows every group, including the last
                // one.
                CourseGroupInfo splitInfo = new CourseGroupInfo();
                splitInfo.isSplit = true;
                groupCourseList.add(splitInfo);
            }
        }

        return groupCourseList;
    }

    public static class CoursePager {
        private List<SpecialCourseInfo> list;

        private int totalCount;

        public List<SpecialCourseInfo> getList() {
            return list;
        }

        public void setList(List<SpecialCourseInfo> list) {
            this.list = list;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

}

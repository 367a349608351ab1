package com.iflytek.elpmobile.pocket.ui.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The popular-pocket block of the home (course/user/getPopularPocket): the layout type (0 A,
 * 1 B, 2 C), the banner with its link, pictures, and the courses and experience courses.
 */
public class HomeCourseInfo implements Serializable {

    public int type;
    public String source;
    public String crowdId;
    public String banner;
    public String bannerUrl;
    public String content;
    public List<Picture> pictures;
    public List<Course> courses;
    public List<Course> experienceCourses;

    public static HomeCourseInfo getHomeCourseInfoResultFormJson(String json) {
        return new Gson().fromJson(json, HomeCourseInfo.class);
    }

    public static class Picture implements Serializable {
        public String imageUrl;
        /** A plug product JSON, as PlugManager.startApp takes it. */
        public String linkUrl;
    }

    public static class Course implements Serializable {
        public String id;
        public String name;
        public String gradeName;
        public long beginTime;
        public long endTime;
        public List<Lecture> lectures;
    }

    public static class Lecture implements Serializable {
        public String avatar;
    }
}

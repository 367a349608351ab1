package com.iflytek.elpmobile.pocket.ui.model;

import java.util.List;

/**
 * A top student's post (topStudent/main, getMyData): who, of what grade, the award, the photo,
 * the words and the teachers thanked, and when.
 */
public class SuperScholarInfo {

    private String id;
    private String userName;
    private String gradeName;
    private String vType;
    private String myGnosis;
    private String pic1;
    private List<LectureInfo> teachers;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getVType() {
        return vType;
    }

    public String getMyGnosis() {
        return myGnosis;
    }

    public String getPic1() {
        return pic1;
    }

    public List<LectureInfo> getTeachers() {
        return teachers;
    }

    public String getCreateTime() {
        return createTime;
    }
}

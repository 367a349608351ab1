package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course folder of the catalog (a group of courses sold together). pName is the parent course
 * kind ("专题课", "长期班", "体验课", "公开课"); srcPrice and startPrice (the lowest price) are yuan.
 */
public class CourseFolders implements Serializable {
    private String name;
    private String title;
    private String pName;
    private int densityType;
    private long beginTime;
    private long endTime;
    private int buyCount;
    private List<LectureInfo> lectures;
    private List<LectureInfo> assistants;
    private float srcPrice;
    private float startPrice;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getpName() {
        return pName;
    }

    public int getDensityType() {
        return densityType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public List<LectureInfo> getLectures() {
        return lectures;
    }

    public List<LectureInfo> getAssistants() {
        return assistants;
    }

    public float getSrcPrice() {
        return srcPrice;
    }

    public float getStartPrice() {
        return startPrice;
    }
}

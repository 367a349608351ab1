package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson's chapter page (course/user/courseLession): the lesson, its teachers, homework,
 * playback settings and the user's rating. refreshTimeout is the single-login check interval (ms).
 */
public class ChapterInfo implements Serializable {
    public Lession lession;
    public String courseName;
    public String courseType;
    public String subjectCode;
    public String teacherName;
    public List<LectureInfo> lectures;
    public List<String> homeworkIds;
    public List<LessionHomework> lessionHomeworks;
    public LessionReviewLimitDto lessionReviewLimitDto;
    public Appraise appraise;
    public QQInfo qqInfo;
    public String genseeRootUrl;
    public String roomViewUrl;
    /** The lesson's handout file (read by CourseChapterItemAdapter). */
    public String handoutUrl;
    public long refreshTimeout;
    public boolean isSeen;
    public boolean isShowPhoto;

    public void setLessionReviewLimitDto(LessionReviewLimitDto lessionReviewLimitDto) {
        this.lessionReviewLimitDto = lessionReviewLimitDto;
    }
}

package com.iflytek.elpmobile.pocket.ui.model;

/**
 * The teacher to be rated, with the title of the lesson being rated.
 */
public class HotTeacher extends LectureInfo {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

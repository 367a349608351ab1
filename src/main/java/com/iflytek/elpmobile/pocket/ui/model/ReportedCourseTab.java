package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A tab of the reported courses: its title, its course type (0 on course, 1 attended, 2 bought
 * in a package) and whether the screen was opened from another module.
 */
public class ReportedCourseTab implements Serializable {

    private String title;
    private int type;
    private boolean fromOther;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFromOther() {
        return fromOther;
    }

    public void setFromOther(boolean fromOther) {
        this.fromOther = fromOther;
    }
}

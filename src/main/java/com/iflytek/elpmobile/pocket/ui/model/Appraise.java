package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A lesson's rating by the student: star level and text.
 */
public class Appraise implements Serializable {
    private int level;
    private String text;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

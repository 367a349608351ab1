package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;

/**
 * One switch of a homework's custom tags ("appHwCustomTag"), keyed by its name, e.g.
 * "show_analysis".
 */
public class CommonHomeworkConfig implements Serializable {

    private boolean tagFlag;

    public boolean isTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }
}

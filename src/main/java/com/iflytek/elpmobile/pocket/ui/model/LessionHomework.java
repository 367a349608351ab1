package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A homework of a lesson and its state (0 hidden, 2 done).
 */
public class LessionHomework implements Serializable {
    private String homeworkId;
    private int status;

    public String getHomeworkId() {
        return homeworkId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

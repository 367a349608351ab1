package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A person with a role in a course (teacher, assistant); identified by id.
 */
public class BaseRoleInfo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A service tag shown on a course (e.g. a promise such as free handouts).
 */
public class ServiceTagInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}

package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * A recommended first-level column of the learn tab: {"id","name"}.
 */
public class HomeRecommendColumnBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

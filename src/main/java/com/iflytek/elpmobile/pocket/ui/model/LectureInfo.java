/*
 * Adds to BaseRoleInfo the name, avatar URL and role type of one lecturer, each a plain field with
 * a getter and setter; type is a raw int that nothing here validates.
 */
package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A course's lecturer (or assistant): name, avatar URL and role type.
 */
public class LectureInfo extends BaseRoleInfo {
    private String name;
    private String avatar;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

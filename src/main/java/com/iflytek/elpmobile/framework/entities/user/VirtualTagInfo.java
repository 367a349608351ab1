package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * The "virtualTagInfo" object of the user JSON: a nickname and a grade picked by a user who has
 * no class, parsed with Gson.
 */
public class VirtualTagInfo implements Serializable {

    private String nickName;
    private String gradeCode;

    public String getNickName() {
        return nickName;
    }

    public String getGradeCode() {
        return gradeCode;
    }
}

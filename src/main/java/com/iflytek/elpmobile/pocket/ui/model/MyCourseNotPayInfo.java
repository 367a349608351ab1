package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "My course" for a user who bought none: texts above and below, free trial lessons, and the id
 * of the super-value course offered.
 */
public class MyCourseNotPayInfo implements Serializable {
    private String copywritingHead;
    private String copywritingFoot;
    private String superValuCid;
    private ArrayList<AuditionLessions> auditionLessions;

    public String getCopywritingHead() {
        return copywritingHead;
    }

    public String getCopywritingFoot() {
        return copywritingFoot;
    }

    public String getSuperValuCid() {
        return superValuCid;
    }

    public ArrayList<AuditionLessions> getAuditionLessions() {
        return auditionLessions;
    }
}

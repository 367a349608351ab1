package com.iflytek.elpmobile.framework.ui.study.model;

import java.util.ArrayList;

/**
 * A book chapter of the knowledge map ("bookChapters"), parsed by Gson: its units.
 */
public class ChaptersInfo {

    private ArrayList<CourseInfo> units;

    public ArrayList<CourseInfo> getUnits() {
        return units;
    }
}

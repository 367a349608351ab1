package com.iflytek.elpmobile.pocket.ui.model;

/**
 * One row of a lesson's chapter list: what the row is (type: 100 handout, 101 live, 102/105
 * homework, 103 evaluation), its layout (itemType 0 plain row, 1 playback parts) and the string
 * resources of its text and button.
 */
public class CourseChapterItem {
    public int type;
    public int itemType;
    public int resTxtId;
    public int resBtnId;
}

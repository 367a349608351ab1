package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model;

/** One topic cut out of a scanned frame: the JPEG file of its area and the area in pixels. */
public class AnswerSheetTopicScanResult {
    public String croppedImgPath;
    public int left;
    public int top;
    public int width;
    public int height;
}

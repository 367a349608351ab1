package com.iflytek.elpmobile.englishweekly.examandhomework.homework.bean;

/** The paper homework whose answer sheet is scanned. */
public class ShiJuanHomeworkInfo {
    public String homeworkId;
    public String paperId;
}

package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.model;

import java.util.List;

/** An answer sheet to scan: its template (the structure JSON from the server) and its parts. */
public class AnswerSheetModel {

    public static class AnswerSheetInfo {
        public String answerSheetId;
        /** The structure as the server sent it. */
        public String answerSheetTemplate;
        public AnswerSheetStructure answerSheetStructure;
    }

    /** The sheet's topics, each with where it lies on the sheet. */
    public static class AnswerSheetStructure {
        public String sheetId;
        public List<Topic> topics;
    }

    /**
     * A topic's question numbers and its area, as fractions (0..1) of the sheet's width and height
     * from its top left corner.
     */
    public static class Topic {
        public List<Integer> questions;
        public float left;
        public float top;
        public float width;
        public float height;
    }
}

package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;

/**
 * A student's answer record of one sub-topic ("answerRecordDetails"), parsed by Gson: the topic it
 * belongs to, the answer (a JSON answer model), its mark and the class's figures.
 */
public class AnswerRecordDetail implements Serializable {

    private TopicBean topic;
    private String answer;
    private double markScore;
    private double clazzCorrectRatio;
    private double clazzAvaMarkScore;
    private boolean isHandup;
    private String comment;
    private String result;

    public TopicBean getTopic() {
        return topic;
    }

    public String getAnswer() {
        return answer;
    }

    public double getMarkScore() {
        return markScore;
    }

    public double getClazzCorrectRatio() {
        return clazzCorrectRatio;
    }

    public double getClazzAvaMarkScore() {
        return clazzAvaMarkScore;
    }

    public boolean getIsHandup() {
        return isHandup;
    }

    public String getComment() {
        return comment;
    }

    public String getResult() {
        return result;
    }

    /**
     * The topic of a record and which of its sub-topics (1-based) it answers.
     */
    public static class TopicBean implements Serializable {

        private String id;
        private int subTopicSort;

        public String getId() {
            return id;
        }

        public int getSubTopicSort() {
            return subTopicSort;
        }
    }
}

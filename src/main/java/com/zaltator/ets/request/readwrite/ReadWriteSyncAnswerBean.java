package com.zaltator.ets.request.readwrite;

import java.io.Serializable;

/**
 * One answered blank of a read-write paper. Sent in the "detail" JSON array of the answer and
 * draft uploads as {"combination_id","question_id","order","answer","client_time"}; the score
 * lists of m/homework/info-rw and m/rw/score-detail give the same item back with "point", the
 * score it got.
 */
public class ReadWriteSyncAnswerBean implements Serializable {

    private String combination_id;
    private String question_id;
    private String order;
    private String answer;
    private String client_time;
    private String point;

    public String getCombination_id() {
        return combination_id;
    }

    public void setCombination_id(String combination_id) {
        this.combination_id = combination_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getClient_time() {
        return client_time;
    }

    public void setClient_time(String client_time) {
        this.client_time = client_time;
    }

    public String getPoint() {
        return point;
    }
}

/*
 * Bean for one scored item of a set, with a getter and setter for each field and every value kept
 * as a string; SetGetScoreDetailListRes holds a list of them.
 */
package com.zaltator.ets.request.point;

import java.io.Serializable;

/**
 * One scored item of a set (m/set/score-detail), the same fields as a homework's
 * HomeworkInfoScoreItem: {"entity_id","order","real_score","standard_score","detail" (JSON text),
 * "audio","detail_file" (URL of the scoring result)}.
 */
public class SetGetScoreDetailItemRes implements Serializable {

    private String entity_id;
    /**
     * Order is text, so sorting items by it needs a numeric parse first: compared as strings, "10"
     * comes before "2".
     */
    private String order;
    /**
     * Both scores are text, so a percentage must parse real_score and standard_score first; for
     * example, 8 of 10 gives 80.
     */
    private String real_score;
    private String standard_score;
    /**
     * Holds JSON as plain text, which a caller must parse itself; it is not a nested object here.
     */
    private String detail;
    private String audio;
    private String detail_file;

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getReal_score() {
        return real_score;
    }

    public void setReal_score(String real_score) {
        this.real_score = real_score;
    }

    public String getStandard_score() {
        return standard_score;
    }

    public void setStandard_score(String standard_score) {
        this.standard_score = standard_score;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDetail_file() {
        return detail_file;
    }

    public void setDetail_file(String detail_file) {
        this.detail_file = detail_file;
    }
}

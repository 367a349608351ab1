/*
 * Holds the card state of one paper: two ratios keyed by the paper id. PaperDBHelper keeps one row
 * per paper, inserting it on first use and overwriting both ratios afterwards; either ratio may be
 * null.
 */
package com.zaltator.ets.database.dao;

/**
 * Entity mapped to table "MAIN_CARD_STATU".
 */
public class MainCardStatu {

    private Long id;
    /**
     * 考卷id
     */
    private String paper_id;
    /**
     * 小题得分比率
     */
    private Float score_ratio;
    /**
     * 总得分比率
     */
    private Float subject_ratio;

    public MainCardStatu() {
    }

    public MainCardStatu(Long id) {
        this.id = id;
    }

    public Float getScore_ratio() {
        return score_ratio;
    }

    public void setScore_ratio(Float score_ratio) {
        this.score_ratio = score_ratio;
    }

    public Float getSubject_ratio() {
        return subject_ratio;
    }

    public void setSubject_ratio(Float subject_ratio) {
        this.subject_ratio = subject_ratio;
    }

    /**
     * A null id leaves the row id to the insert.
     */
    public MainCardStatu(Long id, String paper_id,Float score_ratio, Float subject_ratio) {
        this.id = id;
        this.paper_id = paper_id;
        this.score_ratio = score_ratio;
        this.subject_ratio = subject_ratio;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

}

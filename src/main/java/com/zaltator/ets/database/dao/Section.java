/*
 * Plain mutable holder for one SECTION row, every field a nullable box with a getter and setter
 * and no checks or derived values. The all-field constructor takes the values in declaration
 * order, id first; the empty constructor leaves them all null.
 */
package com.zaltator.ets.database.dao;

/**
 * Entity mapped to table "SECTION": one section (part) of a stored paper, with the operIds of its
 * items (comma separated, in order), its last score and the number of times it was done.
 */
public class Section {

    private Long id;
    private String paper_id;
    private String caption;
    private String category;
    /**
     * Kept as one string; nothing here splits it or ties its length to question_sum.
     */
    private String item_ids;
    private Integer question_sum;
    private Float score;
    private Integer count;
    /**
     * A Boolean box, so it can be null as well as true or false; unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean is_upload;

    public Section() {
    }

    /**
     * Argument order follows the field declarations, so callers passing values positionally must
     * keep to it.
     */
    public Section(Long id, String paper_id, String caption, String category, String item_ids, Integer question_sum, Float score, Integer count, Boolean is_upload) {
        this.id = id;
        this.paper_id = paper_id;
        this.caption = caption;
        this.category = category;
        this.item_ids = item_ids;
        this.question_sum = question_sum;
        this.score = score;
        this.count = count;
        this.is_upload = is_upload;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem_ids() {
        return item_ids;
    }

    public void setItem_ids(String item_ids) {
        this.item_ids = item_ids;
    }

    public Integer getQuestion_sum() {
        return question_sum;
    }

    public void setQuestion_sum(Integer question_sum) {
        this.question_sum = question_sum;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(Boolean is_upload) {
        this.is_upload = is_upload;
    }
}

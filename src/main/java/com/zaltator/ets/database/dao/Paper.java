/*
 * Plain mutable holder for one PAPER row, with every field boxed so that a missing column value
 * can stay null. The nine-argument constructor takes the fields in the table's column order, the
 * same order in which PaperDao's readEntity passes them; the no-argument constructor leaves every
 * field null for filling through the setters.
 */
package com.zaltator.ets.database.dao;

/**
 * Entity mapped to table "PAPER": one downloaded paper (set): its id, name, folder under APP_BASE_USER_DIR, course type, last score and times.
 */
public class Paper {

    /**
     * Row id key; null until the entity is inserted and PaperDao writes the new row id back.
     */
    private Long id;
    private String pape_id;
    private String comment;
    private String path;
    private String type;
    private Float score;
    private Integer count;
    /**
     * Both times are plain Long values; nothing in this class checks that end_time is not before
     * start_time.
     */
    private Long start_time;
    private Long end_time;

    public Paper() {
    }

    /**
     * Parameter order must match PaperDao's readEntity, which passes the columns positionally from
     * id to end_time.
     */
    public Paper(Long id, String pape_id, String comment, String path, String type, Float score, Integer count, Long start_time, Long end_time) {
        this.id = id;
        this.pape_id = pape_id;
        this.comment = comment;
        this.path = path;
        this.type = type;
        this.score = score;
        this.count = count;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPape_id() {
        return pape_id;
    }

    public void setPape_id(String pape_id) {
        this.pape_id = pape_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }
}

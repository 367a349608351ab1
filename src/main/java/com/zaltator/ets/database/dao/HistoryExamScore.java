/*
 * A plain entity holding the last answer and score of one section of a paper. It has public
 * getters and setters and two constructors. All its fields are boxed or String except expand.
 */
package com.zaltator.ets.database.dao;

/**
 * Entity mapped to table "HISTORY_EXAM_SCORE": the last answers and score of one section of a paper.
 */
public class HistoryExamScore {

    /**
     * A boxed Long, so the id can be null.
     */
    private Long id;
    private String paperId;
    private String sectionId;
    private String answer;
    private String type;
    /**
     * Boxed, so a missing score is null rather than 0; score and maxScore are kept apart, for
     * example 7.5 of 10.
     */
    private Float score;
    private Float maxScore;
    private String sectionName;
    private String mXmlPath;
    /**
     * A primitive int, so it is 0 when it is never set.
     */
    private int expand;

    /**
     * Leaves every field null and expand at 0.
     */
    public HistoryExamScore() {
    }

    /**
     * Arguments follow the field order. paperId, sectionId, answer and type are four Strings in a
     * row, and sectionName and mXmlPath two more, so swapping neighbours still compiles and
     * silently stores the wrong values.
     */
    public HistoryExamScore(Long id, String paperId, String sectionId, String answer, String type, Float score, Float maxScore, String sectionName, String mXmlPath, int expand) {
        this.id = id;
        this.paperId = paperId;
        this.sectionId = sectionId;
        this.answer = answer;
        this.type = type;
        this.score = score;
        this.maxScore = maxScore;
        this.sectionName = sectionName;
        this.mXmlPath = mXmlPath;
        this.expand = expand;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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

    public Float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(Float maxScore) {
        this.maxScore = maxScore;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Keeps the m prefix of the field in the accessor name.
     */
    public String getmXmlPath() {
        return mXmlPath;
    }

    public void setmXmlPath(String mXmlPath) {
        this.mXmlPath = mXmlPath;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }
}

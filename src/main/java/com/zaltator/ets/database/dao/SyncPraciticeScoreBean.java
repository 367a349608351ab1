/*
 * Holds one row of sync practice scores: the paper, section and item it belongs to, the item's
 * text, a recording name, four scores and a looked-at flag. PaperDBHelper.initSyncPracticeData
 * creates one per item, with the item's oper id as both section_item_id and record_name, the
 * section's row id as section_id, a max score of 100 and the other scores null.
 * getSyncPracticeContentBean copies the row into a model bean, turning null scores into 0 and a
 * null flag into false; paper_id and record_name are not copied there.
 */
package com.zaltator.ets.database.dao;

public class SyncPraciticeScoreBean {

    /**
     * Null when initSyncPracticeData creates the row.
     */
    private Long id;
    /**
     * 考卷id
     */
    private String paper_id;
    /**
     * 大题id
     */
    private String section_id;
    /**
     * 小题id
     */
    private String section_item_id;
    /**
     * 类型
     */
    private String type;
    /**
     * 大题名称
     */
    private String section_name;
    /**
     * json字符串
     */
    private String content;
    /**
     * 录音文件名称
     */
    private String record_name;
    /**
     * 当前分数
     */
    private Float curr_score;
    /**
     * 最高分
     */
    private Float max_score;
    /**
     * 准确度
     */
    private Float accuracy;
    /**
     * 流畅度
     */
    private Float fluency;
    /**
     * 完整度
     */
    private Float full;
    /**
     * 是否已经查看
     */
    private Boolean isLooked;

    public SyncPraciticeScoreBean() {
    }

    public SyncPraciticeScoreBean(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order; PaperDBHelper passes a null id and a false flag.
     */
    public SyncPraciticeScoreBean(Long id, String paper_id, String section_id,
            String section_item_id, String type, String section_name,
            String content, String record_name, Float curr_score,
            Float max_score, Float accuracy, Float fluency, Float full,
            Boolean isLooked) {
        this.id = id;
        this.paper_id = paper_id;
        this.section_id = section_id;
        this.section_item_id = section_item_id;
        this.type = type;
        this.section_name = section_name;
        this.content = content;
        this.record_name = record_name;
        this.curr_score = curr_score;
        this.max_score = max_score;
        this.accuracy = accuracy;
        this.fluency = fluency;
        this.full = full;
        this.isLooked = isLooked;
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

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    /**
     * Together with paper_id, this oper id is the key that PaperDBHelper looks rows up by.
     */
    public String getSection_item_id() {
        return section_item_id;
    }

    public void setSection_item_id(String section_item_id) {
        this.section_item_id = section_item_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    /**
     * The item's text from the paper JSON's stlist at the item's position, or an empty string when
     * that list is too short.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set to the item's oper id on creation.
     */
    public String getRecord_name() {
        return record_name;
    }

    public void setRecord_name(String record_name) {
        this.record_name = record_name;
    }

    public Float getCurr_score() {
        return curr_score;
    }

    public void setCurr_score(Float curr_score) {
        this.curr_score = curr_score;
    }

    public Float getMax_score() {
        return max_score;
    }

    public void setMax_score(Float max_score) {
        this.max_score = max_score;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public Float getFluency() {
        return fluency;
    }

    public void setFluency(Float fluency) {
        this.fluency = fluency;
    }

    public Float getFull() {
        return full;
    }

    public void setFull(Float full) {
        this.full = full;
    }

    /**
     * May be null; getSyncPracticeContentBean reads null as false.
     */
    public Boolean getIsLooked() {
        return isLooked;
    }

    public void setIsLooked(Boolean isLooked) {
        this.isLooked = isLooked;
    }
}

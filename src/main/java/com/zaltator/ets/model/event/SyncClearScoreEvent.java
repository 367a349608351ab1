/*
 * Serializable event naming whose scores to clear: a paper id, homework id, course type and first
 * column id. All four are public strings that also have getters and setters, so a receiver may see
 * values changed after it was sent. toString renders them as a framed block for logging.
 */
package com.zaltator.ets.model.event;

import java.io.Serializable;

public class SyncClearScoreEvent implements Serializable {
    /**练习id*/
    public String paperId;

    /**作业id*/
    public String homeworkId;

    /**练习类型 知识点/笔试|跟读/考试|单词听力/单词书写*/
    public String courseType;

    /**单词列表id,目录id*/
    public String firstColumnId;

    public SyncClearScoreEvent(){

    }

    /**
     * All four parameters are strings, so swapping two arguments still compiles. Keep the order
     * paperId, homeworkId, courseType, firstColumnId.
     */
    public SyncClearScoreEvent(String paperId, String homeworkId, String courseType, String firstColumnId) {
        this.paperId = paperId;
        this.homeworkId = homeworkId;
        this.courseType = courseType;
        this.firstColumnId = firstColumnId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getFirstColumnId() {
        return firstColumnId;
    }

    public void setFirstColumnId(String firstColumnId) {
        this.firstColumnId = firstColumnId;
    }

    @Override
    public String toString() {
        // Builds a block between two star lines joined with \r\n, with each field in brackets on
        // one line. For example, paperId "p1" shows as "[paperId = p1]", and a null field shows as
        // "null".
        StringBuffer buffer = new StringBuffer("");
        buffer.append("\r\n*********************************\r\n");
        buffer.append("[paperId = " + paperId + "]");
        buffer.append("[homeworkId = " + homeworkId + "]");
        buffer.append("[courseType = " + courseType + "]");
        buffer.append("[firstColumnId = " + firstColumnId + "]");
        buffer.append("\r\n*********************************");
        return buffer.toString();
    }

}

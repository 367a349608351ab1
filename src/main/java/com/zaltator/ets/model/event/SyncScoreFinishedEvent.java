/*
 * Serializable event sent when a score sync returns. It carries the same four identifying strings
 * as SyncClearScoreEvent plus the AudioSyncMobileRes from the server. Java serialization of this
 * event also serializes the response object it holds. toString prints the ids and selected score
 * fields for logging.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.request.point.AudioSyncMobileRes;

import java.io.Serializable;

public class SyncScoreFinishedEvent implements Serializable {
    /**练习id*/
    public String paperId;

    /**作业id*/
    public String homeworkId;

    /**练习类型 知识点/笔试|跟读/考试|单词听力/单词书写*/
    public String courseType;

    /**单词列表id,目录id*/
    public String firstColumnId;

    /**返回的分数数据*/
    public AudioSyncMobileRes audioSyncMobileRes;

    public SyncScoreFinishedEvent(){

    }

    /**
     * msg is stored as audioSyncMobileRes. The first four arguments are all strings in the order
     * paperId, homeworkId, courseType, firstColumnId, so swapped ids compile silently.
     */
    public SyncScoreFinishedEvent(String paperId, String homeworkId, String courseType, String firstColumnId, AudioSyncMobileRes msg) {
        this.paperId = paperId;
        this.homeworkId = homeworkId;
        this.courseType = courseType;
        this.firstColumnId = firstColumnId;
        audioSyncMobileRes = msg;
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

    public AudioSyncMobileRes getAudioSyncMobileRes() {
        return audioSyncMobileRes;
    }

    public void setAudioSyncMobileRes(AudioSyncMobileRes audioSyncMobileRes) {
        this.audioSyncMobileRes = audioSyncMobileRes;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append("\r\n*********************************\r\n");
        buffer.append("[paperId = " + paperId + "]");
        buffer.append("[homeworkId = " + homeworkId + "]");
        buffer.append("[courseType = " + courseType + "]");
        buffer.append("[firstColumnId = " + firstColumnId + "]");
        buffer.append("\r\n");
        // Events built with the no-arg constructor have no response, so this check keeps toString
        // from dereferencing null and prints a marker instead.
        if (audioSyncMobileRes == null) {
            buffer.append("[audioSyncMobileRes ==null]");
        } else {
            // Prints point, avg_point, real_score, total_point and complete as their getters
            // return them. For example, a point of 80 shows as "[ point = 80]".
            buffer.append("[ point = " + audioSyncMobileRes.getPoint() + "]");
            buffer.append("[ avg_point = " + audioSyncMobileRes.getAvg_point() + "]");
            buffer.append("[ real_score = " + audioSyncMobileRes.getReal_score() + "]");
            buffer.append("[ total_point = " + audioSyncMobileRes.getTotal_point() + "]");
            buffer.append("[ complete = " + audioSyncMobileRes.getComplete() + "]");
        }
        buffer.append("\r\n*********************************");
        return buffer.toString();
    }

}

package com.zaltator.ets.request.resource;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.StringUtils;

import java.io.Serializable;

/**
 * One set (paper) of a card's course column, an item of SetListRes data / composition_data /
 * rw_data:
 * {"id","name","resource_id","course_type","type" (first-level column id),"column","unit_name",
 *  "link" (zip URL),"size","base_url","engine_area","struct" (new structure, optional),"cover",
 *  "instruction","follow_type","lock"}.
 * The score_* values are not part of the JSON; the app fills them in from the set's scores.
 */
public class SetMockBean implements Serializable {

    private String id;
    private String name;
    @SerializedName("resource_id")
    private int resId;
    @SerializedName("course_type")
    private String mCourseType;
    private String type;
    private String column;
    private String unit_name;
    private String link;
    private int size;
    @SerializedName("base_url")
    private String mBaseUrl;
    @SerializedName("engine_area")
    private String engineArea;
    private SetMockStructBean struct;
    private String cover;
    private String instruction;
    private int follow_type;
    private int lock;

    private boolean score_hasScore;
    private int score_complete;
    private float score_point;
    private int score_avg_point;
    private float score_total_point;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExamTilte() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getmCourseType() {
        return mCourseType;
    }

    /** First-level column id of the set. */
    public String getType() {
        return type;
    }

    public String getColumn() {
        return column;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getLink() {
        return link;
    }

    public int getSize() {
        return size;
    }

    public String getmBaseUrl() {
        return mBaseUrl == null ? "" : mBaseUrl;
    }

    public String getEngineArea() {
        return engineArea == null ? "" : engineArea;
    }

    public SetMockStructBean getStruct() {
        return struct;
    }

    /** The paper comes as a template plus content packages instead of one zip. */
    public boolean isNewStruct() {
        return struct != null;
    }

    public boolean isValidStruct() {
        return struct != null && struct.getTemplate() != null && struct.getContents().size() > 0;
    }

    /** File name of the zip, from link. */
    public String getFileName() {
        return StringUtils.strEmpty(link) ? "" : FileUtils.getUrlFileName(link);
    }

    /** Folder of the unzipped set under APP_BASE_USER_DIR, "" without a link. */
    public String getFoldName() {
        String fileName = getFileName();
        return StringUtils.strEmpty(fileName) ? "" : "/resource/" + fileName;
    }

    public String getCover() {
        return cover;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getFollow_type() {
        return follow_type;
    }

    public int getLock() {
        return lock;
    }

    public boolean isLock() {
        return lock == 1;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /** Reports a tap on the set. */
    public void clickLog() {
        LogCollectorReportRequest.init().setResIdAndSetId("" + resId, id).setType("set_click").sendReport();
    }

    public boolean isScore_hasScore() {
        return score_hasScore;
    }

    public void setScore_hasScore(boolean score_hasScore) {
        this.score_hasScore = score_hasScore;
    }

    public int getScore_complete() {
        return score_complete;
    }

    public void setScore_complete(int score_complete) {
        this.score_complete = score_complete;
    }

    public float getScore_point() {
        return score_point;
    }

    public void setScore_point(float score_point) {
        this.score_point = score_point;
    }

    public int getScore_avg_point() {
        return score_avg_point;
    }

    public void setScore_avg_point(int score_avg_point) {
        this.score_avg_point = score_avg_point;
    }

    public float getScore_total_point() {
        return score_total_point;
    }

    public void setScore_total_point(float score_total_point) {
        this.score_total_point = score_total_point;
    }
}

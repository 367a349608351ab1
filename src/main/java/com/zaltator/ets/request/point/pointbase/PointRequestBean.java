package com.zaltator.ets.request.point.pointbase;

import com.zaltator.ets.request.report.PointTimeInfo;

import java.io.Serializable;

/**
 * What one speech scoring needs: the recording (a 16-bit PCM WAV), the reference text, the item
 * (set id, "entity_order" id, category, resource) and where the result file goes.
 */
public class PointRequestBean implements Serializable {

    private int practiceType;
    private String pointResXmlDir;
    private String txt;
    private boolean newStruct;
    private String resource_id;
    private String set_id;
    private String entity_Order;
    private String type;
    private String wovpath;
    // the recorder also kept a compressed copy; the service is sent the wav either way
    private boolean hasOggFile;
    private long start_use_time;
    private PointTimeInfo pointTimeInfo;
    private String engineArea;

    public int getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }

    /**
     * Path of the file the scoring result is written to (section folder/res/record name).
     */
    public String getPointResXmlDir() {
        return pointResXmlDir;
    }

    public void setPointResXmlDir(String pointResXmlDir) {
        this.pointResXmlDir = pointResXmlDir;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getEntity_Order() {
        return entity_Order;
    }

    public void setEntity_Order(String entity_Order) {
        this.entity_Order = entity_Order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWovpath() {
        return wovpath;
    }

    public boolean isHasOggFile() {
        return hasOggFile;
    }

    public void setWovpath(String wovpath, boolean hasOggFile) {
        this.wovpath = wovpath;
        this.hasOggFile = hasOggFile;
    }

    public long getStart_use_time() {
        return start_use_time;
    }

    public void setStart_use_time(long start_use_time) {
        this.start_use_time = start_use_time;
    }

    /**
     * Never null: an empty one when none was set.
     */
    public PointTimeInfo getPointTimeInfo() {
        if (pointTimeInfo == null) {
            pointTimeInfo = new PointTimeInfo();
        }
        return pointTimeInfo;
    }

    public void setPointTimeInfo(PointTimeInfo pointTimeInfo) {
        this.pointTimeInfo = pointTimeInfo;
    }

    public String getEngineArea() {
        return engineArea;
    }

    public void setEngineArea(String engineArea) {
        this.engineArea = engineArea;
    }

    @Override
    public String toString() {
        return "PointRequestBean{set_id='" + set_id + "', entity_Order='" + entity_Order
                + "', type='" + type + "', wovpath='" + wovpath + "', resource_id='" + resource_id
                + "', engineArea='" + engineArea + "'}";
    }
}

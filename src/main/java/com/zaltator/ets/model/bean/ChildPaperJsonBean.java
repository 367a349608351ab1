package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * Content of an item's "<operId>/<operId>.json": {"audio" (material file),"view" (page),
 * "value" (the text),"record" (record name),"playtime" (s),"fileparams"}. The section and item
 * it belongs to are filled in by the app after reading.
 */
public class ChildPaperJsonBean implements Serializable {

    private String audio;
    private String view;
    private String value;
    private String record;
    private int playtime;
    private String fileparams;

    public int mSectionIndex;
    public int mSectionItemIndex;
    public String mSectionItemId;
    public String mSectionName;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public String getFileparams() {
        return fileparams;
    }

    public void setFileparams(String fileparams) {
        this.fileparams = fileparams;
    }
}

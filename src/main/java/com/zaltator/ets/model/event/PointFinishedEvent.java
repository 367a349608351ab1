package com.zaltator.ets.model.event;

public class PointFinishedEvent {

    private String mKey = null;
    
    private boolean mUpdateHistory ;

    /**
     * This constructor leaves mKey null and mUpdateHistory false.
     */
    public PointFinishedEvent() {

    }

    public PointFinishedEvent(String key,boolean updateHistory) {
        mKey = key;
        mUpdateHistory = updateHistory;
    }

    public String getmKey() {
        return mKey;
    }

    public boolean isUpdateHistory() {
        return mUpdateHistory;
    }
    

}

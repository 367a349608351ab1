/*
 * Event pairing a key with an update-history flag, which the two-argument constructor sets
 * together. It also has public type, column and mock-exam card status fields that have no setters
 * and are assigned directly. The no-arg constructor leaves the key null and the flag false.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;

public class PointFinishedEvent {

    private String mKey = null;
    
    private boolean mUpdateHistory ;

    public String mType;

    public String mColumn;

    public MockExamItemCardStatuBean mMockExamItemCardStatuBean;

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

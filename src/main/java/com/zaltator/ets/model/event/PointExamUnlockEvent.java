/*
 * Event carrying one key paper id, stored as passed in the constructor and read through
 * getmKeyPaperId.
 */
package com.zaltator.ets.model.event;

public class PointExamUnlockEvent {
    //解锁考试id
    private String mKeyPaperId;

    public PointExamUnlockEvent(String keyPaperId) {
        mKeyPaperId = keyPaperId;
    }

    public String getmKeyPaperId() {
        return mKeyPaperId;
    }

    public void setmKeyPaperId(String mKeyPaperId) {
        this.mKeyPaperId = mKeyPaperId;
    }
}

/*
 * Event carrying a single isRequest flag. The no-arg constructor leaves it false.
 */
package com.zaltator.ets.model.event;

public class CenterMsgChangedEvent {

    boolean isRequest;

    public CenterMsgChangedEvent() {
    }

    public CenterMsgChangedEvent(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public boolean getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }
}

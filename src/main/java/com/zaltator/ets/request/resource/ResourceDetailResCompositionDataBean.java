package com.zaltator.ets.request.resource;

import java.io.Serializable;

/**
 * One composition (writing task) of a card (ResourceDetailRes "composition_data"):
 * {"id","name","cover" (picture URL),"instruction","lock" (1 = locked)}.
 */
public class ResourceDetailResCompositionDataBean implements Serializable {

    private String id;
    private String name;
    private String cover;
    private String instruction;
    private int lock;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getInstruction() {
        return instruction;
    }

    public boolean isLock() {
        return lock == 1;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }
}

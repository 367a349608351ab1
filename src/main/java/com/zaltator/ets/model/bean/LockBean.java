package com.zaltator.ets.model.bean;

/**
 * Lock state of one set on the phonogram map page (sent to the page as JSON, like StarBean):
 * id and lock (1 = locked).
 */
public class LockBean {

    public LockBean(String id, int lock) {
        this.id = id;
        this.lock = lock;
    }

    private String id;
    private int lock;
}

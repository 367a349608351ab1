/*
 * Holds an id and a quantity, written once by the constructor into the private fields id and num.
 */
package com.zaltator.ets.model.bean;

public class StarBean {
    public StarBean(String id, int quantity) {
        this.id = id;
        this.num = quantity;
    }

    private String id;
    private int num;
}

/*
 * Holds two private strings. With no accessors or constructor, outside code can neither read nor
 * set them.
 */
package com.zaltator.ets.model.bean;

public class ECardInfoBean {
    private String mId;
    private String mCodeName;
}

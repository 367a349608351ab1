/*
 * Holds one list entry's image id, function title, key and integer type, with plain accessors. The
 * type comes from the three-argument constructor or its setter; the key comes only from its
 * setter.
 */
package com.zaltator.ets.model.bean;

/**
 * 对应每个条目的数据
 */
public class MyInfoItemFunBean {

    //图片id
    private int mImgId;
    //功能
    private String mFunTitle;
    private String mKey;
    private int type;

    public MyInfoItemFunBean() {

    }

    public MyInfoItemFunBean(int imgId, String funTitle, int type) {
        mImgId = imgId;
        mFunTitle = funTitle;
        this.type = type;
    }

    /**
     * Type stays 0 and the key stays null with this constructor.
     */
    public MyInfoItemFunBean(int imgId, String funType) {
        mImgId = imgId;
        mFunTitle = funType;

    }

    public int getmImgId() {
        return mImgId;
    }

    public void setmImgId(int mImgId) {
        this.mImgId = mImgId;
    }

    public String getmFunTitle() {
        return mFunTitle;
    }

    public void setmFunTitle(String mFunTitle) {
        this.mFunTitle = mFunTitle;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Record for one row of a result list. The row is either a parent row carrying the name, or an
 * item row with section indexes and scores. mType tells the two kinds apart.
 */
package com.zaltator.ets.model.bean;

public class PhonogramTrophyResultBean {
    public String mName;//主要显示音标
    public String mCaption;//判断技能
    public String mCategory;//单步练习 or 句子训练
    public int mSectionIndex;
    public int mSectionItemIndex;
    public float mMaxScore;
    public float mCurrScore;
    public boolean wasExcise;
    public String mValue;
    /**
     * Defaults to item content, so a row is a child row unless mType is set to
     * NODE_WAS_PARENT_NAME_TYPE.
     */
    public int mType = NODE_WAS_ITEM_CONTENT;

    public static final int NODE_WAS_PARENT_NAME_TYPE = 1;//父节点
    public static final int NODE_WAS_ITEM_CONTENT = 2;//子节点

    /**
     * Prints every field except mValue.
     */
    @Override
    public String toString() {
        return "PhonogramTrophyResultBean{" +
                "mName='" + mName + '\'' +
                ", mCaption='" + mCaption + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mSectionIndex=" + mSectionIndex +
                ", mSectionItemIndex=" + mSectionItemIndex +
                ", mMaxScore=" + mMaxScore +
                ", mCurrScore=" + mCurrScore +
                ", wasExcise=" + wasExcise +
                ", mType=" + mType +
                '}';
    }
}

/*
 * Groups a name, caption and category with a list of detail item records.
 */
package com.zaltator.ets.model.bean;

import java.util.List;

public class PhonogramTrophyDetailListBean {

    public String mName;
    public String mCaption;
    public String mCategory;
    public List<PhonogramTrophyDetailItemBean> mPhonogramTrophyDetailItemBeanList;
}

/*
 * Plain event holder with public fields for a paper id, a section bean and that section's index.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.model.bean.SectionBean;

public class PointFinishedUpdateSelectUnitEvent {
    public String mPaperId;
    public SectionBean mSectionBean;
    public int mSectionIndex;
}

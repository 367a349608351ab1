/*
 * Event carrying one StudyResourceBean. It is set in the constructor, can be replaced through the
 * setter, and is held by reference.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.model.bean.StudyResourceBean;

public class EcardEditInfoFinishedEvent {

    private StudyResourceBean studyResourceBean;

    public EcardEditInfoFinishedEvent(StudyResourceBean studyResourceBean) {
        this.studyResourceBean = studyResourceBean;
    }

    public StudyResourceBean getStudyResourceBean() {
        return studyResourceBean;
    }

    public void setStudyResourceBean(StudyResourceBean studyResourceBean) {
        this.studyResourceBean = studyResourceBean;
    }
}

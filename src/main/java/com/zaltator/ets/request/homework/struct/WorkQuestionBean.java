package com.zaltator.ets.request.homework.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a part: {"id","type" (-2 = composition),"content" (the question's page data),
 * "info":[WorkInfoBean, one per blank]}. The part's name and total point and the running number
 * of its first blank are copied in by the app for the question pages.
 */
public class WorkQuestionBean implements Serializable {

    private String id;
    private int type;
    private String content;
    private List<WorkInfoBean> info;

    private String combinationName;
    private float combinationTotalPoint;
    private int curStartIndex;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<WorkInfoBean> getInfo() {
        if (info == null) {
            info = new ArrayList<>();
        }
        return info;
    }

    /**
     * Number of blanks to answer: a blank with sub-questions counts each of them, any other
     * counts once.
     */
    public int getStructInfoSize() {
        int size = 0;
        for (WorkInfoBean infoBean : getInfo()) {
            int subSize = infoBean.getSub_question_info().size();
            size += subSize > 0 ? subSize : 1;
        }
        return size;
    }

    public String getCombinationName() {
        return combinationName;
    }

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public float getCombinationTotalPoint() {
        return combinationTotalPoint;
    }

    public void setCombinationTotalPoint(float combinationTotalPoint) {
        this.combinationTotalPoint = combinationTotalPoint;
    }

    public int getCurStartIndex() {
        return curStartIndex;
    }

    public void setCurStartIndex(int curStartIndex) {
        this.curStartIndex = curStartIndex;
    }
}

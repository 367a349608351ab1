package com.zaltator.ets.request.homework;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Structure of a read-write paper (m/homework/struct, m/rw/struct):
 * {"combination":[part...], "composition":[part...]}, each part a WorkCombinationBean. The app
 * keeps it (answers filled in) as JSON in its cache and passes it between screens.
 */
public class HomeworkStructRes extends BaseRespone implements Serializable {

    private List<WorkCombinationBean> combination;
    private List<WorkCombinationBean> composition;

    public List<WorkCombinationBean> getCombination() {
        if (combination == null) {
            combination = new ArrayList<>();
        }
        return combination;
    }

    public List<WorkCombinationBean> getComposition() {
        if (composition == null) {
            composition = new ArrayList<>();
        }
        return composition;
    }

    /**
     * True when the paper has no part at all, neither combination nor composition.
     */
    public boolean isCombinationEmpty() {
        return getCombination().isEmpty() && getComposition().isEmpty();
    }
}

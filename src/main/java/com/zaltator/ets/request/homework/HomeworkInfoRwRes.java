/*
 * Holds a read-write attempt as parsed; point, total_point and complete stay strings. The list
 * getters never return null and store an empty list on first use, while getLast_complete returns
 * null when there is no finished attempt, so callers must check it. The finished attempt has the
 * same type, so its lists are guarded in the same way.
 */
package com.zaltator.ets.request.homework;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.CompositionDraftBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of m/homework/info-rw and m/rw/score-detail: {"point","total_point","complete" (percent),
 * "score":[saved answer with its point...], "composition_draft":[draft...],
 * "last_complete":{same fields, the last finished attempt}}.
 */
public class HomeworkInfoRwRes extends BaseRespone implements Serializable {

    private String point;
    private String total_point;
    private String complete;
    private List<ReadWriteSyncAnswerBean> score;
    private List<CompositionDraftBean> composition_draft;
    /**
     * Same type as the enclosing reply, so the score and draft lists of a finished attempt are
     * read with the same getters.
     */
    private HomeworkInfoRwRes last_complete;

    public String getPoint() {
        return point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getComplete() {
        return complete;
    }

    public List<ReadWriteSyncAnswerBean> getScore() {
        // For example, a reply without "score" gives an empty list, and that list is kept, so
        // items a caller adds to it stay.
        if (score == null) {
            score = new ArrayList<>();
        }
        return score;
    }

    public List<CompositionDraftBean> getComposition_draft() {
        if (composition_draft == null) {
            composition_draft = new ArrayList<>();
        }
        return composition_draft;
    }

    /**
     * Null when no attempt was finished yet.
     */
    public HomeworkInfoRwRes getLast_complete() {
        return last_complete;
    }
}

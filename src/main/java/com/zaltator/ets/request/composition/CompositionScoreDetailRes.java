/*
 * Holds a composition mark as parsed from the server; point and total_point stay the strings
 * received. The list getters never return null: a missing comment or history list is replaced by
 * an empty list that is stored, so later calls return that same list.
 */
package com.zaltator.ets.request.composition;

import com.zaltator.ets.model.BaseRespone;

import java.util.ArrayList;
import java.util.List;

/**
 * A composition's mark (m/composition/mark, m/composition/score-detail): {"point","total_point",
 * "text" (what was marked),"comment":[text...],"history":[CompositionHistoryDetailItem...]
 * (score-detail only, the latest first)}.
 */
public class CompositionScoreDetailRes extends BaseRespone {

    private String point;
    private String total_point;
    private String text;
    private List<String> comment;
    private List<CompositionHistoryDetailItem> history;

    public String getPoint() {
        return point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getText() {
        return text;
    }

    public List<String> getComment() {
        if (comment == null) {
            comment = new ArrayList<>();
        }
        return comment;
    }

    public List<CompositionHistoryDetailItem> getHistory() {
        // For example, a reply from m/composition/mark has no "history", so getHistory gives an
        // empty list and loops over it run zero times.
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }
}

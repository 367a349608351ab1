package com.zaltator.ets.request.point;

import com.zaltator.ets.model.BaseRespone;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of m/set/score-detail: {"score":[SetGetScoreDetailItemRes...]}, the user's saved item
 * scores of one set.
 */
public class SetGetScoreDetailListRes extends BaseRespone {

    private List<SetGetScoreDetailItemRes> score;

    public List<SetGetScoreDetailItemRes> getScore() {
        if (score == null) {
            score = new ArrayList<>();
        }
        return score;
    }

    public boolean isEmpty() {
        return getScore().isEmpty();
    }
}

package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scores of the sets under the asked first-level columns:
 * {"score":[SetScoreBean with set_id, first_column_id, complete (percent), point, ...],
 *  "rw_score":[SetScoreBean with exam_id, ...]}. Absent lists read as empty.
 */
public class SetScoreRes extends BaseRespone implements Serializable {

    private List<SetScoreBean> score;
    private List<SetScoreBean> rw_score;

    public List<SetScoreBean> getScore() {
        if (score == null) {
            score = new ArrayList<>();
        }
        return score;
    }

    public List<SetScoreBean> getRw_score() {
        if (rw_score == null) {
            rw_score = new ArrayList<>();
        }
        return rw_score;
    }

    /**
     * Number of sets of the column that are complete (complete reaches 100).
     */
    public int getCompleteByFirstId(String firstColumnId) {
        int count = 0;
        for (SetScoreBean setScoreBean : getScore()) {
            if (StringUtils.equals2Str(firstColumnId, setScoreBean.getFirst_column_id())
                    && setScoreBean.getComplete() >= 100) {
                count++;
            }
        }
        return count;
    }
}

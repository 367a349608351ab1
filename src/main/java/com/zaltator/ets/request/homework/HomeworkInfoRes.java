package com.zaltator.ets.request.homework;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of m/homework/info: {"use_time":120,"complete":50,"score":[item...],
 * "last_complete":{"use_time":..,"complete":100,"score":[...]}}. use_time is in seconds, complete
 * a percent; last_complete is the last finished attempt (absent when there is none).
 */
public class HomeworkInfoRes extends BaseRespone implements Serializable {

    private int use_time;
    private int complete;
    private List<HomeworkInfoScoreItem> score;
    private HomeworkInfoRes last_complete;

    public int getUse_time() {
        return use_time;
    }

    public int getComplete() {
        return complete;
    }

    public List<HomeworkInfoScoreItem> getScore() {
        if (score == null) {
            score = new ArrayList<>();
        }
        return score;
    }

    /**
     * Never null: with no finished attempt an empty one (use time 0, no scores) is given.
     */
    public HomeworkInfoRes getLast_complete() {
        if (last_complete == null) {
            last_complete = new HomeworkInfoRes();
        }
        return last_complete;
    }
}

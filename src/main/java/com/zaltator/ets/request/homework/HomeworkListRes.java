package com.zaltator.ets.request.homework;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Homework of a card: {"data":[HomeworkListItemRes, ...], "to_do_count":n}. to_do_count = homework
 * still to do (all of it, not only the items of this page). An absent list reads as empty.
 */
public class HomeworkListRes extends BaseRespone implements Serializable {

    private List<HomeworkListItemRes> data;
    @SerializedName("to_do_count")
    private int toDoCount;

    public List<HomeworkListItemRes> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public int getToDoCount() {
        return toDoCount;
    }

    public boolean isEmpty() {
        return getData().isEmpty();
    }
}

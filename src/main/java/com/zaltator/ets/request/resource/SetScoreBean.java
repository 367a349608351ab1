/*
 * Holds one score record from the set-list and score responses. Which id field is filled depends
 * on the list it came from. SetListRes matches general scores on set_id, composition scores on
 * composition_id and read-write scores on exam_id. The points are floats and the average is an
 * int. last_complete holds a nested record of the same type.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

public class SetScoreBean extends BaseRespone implements Serializable {

    private String set_id; //套题ID
    private String composition_id; //写作ID
    private String seq_id; //套题内的套题ID
    private String exam_id; //读写套题ID
    private float point; //得分
    private float total_point; //总分
    private int avg_point; //平均分
    private int complete; //是否完成
    /**
     * Carried as raw text, and nothing shown here parses it.
     */
    private String update;

    /**
     * Plain string field with getter and setter, not used by any lookup shown here.
     */
    private String first_column_id;
    /**
     * The nested record is again a SetScoreBean, so its own last_complete field can hold a further
     * record.
     */
    private SetScoreBean last_complete;

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getComposition_id() {
        return composition_id;
    }

    public void setComposition_id(String composition_id) {
        this.composition_id = composition_id;
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getTotal_point() {
        return total_point;
    }

    public void setTotal_point(float total_point) {
        this.total_point = total_point;
    }

    public int getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(int avg_point) {
        this.avg_point = avg_point;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getFirst_column_id() {
        return first_column_id;
    }

    public void setFirst_column_id(String first_column_id) {
        this.first_column_id = first_column_id;
    }

    public SetScoreBean getLast_complete() {
        return last_complete;
    }

    public void setLast_complete(SetScoreBean last_complete) {
        this.last_complete = last_complete;
    }
}

/*
 * Holds one entry of a composition homework list as plain fields with getters and setters,
 * extending BaseRespone. Scores and completion are floats; status, expire and exam are ints; id,
 * composition_id, begin, end, seq_id and remark are strings. Beyond the accessors, toString prints
 * every field for logging, and workWasExpire combines the expire flag with the end value to decide
 * whether the entry counts as expired.
 */
package com.zaltator.ets.request.homework;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.utils.StringUtils;

public class HomeworkListCompositionItemRes extends BaseRespone {
    /**
     * 完成作文列表中的练习id
     */
    private String id;

    private String composition_id;
    private String begin;
    /**
     * Kept as a string; workWasExpire parses it as a long and compares the result to 10.
     */
    private String end;
    private float point;
    private float avg_point;
    private float total_point;
    private float complete;
    private int status;
    /**
     * Read by workWasExpire, where any nonzero value counts as set; zero makes that check false
     * whatever end holds.
     */
    private int expire;
    private String seq_id;
    private int exam;
    private String remark;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComposition_id() {
        return composition_id;
    }

    public void setComposition_id(String composition_id) {
        this.composition_id = composition_id;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(float avg_point) {
        this.avg_point = avg_point;
    }

    public float getTotal_point() {
        return total_point;
    }

    public void setTotal_point(float total_point) {
        this.total_point = total_point;
    }

    public float getComplete() {
        return complete;
    }

    public void setComplete(float complete) {
        this.complete = complete;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public int getExam() {
        return exam;
    }

    public void setExam(int exam) {
        this.exam = exam;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "HomeworkListCompositionItemRes{" +
                "id='" + id + '\'' +
                ", composition_id='" + composition_id + '\'' +
                ", begin='" + begin + '\'' +
                ", end='" + end + '\'' +
                ", point=" + point +
                ", avg_point=" + avg_point +
                ", total_point=" + total_point +
                ", complete=" + complete +
                ", status=" + status +
                ", expire=" + expire +
                ", seq_id='" + seq_id + '\'' +
                ", exam='" + exam + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * True only when expire is nonzero and end parses to a number above 10. Because &&
     * short-circuits, end is never parsed when expire is 0: expire 0 with end "5000" gives false,
     * expire 1 with end "5000" gives true, and expire 1 with end "10" gives false because the
     * comparison is strict.
     */
    public boolean workWasExpire() {
        return expire != 0 && StringUtils.parseLong(end) > 10;
    }
}

/*
 * Serializable score for one composition, keyed by composition id and sequence id. point is a
 * float while avg is an int, so avg holds whole numbers only, and both default to 0. The accessors
 * do no checks, and toString prints all four fields.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class CompositionScoreBean implements Serializable {
    private String composition_id;

    private String seq_id;

    private float point;

    private int avg;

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

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    @Override
    public String toString() {
        return "CompositionScoreBean{" +
                "composition_id='" + composition_id + '\'' +
                ", seq_id='" + seq_id + '\'' +
                ", point=" + point +
                ", avg=" + avg +
                '}';
    }
}

/*
 * Serializable draft of a composition: its text, the composition and sequence ids, and an update
 * time held as a long. All accessors are plain reads and writes, and toString includes the full
 * draft text. update_time is 0 until set, and this class fixes no unit for it.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class CompositionDraftBean implements Serializable {
    private long update_time;

    private String seq_id;

    private String text;

    private String composition_id;

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getComposition_id() {
        return composition_id;
    }

    public void setComposition_id(String composition_id) {
        this.composition_id = composition_id;
    }

    @Override
    public String toString() {
        return "CompositionDraftBean{" +
                "update_time=" + update_time +
                ", seq_id='" + seq_id + '\'' +
                ", text='" + text + '\'' +
                ", composition_id='" + composition_id + '\'' +
                '}';
    }
}

/*
 * Serializable holder for one forecast row: account and resource ids, a predicted score,
 * per-module correct rates and two ranks. It has only accessors and a toString that prints all ten
 * fields; ForecastAccountTrailBean keeps a list of these and prints the first.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class ForecastDataBean implements Serializable {

    /**
     * The two ids are the only reference fields; the eight numeric fields are primitives, so a row
     * that was never filled reads 0 for each, the same as a real zero score or rank.
     */
    private String account_id;
    private String resource_id;
    /**预计得分*/
    private float predict_score;
    /**听力做对的百分数*/
    private float listen_rate;
    /**阅读做对的百分数*/
    private float read_rate;
    /**词汇做对的百分数*/
    private float view_rate;
    /**写作做对的百分数*/
    private float write_rate;
    /**口说做对的百分数*/
    private float speak_rate;
    /**在班级中的排名*/
    private int class_rank;
    /**在模考中的排名*/
    private int resource_rank;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    /**
     * Returned as stored; nothing here checks it against ForecastExtBean's full score.
     */
    public float getPredict_score() {
        return predict_score;
    }

    public void setPredict_score(float predict_score) {
        this.predict_score = predict_score;
    }

    /**
     * The rate getters return the raw value with no scaling, so whatever range the data uses is
     * passed through unchanged.
     */
    public float getListen_rate() {
        return listen_rate;
    }

    public void setListen_rate(float listen_rate) {
        this.listen_rate = listen_rate;
    }

    public float getRead_rate() {
        return read_rate;
    }

    public void setRead_rate(float read_rate) {
        this.read_rate = read_rate;
    }

    public float getView_rate() {
        return view_rate;
    }

    public void setView_rate(float view_rate) {
        this.view_rate = view_rate;
    }

    public float getWrite_rate() {
        return write_rate;
    }

    public void setWrite_rate(float write_rate) {
        this.write_rate = write_rate;
    }

    public float getSpeak_rate() {
        return speak_rate;
    }

    public void setSpeak_rate(float speak_rate) {
        this.speak_rate = speak_rate;
    }

    /**
     * Returned as is; 0 is also what an unset rank reads as.
     */
    public int getClass_rank() {
        return class_rank;
    }

    public void setClass_rank(int class_rank) {
        this.class_rank = class_rank;
    }

    public int getResource_rank() {
        return resource_rank;
    }

    public void setResource_rank(int resource_rank) {
        this.resource_rank = resource_rank;
    }

    @Override
    public String toString() {
        // Prints every field, with both ids quoted; ForecastAccountTrailBean.toString shows this
        // text for its first row.
        return "ForecastDataBean{" +
                "account_id='" + account_id + '\'' +
                ", resource_id='" + resource_id + '\'' +
                ", predict_score=" + predict_score +
                ", listen_rate=" + listen_rate +
                ", read_rate=" + read_rate +
                ", view_rate=" + view_rate +
                ", write_rate=" + write_rate +
                ", speak_rate=" + speak_rate +
                ", class_rank=" + class_rank +
                ", resource_rank=" + resource_rank +
                '}';
    }
}

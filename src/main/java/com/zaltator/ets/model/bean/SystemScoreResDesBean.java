/*
 * Describes one entry of the score-description list parsed from SystemConfigBean's
 * mobile_res_score_des JSON. Each entry has a resource id, a score description id and a list of
 * detail entries, one per scoring category. Field names match the JSON keys as written, since no
 * SerializedName annotations are used, so renaming a field would break parsing.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemScoreResDesBean implements Serializable {

    //资源id
    private String res_id;

    //得分描述id
    private float score_des;

    private List<SystemScoreResDetailBean> detail;

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public float getScore_des() {
        return score_des;
    }

    public void setScore_des(float score_des) {
        this.score_des = score_des;
    }

    public List<SystemScoreResDetailBean> getDetail() {
        // When detail is null, a new empty ArrayList is returned and not stored. Callers can loop
        // without a null check, but anything they add to that list is lost.
        return detail == null ? new ArrayList<>() : detail;
    }

    public void setDetail(List<SystemScoreResDetailBean> detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "SystemScoreResDesBean{" +
                "res_id='" + res_id + '\'' +
                ", score_des=" + score_des +
                ", detail=" + detail +
                '}';
    }

    /**
     * Static, so Gson can create it without an outer instance. category is a string code and is
     * compared as text, not as a number.
     */
    public static class SystemScoreResDetailBean {
        /**
         * 得分维度：0完整度1流畅度2发音3语调4关键词5逻辑行；
         * 笔试标识id：100部分正确101完全正确102完全错误
         */
        private String category;

        //点击维度上报得分描述id
        private float score_des;

        //变更分值(只用于qa_score答题报告卡)
        private float change;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public float getScore_des() {
            return score_des;
        }

        public void setScore_des(float score_des) {
            this.score_des = score_des;
        }

        public float getChange() {
            return change;
        }

        public void setChange(float change) {
            this.change = change;
        }

        @Override
        public String toString() {
            return "SystemScoreResDetailBean{" +
                    "category='" + category + '\'' +
                    ", score_des=" + score_des +
                    ", change=" + change +
                    '}';
        }
    }

}

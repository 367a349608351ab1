package com.zaltator.ets.request.homework;

import java.io.Serializable;

/**
 * One scored item of a homework attempt: {"entity_id","order","real_score","standard_score",
 * "detail" (a JSON string, e.g. {"choose":"B","total_score":"1.5"} or the speech dimension
 * scores), "audio" (answer or recording URL), "detail_file" (URL of the scoring result file)}.
 */
public class HomeworkInfoScoreItem implements Serializable {

    private String entity_id;
    private String order;
    private String real_score;
    private String standard_score;
    private String detail;
    private String audio;
    private String detail_file;

    public String getEntity_id() {
        return entity_id;
    }

    public String getOrder() {
        return order;
    }

    public String getReal_score() {
        return real_score;
    }

    public String getStandard_score() {
        return standard_score;
    }

    public String getDetail() {
        return detail;
    }

    public String getAudio() {
        return audio;
    }

    public String getDetail_file() {
        return detail_file;
    }
}

/*
 * Serializable response for a resource-detail query, holding item cards, score lists, composition
 * data and scores, plus an engine area string. The getters for data and composition_data create an
 * empty list the first time they find null, so callers never get null from them, while score and
 * composition_score may return null. isEmpty judges emptiness by the score list alone, and
 * getLinkById looks up an item's zip URL by its id.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.MockExamItemCardBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceDetailRes extends BaseRespone implements Serializable {
    private List<MockExamItemCardBean> data;
    private String engine_area;
    private List<ResourceDetailResScoreBean> score;
    private List<ResourceDetailResCompositionDataBean> composition_data;
    private List<ResourceDetailResCompositionScoreBean> composition_score;


    public List<MockExamItemCardBean> getData() {
        if (data == null) data = new ArrayList<MockExamItemCardBean>();
        return data;
    }

    public void setData(List<MockExamItemCardBean> data) {
        this.data = data;
    }

    public String getEngine_area() {
        return engine_area;
    }

    public void setEngine_area(String engine_area) {
        this.engine_area = engine_area;
    }

    public List<ResourceDetailResScoreBean> getScore() {
        return score;
    }

    public void setScore(List<ResourceDetailResScoreBean> score) {
        this.score = score;
    }

    public List<ResourceDetailResCompositionDataBean> getComposition_data() {
        if (composition_data == null) composition_data = new ArrayList<ResourceDetailResCompositionDataBean>();
        return composition_data;
    }

    public void setComposition_data(List<ResourceDetailResCompositionDataBean> composition_data) {
        this.composition_data = composition_data;
    }

    public List<ResourceDetailResCompositionScoreBean> getComposition_score() {
        return composition_score;
    }

    public void setComposition_score(List<ResourceDetailResCompositionScoreBean> composition_score) {
        this.composition_score = composition_score;
    }


    /**
     * True when score is null or has no entries, even if data or the composition lists hold items.
     */
    public boolean isEmpty(){
        if (score == null || score.size()<1){
            return true;
        }
        return  false;
    }


    /**
     * Scans data in order and returns the zip URL of the first item whose id equals the given one;
     * returns an empty string if data is null or nothing matches, and unlike getData it does not
     * create the list.
     */
    public String getLinkById(String id){
        if (data != null){
            for (MockExamItemCardBean data : data) {
                if (data.getmId().equals(id)) {
                    return data.getmZipUrl();
                }
            }
        }
        return "";
    }

}

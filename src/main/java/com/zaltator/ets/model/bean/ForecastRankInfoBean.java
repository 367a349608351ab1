/*
 * Response model for forecast ranking, extending BaseRespone with a list of ForecastRankDataBean
 * rows and a ForecastRankExtBean.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForecastRankInfoBean extends BaseRespone implements Serializable {
    private List<ForecastRankDataBean> data;
    private ForecastRankExtBean ext;

    /**
     * Creates and keeps an empty list on first read.
     */
    public List<ForecastRankDataBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<ForecastRankDataBean> data) {
        this.data = data;
    }

    public ForecastRankExtBean getExt() {
        return ext;
    }

    public void setExt(ForecastRankExtBean ext) {
        this.ext = ext;
    }

    public int getCount() {
        // Returns 0 for a null list without creating one, unlike getData.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public String toString() {
        // Prints the row count rather than the rows.
        return "ForecastRankInfoBean{" +
                "data=" + getCount() +
                ", ext=" + ext +
                '}';
    }
}

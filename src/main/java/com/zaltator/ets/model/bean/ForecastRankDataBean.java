package com.zaltator.ets.model.bean;

/**
 * One entry of the forecast ranking (ForecastRankInfoBean "data"): the same fields as a forecast
 * trail entry (ForecastDataBean: account, predicted score, module rates, class rank).
 */
public class ForecastRankDataBean extends ForecastDataBean {
}

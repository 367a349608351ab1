package com.zaltator.ets.model.bean;

/**
 * "ext" of the forecast ranking: the same paper facts as ForecastExtBean (open modules, full
 * score).
 */
public class ForecastRankExtBean extends ForecastExtBean {
}

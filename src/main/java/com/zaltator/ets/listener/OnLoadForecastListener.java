package com.zaltator.ets.listener;

import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.model.bean.ForecastRankInfoBean;

/**
 * 提供供外部类使用的加载完成的回调接口
 */
public class OnLoadForecastListener {

    /**
     * 类似与 onPostExecute 方法，数据加载完成后调用
     * 每次外部调用的时候保证new一个新实例
     * @param accountTrailBean
     * @param rankInfoBean
     */
    public void loadFinished(ForecastAccountTrailBean accountTrailBean, ForecastRankInfoBean
            rankInfoBean) {

    }

    /**
     * 请求失败
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void loadError(String errorCode, String errorMsg) {

    }
}

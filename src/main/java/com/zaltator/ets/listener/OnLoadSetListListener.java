package com.zaltator.ets.listener;

import com.zaltator.ets.request.resource.SetMockBean;

import java.util.List;

/**
 * 加载完毕的回调
 */
public class OnLoadSetListListener {

    /**
     * 加载完成后回调clear pop view
     */
    public void onLoadFinish() {

    }

    /**
     * setlist加载完成的回调
     */
    public void onLoadPhonogramFinish(List<SetMockBean> setListResp) {

    }
}

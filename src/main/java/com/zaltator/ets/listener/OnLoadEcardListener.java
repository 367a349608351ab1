package com.zaltator.ets.listener;

import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.ResourceListRes;

/**
 * ecar请求后的结果回调
 */

public class OnLoadEcardListener {

    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public void loadFail(String errorCode, String errorMsg) {

    }


    /**
     * 加载成功
     *
     * @param resId  资源id
     * @param homeRes 对象
     */
    public void loadSuccess(int resId, ResourceHomeRes homeRes,ResourceListRes listRes) {

    }

}

package com.iflytek.elpmobile.framework.apigateway;

/**
 * Result callback parameterised by the type T that the payload is delivered as.
 */
public interface ApiHandler<T> {

    /**
     * 调用成功的响应，可以用于数据的解析
     *
     * @param result 调用成功返回的结果
     */
    void onSuccess(T result);

    /**
     * 接口调用失败的接口,如网络问题、接口返回错误状态等
     *
     * @param code 错误信息对应的的code
     * @param msg 错误的描述
     */
    void onFailed(int code, String msg);
}

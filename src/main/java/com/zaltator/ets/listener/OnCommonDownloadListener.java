/*
 * Every method has an empty body, so a subclass overrides only the download events it handles and
 * ignores the rest.
 */
package com.zaltator.ets.listener;

/**
 * 通用下载回调
 */

public class OnCommonDownloadListener {

    /**
     * 下载成功
     */
    public void onSuccess() {
    }

    /**
     * 下载失败
     */
    public void onFailure() {
    }

    /**
     * 刷新ecard
     */
    public void onRefreshNot() {
    }

    public void onExists() {

    }


    public void onFinish() {

    }

    /**
     * 下载开始
     */
    public void onDownloadStart() {

    }

}

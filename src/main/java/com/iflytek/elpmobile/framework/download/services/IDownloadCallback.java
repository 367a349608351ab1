package com.iflytek.elpmobile.framework.download.services;

/**
 * DownloadService reports 1xxx network, 2xxx storage, 3xxx bad or duplicate request, 4001 existing
 * file, and 5001, 5002 and 5003 for cancel, pause and task cap.
 */
public interface IDownloadCallback {
    /**
     * 开始下载回调
     *
     * @param fileUrl 文件URl
     */
    void onDownloadStart(String fileUrl);

    /**
     * 下载进度回调
     *
     * @param fileUrl  文件URl
     * @param progress 下载进度
     */
    void onDownloadProcess(String fileUrl, int progress);

    /**
     * 下载完成回调
     *
     * @param fileUrl 文件URl
     */
    void onDownloadFinish(String fileUrl);

    /**
     * 下载出错回调
     *
     * @param fileUrl   文件URl
     * @param errorCode 错误码
     */
    void onDownloadError(String fileUrl, int errorCode);
}

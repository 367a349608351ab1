package com.iflytek.elpmobile.framework.download.services;

/**
 * Cancel deletes the temporary file and pause keeps it. In DownloadService both end the running
 * task and report errors 5001 and 5002 to the callback.
 */
public interface IDownloadManager {

    /**
     * 添加下载任务
     *
     * @param fileUrl
     * @param filePath           目标文件目录
     * @param fileName           目标文件名称
     * @param isShowNotification 是否显示Notification
     * @param callback           {@link IDownloadCallback}
     */
    void add(String fileUrl, String filePath, String fileName, boolean isShowNotification, IDownloadCallback callback);

    /**
     * 取消下载并删除临时下载文件，不置空监听器
     *
     * @param fileUrl
     */
    void cancel(String fileUrl);

    /**
     * 暂停下载任务，不置空监听器
     *
     * @param fileUrl
     */
    void pause(String fileUrl);

    /**
     * 恢复下载，复用上次下载监听{@link IDownloadCallback}
     *
     * @param fileUrl
     */
    void resume(String fileUrl);

    /**
     * 列出所有未完成任务
     */
    void listAllNoCompleteTask();

}

package com.iflytek.elpmobile.framework.download.services;

/**
 * Every call is keyed by download url. NotificationService ignores empty urls and percents outside
 * 0 to 100.
 */
public interface IDownloadNotification {

    /**
     * 显示notification
     *
     * @param url
     * @param taskName 任务名称
     */
    void showNotification(String url, String taskName);

    /**
     * 取消Notification
     *
     * @param url
     */
    void cancelNotification(String url);

    /**
     * 更改Notification
     *
     * @param url
     * @param percent     更新进度
     */
    void updateNotification(String url, int percent);
}

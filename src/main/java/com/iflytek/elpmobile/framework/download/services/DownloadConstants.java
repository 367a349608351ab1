/*
 * Holds the string keys and integer codes shared by DownloadManager and the download service it
 * starts with intents. DService names the service action, the extra keys each intent carries and
 * the action-type values. Receiver and NService hold further action names. ErrorCode lists the
 * codes passed to onDownloadError, and DownloadManager uses them to decide whether a download's
 * settings survive for a later resume.
 */
package com.iflytek.elpmobile.framework.download.services;

public class DownloadConstants {
    public static class DService {
        /**
         * DownloadManager pairs this action with its own package name, so the intent goes only to
         * a service in the app's package.
         */
        public static final String ACTION_SERVICE = "com.iflytek.elpmobile.framework.download.services.download_service";

        public static final String EXTRA_URL = "EXTRA_URL";
        public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
        public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
        /**
         * Holds one of the EXTRA_TYPE_* ints below: add sends 1, cancel sends 2 and pause sends 3.
         * resume re-sends an add (1) instead of sending 4.
         */
        public static final String EXTRA_ACTION_TYPE = "EXTRA_ACTION_TYPE";
        public static final String EXTRA_CALL_BACK = "EXTRA_CALL_BACK";
        public static final String EXTRA_SHOW_NOTIFICATION = "EXTRA_SHOW_NOTIFICATION";

        public static final int EXTRA_TYPE_ADD = 1;
        public static final int EXTRA_TYPE_CANCEL = 2;
        public static final int EXTRA_TYPE_PAUSE = 3;
        public static final int EXTRA_TYPE_RESUME = 4;
    }

    public static class Receiver {
        public static final String NOTIFICATION_CANCEL_DOWNLOAD = "UPDATE_DOWNLOAD_CANCEL";
        public static final String NOTIFICATION_CANCEL_EXTRA_URL = "NOTIFICATION_CANCEL_EXTRA_URL";
    }

    public static class NService {
        public static final String BINDER_ACTION = "com.iflytek.elpmobile.framework.download.services.notification_service";
    }

    public static class ErrorCode {
        /**
         * -1 lies outside every error range below, so it can't be mistaken for a failure code.
         */
        public static final int OK = -1;

        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1001;
        /**
         * DownloadManager keeps a download for resume after 1001, 1003, 3003, 5002 and 5003, and
         * forgets it after any other code.
         */
        public static final int UNKOWN = 1000;
        public static final int CAN_NOT_CONNECT_NETWORK = 1002;
        public static final int IO_ERROR = 1003;

        /**
         * 文件系统错误
         */
        public static final int NO_SD_CARD = 2001;
        public static final int CAN_NOT_READ_OR_WRITE_SD_CARD = 2002;
        //没有空间 就是磁盘空间写满了
        public static final int NO_ENOUGH_SPACE_IN_SD_CARD = 2003;

        /**
         * 下载参数错误
         */
        public static final int DOWNLOAD_PARAM_ERROR = 3001;
        public static final int TASK_URL_ERROR = 3002;
        public static final int HAS_ONE_TASK_NOT_COMPLETED = 3003;

        /**
         * 其他错误码
         */
        public static final int FILE_ALREADY_EXIST = 4001;

        /**
         * 其他错误码
         */
        public static final int CANCEL_BY_USER = 5001;
        /**
         * Both 5002 and 5003 keep the settings entry, but only 5003 also leaves the callback's use
         * count unchanged.
         */
        public static final int PAUSE_BY_USER = 5002;
        public static final int OVER_MAX_LOAD_SIZE = 5003;
    }
}

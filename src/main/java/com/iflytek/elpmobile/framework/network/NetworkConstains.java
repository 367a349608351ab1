/*
 * Fixed server endpoints for update checks, user-action logging, storage credentials, marking
 * reports and hot-patch query and report, plus the service base prefixes they share.
 */
package com.iflytek.elpmobile.framework.network;

public class NetworkConstains {

    /**
     * 检查升级URL
     */
    public static final String URL_CHECK_UPDATE_NEW = "http://www.learning-platform.example/container/app/checkUpdateByInfo";
    /**
     * 上传用户行为数据
     */
    public static final String URL_USER_LOG = "http://www.learning-platform.example/log/userActionLog/batchCreate1";
    /**
     * STS地址
     */
    public static final String URL_GET_STS_INFO = "http://www.learning-platform.example/container/app/oss/token";

    /**
     * 阅卷上报
     */
    public static final String URL_MARKING_REPORT = "http://www.learning-platform.example/automarkingstudent/app/photoMarking/situation";

    /**
     * TINKER热更新 获取更新信息
     */
    public static final String URL_TINKER_QUERY_PATCH = "http://www.learning-platform.example/zxbdownload/tinkerPatch/getPatchInfo";

    /**
     * TINKER热更新 返回更新结果
     */
    public static final String URL_TINKER_REPORT_PATCH = "http://www.learning-platform.example/zxbdownload/tinkerPatch/updatePatchInfo";

    /**
     * URL HEAD
     */
    public static final String URL_CONTAINER_HEAD = "http://www.learning-platform.example/container/";
    /**
     * Each head is the prefix of that service's full endpoints above: URL_LOG_HEAD begins
     * URL_USER_LOG, and URL_ZXB_DOWNLOAD_HEAD begins both TINKER endpoints.
     */
    public static final String URL_LOG_HEAD = "http://www.learning-platform.example/log/";
    public static final String URL_MARKING_HEAD = "http://www.learning-platform.example/automarkingstudent/";
    public static final String URL_ZXB_DOWNLOAD_HEAD = "http://www.learning-platform.example/zxbdownload/";

}

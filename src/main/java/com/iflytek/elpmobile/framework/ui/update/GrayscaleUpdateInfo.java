/*
 * Bean that Gson fills from the "data" payload of the update-check response; GrayscaleUpdateHelper
 * copies its fields into an UpdateInfo.
 */
package com.iflytek.elpmobile.framework.ui.update;

import java.io.Serializable;

public class GrayscaleUpdateInfo implements Serializable{

    private String downloadPath;
    private String memo;
    private String newVersion;
    private String policy;
    /**
     * Copied into UpdateInfo as the MD5 of the APK.
     */
    private String secretKey;
    /**
     * The value 10 makes GrayscaleUpdateHelper set update type 1; any other value gives 0.
     */
    private int upPolicy;
    /**
     * Stays "1" when the JSON omits the field, because Gson fills an instance made by the no-arg
     * constructor; an explicit JSON null replaces this default.
     */
    private String loginOutStatus = "1";

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getUpPolicy() {
        return upPolicy;
    }

    public void setUpPolicy(int upPolicy) {
        this.upPolicy = upPolicy;
    }

    public String getLoginOutStatus() {
        return loginOutStatus;
    }

    public void setLoginOutStatus(String loginOutStatus) {
        this.loginOutStatus = loginOutStatus;
    }
}

/*
 * Describes one downloadable resource file within a set. The JSON keys id, code_id and real_id are
 * mapped to differently named fields. The file name comes from the URL and is cached. The path
 * helpers place the file under "/resource/" relative to SystemConstant.APP_BASE_USER_DIR.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

public class SetMockStructItemBean implements Serializable {
    @SerializedName("id")
    private String templateId;
    @SerializedName("code_id")
    private String codeId;
    @SerializedName("real_id")
    private String realId;
    private String url;
    private int size;

    private String fileName;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Derives the name from the URL only while the cached value is empty. Once set, it is not
     * recomputed even if setUrl later changes the URL.
     */
    public String getFileName() {
        if (strEmpty(fileName)) {
            fileName = FileUtils.getUrlFileName(getUrl());
        }
        return fileName;
    }

    /**
     * getFileName is called first because the check below reads the cached field. The result is
     * "/resource/<name>", or "" when the URL yields no name.
     */
    public String getFoldName() {
        getFileName();
        String foldName = "";
        if (!strEmpty(fileName)) {
            foldName = "/resource" + "/" + fileName;
        }
        return foldName;
    }

    //资源文件是否存在
    public boolean isFileExits() {
        // Fills the cached name before reading it. Returns false without touching the file system
        // when no name can be derived.
        getFileName();
        boolean flag = false;
        if (!strEmpty(fileName)) {
            File df = new File(SystemConstant.APP_BASE_USER_DIR,
                    "/resource/" + fileName);
            flag = df.exists();
        }
        return flag;
    }

    public boolean strEmpty(String str) {
        return StringUtils.strEmpty(str);
    }
}

package com.zaltator.ets.model.mock;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a template's or content package's info.json: {"code_id","code_type",
 * "code_value"}, the value a page parameter with that code id takes.
 */
public class TemplateInfoBean {

    @SerializedName("code_id")
    private String codeId;
    @SerializedName("code_type")
    private String codeType;
    @SerializedName("code_value")
    private String codeValue;

    public String getCodeId() {
        return codeId;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCodeValue() {
        return codeValue;
    }
}

package com.zaltator.ets.model;

import java.io.Serializable;

/**
 * Envelope of every answer of the app's API: {"code":"0","msg":"", ...}. Subclasses add the
 * fields of the answer's top level. code "0" means success.
 */
public class BaseRespone implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

package com.zaltator.ets.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content of an e-card's QR code: {"U": card account, "K": card key (the hashed password the
 * check and add requests take)}; lower-case keys are read too.
 */
public class QRCodeResBean {

    @SerializedName(value = "U", alternate = {"u"})
    private String u;
    @SerializedName(value = "K", alternate = {"k"})
    private String k;

    public String getU() {
        return u;
    }

    public String getK() {
        return k;
    }
}

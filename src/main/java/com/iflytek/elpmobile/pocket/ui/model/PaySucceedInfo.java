/*
 * Carries the result of a successful payment: QQ class group info, WeChat group info and the list
 * of vouchers granted. All three start as null. userVouchers is public and also has a getter and
 * setter.
 */
package com.iflytek.elpmobile.pocket.ui.model;

import java.util.List;

public class PaySucceedInfo {
    private QQInfo qqInfo;
    private WxInfo wechatInfo;
    /**
     * QQ班群信息
     */
    public void setQqInfo(QQInfo qqInfo) {
        this.qqInfo = qqInfo;
    }

    public QQInfo getQqInfo() {
        return qqInfo;
    }
    /**
     * 微信群信息
     */
    public void setWeChatInfo(WxInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }
    public WxInfo getWeChatInfo() {
        return wechatInfo;
    }

    public List<PaySuccessVoucher> getUserVouchers() {
        return userVouchers;
    }

    public void setUserVouchers(List<PaySuccessVoucher> userVouchers) {
        this.userVouchers = userVouchers;
    }

    public  List<PaySuccessVoucher> userVouchers;

}

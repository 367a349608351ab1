package com.zaltator.ets.utils;

/**
 * Error codes are kept as strings, so they must be compared with equals. Several codes share a
 * prefix, such as 170001 through 170006, but each value is distinct.
 */
public class ErrorUtils {

    //手机号不存在
    public static final String EC_170005 = "170005";
    //手机号已注册
    public static final String EC_170006 = "170006";

    public static final String EC_40006 = "40006";


    //无可用套卡
    public static final String EC_30001 = "30001";

    //无剩余考试权限
    public static final String EC_30008 = "30008";

    public static final String EC_30014 = "30014";

    public static final String EC_91006 = "91006";

    public static final String EC_91007 = "91007";

    //您的帐号异地登录，强制下线
    public static final String EC_80004 = "80004";

    public static final String EC_50003 = "50003";

    public static final String EC_30010 = "30010";

    public static final String EC_30011 = "30011";

    //帐号不存在
    public static final String EC_170001 = "170001";

    //帐号被禁用
    public static final String EC_170003 = "170003";

    //密码错误
    public static final String EC_170002 = "170002";

    //该套题已不可用
    public static final String EC_91002 = "91002";

    //该系统模考正在提交成绩中 请耐心等待
    public static final String EC_91009 = "91009";

    /** 账号过期 */
    public static final String EC_170004 = "170004";

    /** 手机验证码已失效 */
    public static final String EC_20004 = "20004";

    /** 数据已经不存在 */
    public static final String EC_40012 = "40012";

    /** 不支持此应用 */
    public static final String EC_40020 = "40020";

    /** 客户端：网络未连接（下载前检查） */
    public static final String EC_70004 = "70004";

    /**
     * @return the message shown for an error code: StringConstant.EC_MSG_&lt;code&gt; when there is
     * one, the network message for EC_70004, else a general message with the code
     */
    public static String getMsgByCode(String code) {
        if (EC_70004.equals(code)) {
            return StringConstant.STR_DOWNLOAD_ERROR_007;
        }
        try {
            Object msg = StringConstant.class.getField("EC_MSG_" + code).get(null);
            if (msg instanceof String) {
                return (String) msg;
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no message for this code
        }
        return "操作失败[" + code + "]";
    }
}

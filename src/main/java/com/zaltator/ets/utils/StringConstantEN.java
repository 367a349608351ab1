package com.zaltator.ets.utils;

/**
 * 服务器错误码对应英文文案
 */
public class StringConstantEN {
    /**
     * 参数不完整
     */
    public static final String EC_MSG_10000 = "request is invalid";
    /**
     * 无效版本
     */
    public static final String EC_MSG_10001 = "version is invalid";
    /**
     * 请求超时
     */
    public static final String EC_MSG_10002 = "time is invalid";
    /**
     * 签名错误
     */
    public static final String EC_MSG_10003 = "sign is invalid";
    /**
     * 无效请求
     */
    public static final String EC_MSG_10004 = "body is null";
    /**
     * 请求过多
     */
    public static final String EC_MSG_10005 = "request too much";
    /**
     * 文件未找到
     */
    public static final String EC_MSG_10006 = "file not found";
    /**
     * pid不存在
     */
    public static final String EC_MSG_10007 = "the pid not found";
    /**
     * 系统错误
     */
    public static final String EC_MSG_10008 = "system fail";

    /**
     * 参数不完整
     */
    public static final String EC_MSG_20001 = "parameter is required";
    /**
     * 邮箱无效
     */
    public static final String EC_MSG_20002 = "email is invalid";
    /**
     * 手机号无效
     */
    public static final String EC_MSG_20003 = "phone is invalid";
    /**
     * token错误
     */
    public static final String EC_MSG_20004 = "token is invalid";
    /**
     * 用户不存在
     */
    public static final String EC_MSG_30001 = "user not found";
    /**
     * 登录名已被使用
     */
    public static final String EC_MSG_30002 = "the login has been used";
    /**
     * 手机号已被注册使用
     */
    public static final String EC_MSG_30003 = "the phone has been used";
    /**
     * 邮箱已被注册使用
     */
    public static final String EC_MSG_30004 = "the email has been used";
    /**
     * 注册失败
     */
    public static final String EC_MSG_30005 = "register fail";
    /**
     * 密码无效
     */
    public static final String EC_MSG_30006 = "password is invalid";
    /**
     * 非内部用户，没有权限
     */
    public static final String EC_MSG_30013 = "not inner user";
    /**
     * 资源不存在
     */
    public static final String EC_MSG_40001 = "resource not found";
    /**
     * 资源账号不存在
     */
    public static final String EC_MSG_40002 = "account not found";
    /**
     * 无效的资源账号
     */
    public static final String EC_MSG_40003 = "invalid account";
    /**
     * 资源不能重复使用
     */
    public static final String EC_MSG_40004 = "invalid request";
    /**
     * 资源账号已被使用
     */
    public static final String EC_MSG_40005 = "the account has been used";
    /**
     * SerialId 不存在
     */
    public static final String EC_MSG_50001 = "serial not found";
    /**
     * 上传文件不存在
     */
    public static final String EC_MSG_50002 = "upload file not found";
    /**
     * 账号不存在
     */
    public static final String EC_MSG_50003 = "account not found";
    /**
     * 效验码无效
     */
    public static final String EC_MSG_60001 = "code is invalid";
    /**
     * 发送太频繁
     */
    public static final String EC_MSG_60002 = "send code too often";
    /**
     * 老师已经注册
     */
    public static final String EC_MSG_70001 = "teacher was register";
    /**
     * 老师注册失败
     */
    public static final String EC_MSG_70002 = "register fail";
    /**
     * 用户名或密码错误
     */
    public static final String EC_MSG_70003 = "user or password error";
    /**
     * 密码无效
     */
    public static final String EC_MSG_70004 = "password is invalid";
    /**
     * 手机号已被使用
     */
    public static final String EC_MSG_70005 = "the phone has been used";
    /**
     * 老师信息无效
     */
    public static final String EC_MSG_70006 = "teacher info is invalid";
    /**
     * 老师不存在
     */
    public static final String EC_MSG_70007 = "teacher not found";
    /**
     * 班级不存在
     */
    public static final String EC_MSG_80004 = "class not found";
    /**
     * 此班级已经被锁定
     */
    public static final String EC_MSG_80005 = "class has been locked";
    /**
     * 资源已经被添加
     */
    public static final String EC_MSG_90002 = "resource has been add";

    /**
     * 没响应
     */
    public static final String EC_MSG_170001 = "Response is null";
    /**
     * 服务器请求错误
     */
    public static final String EC_MSG_170002 = "Request server error";
    /**
     * 返回格式错误
     */
    public static final String EC_MSG_170003 = "Response format error";
    /**
     * 当前网络未连接
     */
    public static final String EC_MSG_170004 = "network is not connected";

}

/*
 * Stand-in for the old WeChat SDK's pay request (com.tencent.mm.sdk), which can't be had here.
 * It is the newer WeChat OpenSDK's PayReq under the old name.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}

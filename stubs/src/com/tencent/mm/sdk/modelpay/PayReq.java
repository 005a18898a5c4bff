/*
 * Plain public fields, no checks.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the old WeChat pay SDK's pay request (not served by any registry): the fields the app sets.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

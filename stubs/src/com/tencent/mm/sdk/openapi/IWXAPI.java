/*
 * Implemented by WXAPIFactory's anonymous class.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat pay SDK's API (not served by any registry): the members the app calls.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}

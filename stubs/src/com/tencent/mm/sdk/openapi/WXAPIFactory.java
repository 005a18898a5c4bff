/*
 * sentRequests is shared and never cleared here, and registerApp also needs the same appId given
 * to createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat pay SDK's factory (not served by any registry). No WeChat is installed
 * here: the supported API level is 0, so pay is unsupported, and a request is recorded but not handed
 * on (sendReq answers false: unpaid). Only a test's own call may change supportApi.
 */
public class WXAPIFactory {

    /** The installed WeChat's API level; 0 = none. */
    public static int supportApi = 0;

    /** Every request sent, in order. */
    public static final List<PayReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return supportApi > 0 && appId.equals(id);
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sentRequests.add(req);
                return supportApi > 0;
            }
        };
    }
}

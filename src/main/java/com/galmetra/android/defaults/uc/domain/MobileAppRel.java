/*
 * Write-only request body for registerMobileAppRel. It holds six strings for app, user, OS flag,
 * device, token and corp code, filled through setters; there are no getters, so only the request
 * serializer reads them.
 */
package com.galmetra.android.defaults.uc.domain;

/**
 * 用户与设备的绑定，登录后上报
 */
public class MobileAppRel {

    private String appId;
    private String userId;
    private String osFlag;
    private String deviceId;
    private String token;
    private String corpCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOsFlag(String osFlag) {
        this.osFlag = osFlag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }
}

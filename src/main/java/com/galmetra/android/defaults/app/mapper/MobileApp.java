/*
 * Holds an app code and name; only appCode has a getter.
 */
package com.galmetra.android.defaults.app.mapper;

public class MobileApp {

    private String appCode;
    private String appName;

    public String getAppCode() {
        return appCode;
    }
}

/*
 * Holds the backend "host:port", read from the app.host system property at class load; NetUtil
 * overwrites it.
 */
package com.galmetra.android.defaults.app.business.constants;

public class AppEnvConstants {

    /**
     * 后端地址 "host:port"；运行和测试时指向本机的 stub 服务
     */
    public static String host = System.getProperty("app.host", "127.0.0.1:8080");
}

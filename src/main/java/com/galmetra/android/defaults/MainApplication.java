/*
 * Holds app-wide state in static fields: the Application instance set in onCreate, the logged-in
 * UserInfo, the session id that ServiceManager's interceptor adds to every request, and several
 * display flags plus a link string. All fields are static and unsynchronized, and they live only
 * in memory. After the process restarts they stay empty until something sets them again.
 */
package com.galmetra.android.defaults;

import android.app.Application;
import android.content.Context;

import com.galmetra.android.defaults.app.mapper.UserInfo;

public class MainApplication extends Application {

    private static MainApplication instance;

    private static UserInfo userInfo;

    private static String sessionId;

    private static boolean isShowFuLiShe;

    private static boolean isShowCurrent;

    private static boolean isShowLink;

    private static String linkHttps;

    public static String device_token;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null, and getContext and every ResourcesUtils call
        // throw a NullPointerException, if they run before the Application's onCreate.
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static String getCorpCode() {
        // Null when no user has been set yet; getCurrentUserId behaves the same way.
        return userInfo == null ? null : userInfo.getCorpCode();
    }

    public static String getCurrentUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static boolean isShowFuLiShe() {
        return isShowFuLiShe;
    }

    public static void setIsShowFuLiShe(boolean show) {
        isShowFuLiShe = show;
    }

    public static boolean isShowCurrent() {
        return isShowCurrent;
    }

    public static void setIsShowCurrent(boolean show) {
        isShowCurrent = show;
    }

    public static boolean isShowLink() {
        return isShowLink;
    }

    public static void setIsShowLink(boolean show) {
        isShowLink = show;
    }

    public static String getLinkHttps() {
        return linkHttps;
    }

    public static void setLinkHttps(String https) {
        linkHttps = https;
    }
}

/*
 * Reads device facts from the platform: manufacturer and model joined by one space, the Android
 * release string, and the ANDROID_ID secure setting.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfoUtil {

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

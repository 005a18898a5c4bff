/*
 * Holds one constant, the device model string from Build, read once when the class loads.
 */
package com.galmetra.android.defaults.link.util;

import android.os.Build;

public class LinkUtil {

    // 登录视频会议时显示的终端名
    public static final String displayName = Build.MODEL;
}

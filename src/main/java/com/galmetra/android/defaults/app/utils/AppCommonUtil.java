/*
 * Adds FLAG_SECURE to a window when the shared preference under the given key is true. A missing
 * key counts as false and leaves screenshots allowed.
 */
package com.galmetra.android.defaults.app.utils;

import android.view.Window;
import android.view.WindowManager;

import com.galmetra.android.mc.storage.TbcSharedpreferences;

public class AppCommonUtil {

    /**
     * 禁止截屏的页面加 FLAG_SECURE，开关由 WelcomeModel.getSnapshotForbidMap 保存
     */
    public static void addWindowFlagSecure(Window window, String key) {
        if (TbcSharedpreferences.getBoolean(key, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}

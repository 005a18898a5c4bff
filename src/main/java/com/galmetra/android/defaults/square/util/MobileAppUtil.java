/*
 * Turns the app list into a single flag saved under show_material.
 */
package com.galmetra.android.defaults.square.util;

import com.galmetra.android.defaults.app.mapper.MobileApp;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import java.util.List;

public class MobileAppUtil {

    /**
     * 应用列表里有资料库（material）时显示其入口
     */
    public static void saveMaterialInfo(List<MobileApp> appList) {
        boolean hasMaterial = false;
        if (appList != null) {
            for (MobileApp app : appList) {
                // The |= keeps scanning, but any match sets the flag. For example, codes news and
                // material give true, while a null list or null codes give false.
                hasMaterial |= "material".equals(app.getAppCode());
            }
        }
        TbcSharedpreferences.save("show_material", hasMaterial);
    }
}

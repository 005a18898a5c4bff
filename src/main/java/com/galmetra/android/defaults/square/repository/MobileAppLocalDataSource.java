/*
 * Saves the app list as one Gson JSON string under mobile_app_list, replacing the previous value;
 * a null list is saved as the JSON text null.
 */
package com.galmetra.android.defaults.square.repository;

import com.galmetra.android.defaults.app.mapper.MobileApp;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;

import java.util.List;

public class MobileAppLocalDataSource {

    public static void saveMobileAppList(List<MobileApp> appList) {
        TbcSharedpreferences.save("mobile_app_list", new Gson().toJson(appList));
    }
}

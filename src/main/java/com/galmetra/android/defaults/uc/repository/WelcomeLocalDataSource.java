/*
 * Saves the cloud settings as one Gson JSON string under cloud_setting, replacing any earlier
 * copy.
 */
package com.galmetra.android.defaults.uc.repository;

import com.galmetra.android.defaults.app.mapper.CloudSetting;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;

public class WelcomeLocalDataSource {

    public static void saveCloudSetting(CloudSetting cloudSetting) {
        TbcSharedpreferences.save("cloud_setting", new Gson().toJson(cloudSetting));
    }
}

/*
 * Data holder for a setting id, with a getter and a setter.
 */
package com.galmetra.android.defaults.app.mapper;

public class CloudSetting {

    private String settingId;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
}

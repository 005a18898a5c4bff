/*
 * Serializable contact record filled from the listContacts response. Only the selected flag has a
 * setter, so it is the one field changed after loading.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class EimContacts implements Serializable {

    private String userId;
    private String userName;
    private String pinyin;
    private String faceUrl;
    /**
     * Defaults to false.
     */
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

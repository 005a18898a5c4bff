/*
 * Holder for a promotion slot such as a launch-screen ad, carrying an image path, subFileName2,
 * and a link address with its title; fields have getters only.
 */
package com.galmetra.android.defaults.home.domain;

/**
 * 推广位（启动页广告等）
 */
public class PopularizeInfo {

    private String imagePath;
    private String subFileName2;
    private String linkUrl;
    private String linkTitle;

    public String getImagePath() {
        return imagePath;
    }

    public String getSubFileName2() {
        return subFileName2;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }
}

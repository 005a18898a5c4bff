/*
 * Read-only payload of getGoodsInfo: goods name, description and course info. There are no
 * setters, so the fields are filled when the response is deserialized.
 */
package com.galmetra.android.defaults.vip.domain;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

/**
 * VIP 商品详情和它的课程
 */
public class VipCourseDetailInfo {

    private String goodsName;
    private String description;
    private ElsCourseInfo courseInfo;

    public String getGoodsName() {
        return goodsName;
    }

    public String getDescription() {
        return description;
    }

    public ElsCourseInfo getCourseInfo() {
        return courseInfo;
    }
}

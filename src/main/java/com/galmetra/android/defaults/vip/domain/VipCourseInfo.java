/*
 * Holds the three ids that identify a VIP purchase and feed the getGoodsInfo query. It is
 * Serializable so the activity can receive it as the vip_course_detail intent extra. Any id may be
 * empty, and empty ids are not sent.
 */
package com.galmetra.android.defaults.vip.domain;

import java.io.Serializable;

/**
 * 商城里的 VIP 课程：商品、订单项、兑换码项
 */
public class VipCourseInfo implements Serializable {

    private String goodsId;
    private String orderItemId;
    private String codeItemId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getCodeItemId() {
        return codeItemId;
    }

    public void setCodeItemId(String codeItemId) {
        this.codeItemId = codeItemId;
    }
}

/*
 * Carries the prepay id and merchant order string received from the page; its fields are private
 * with getters only, so this class never sets them.
 */
package com.galmetra.android.jzzlyh.wxapi.domain;

/**
 * H5 传来的支付参数：预支付 ID 和商户订单号
 */
public class WxPayPayJSParam {

    private String prepayid;
    private String outTradeNoStr;

    public String getPrepayid() {
        return prepayid;
    }

    public String getOutTradeNoStr() {
        return outTradeNoStr;
    }
}

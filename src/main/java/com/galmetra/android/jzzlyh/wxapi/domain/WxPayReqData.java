/*
 * Holds the unified-order request values received from the page, with snake_case fields named like
 * the order parameters and getters only, for reading them when the request is built.
 */
package com.galmetra.android.jzzlyh.wxapi.domain;

/**
 * H5 传来的统一下单参数
 */
public class WxPayReqData {

    private String attach;
    private String body;
    private String detail;
    private String notify_url;
    private String out_trade_no;
    private String spbill_create_ip;
    /**
     * A primitive, so when nothing was filled in it reads as 0, while the string fields stay null.
     */
    private int total_fee;

    public String getAttach() {
        return attach;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public int getTotal_fee() {
        return total_fee;
    }
}

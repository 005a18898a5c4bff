/*
 * Collects the unified-order reply values for the page. It has setters only, so its values leave
 * the object only through field-level access such as reflection-based JSON serialization, where
 * each field name becomes the key the page sees.
 */
package com.galmetra.android.jzzlyh.wxapi.domain;

/**
 * 统一下单的返回，以 JSON 交给 H5
 */
public class WxPayUnifiedorderResData {

    /**
     * The snake_case names are kept as they are because renaming a field would also rename its key
     * in the produced JSON.
     */
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String prepay_id;
    private String result_code;
    private String return_code;
    private String return_msg;
    private String sign;
    private String trade_type;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}

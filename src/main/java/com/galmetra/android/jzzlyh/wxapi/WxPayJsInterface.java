/*
 * Bridges a WebView's JavaScript to WeChat Pay and to the hosting screen through methods marked
 * @JavascriptInterface. unifiedorder turns the page's JSON into a signed XML order, posts it to
 * WeChat's unified-order endpoint and returns the parsed reply as JSON. Its prepay_id is what pay
 * and doPay take to build a signed PayReq for the WeChat app. Both payment paths record a
 * pay_type, and pay also records out_trade_no, in TbcSharedpreferences. The last three methods
 * only post messages to MeFunctionWebViewActivity's static handler.
 */
package com.galmetra.android.jzzlyh.wxapi;

import android.app.Activity;
import android.os.Message;
import android.support.v4.util.Pair;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.me.ui.MeFunctionWebViewActivity;
import com.galmetra.android.jzzlyh.wxapi.constants.Constants;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayPayJSParam;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayReqData;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayUnifiedorderResData;
import com.galmetra.android.jzzlyh.wxapi.util.Util;
import com.galmetra.android.jzzlyh.wxapi.util.WxPayUtil;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WxPayJsInterface {

    public static final String TAG = "WxPayJsInterface";

    /**
     * Context for every WXAPIFactory.createWXAPI call in the payment methods.
     */
    private Activity mActivity;

    /**
     * Leaves mActivity null; only playSco, kmDownload and courseDownload do not read it.
     */
    public  WxPayJsInterface(){

    }

    public WxPayJsInterface(Activity activity){
        this.mActivity = activity;
    }

    /**
     * 判断是否支持微信支付
     * @return
     */
    @JavascriptInterface
    public boolean isSupportWxPay(){
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
        boolean flag = false;
        //检查已安装微信的版本是否支持支付
        int wxSdkVersion = weixinApi.getWXAppSupportAPI();
        // Returns true only when the installed app reports at least this fixed support level.
        if (wxSdkVersion >= 570425345) {
            flag = true;
        }else{
            flag = false;
        }
        return flag;
    }

    /**
     * 统一下单
     * @param json
     * @return
     */
    @JavascriptInterface
    public String unifiedorder(String json){
        LogUtil.debug(TAG, json);
        // String.format with no arguments returns the URL unchanged.
        String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        Gson gson = new Gson();
        WxPayReqData acceptWxPayReqData=gson.fromJson(json, WxPayReqData.class);

        // 随机串
        String nonceStr = WxPayUtil.genNonceStr();
        String outTradeNoStr = acceptWxPayReqData.getOut_trade_no();

        // appid and mch_id come from Constants; nonce_str and trade_type are set here; the rest
        // comes from the page's JSON.
        Map<String,String> jsNonceparams = new HashMap<>();
        jsNonceparams.put("appid", Constants.APP_ID);
        jsNonceparams.put("attach", acceptWxPayReqData.getAttach());//用来附加一些自定义的参数
        jsNonceparams.put("body", acceptWxPayReqData.getBody());
        jsNonceparams.put("detail", acceptWxPayReqData.getDetail());
        jsNonceparams.put("mch_id", Constants.MCH_ID);
        jsNonceparams.put("nonce_str", nonceStr);
        jsNonceparams.put("notify_url", acceptWxPayReqData.getNotify_url());
        jsNonceparams.put("out_trade_no", outTradeNoStr);
        jsNonceparams.put("spbill_create_ip", acceptWxPayReqData.getSpbill_create_ip());
        // total_fee is an int, so 100 becomes "100" before signing.
        jsNonceparams.put("total_fee", String.valueOf(acceptWxPayReqData.getTotal_fee()));		//该字段类型为int，需要转换成String
        jsNonceparams.put("trade_type", "APP");
        // The sign is computed over the entries already in the map, so it must be the last put;
        // any key added after it would be sent unsigned.
        jsNonceparams.put("sign", WxPayUtil.getSign(jsNonceparams));
        String xmlData = WxPayUtil.toXml(jsNonceparams);
        LogUtil.debug(TAG, xmlData);
        String entity = null;
        try {
            // Re-reads the default-charset bytes as ISO-8859-1, one char per byte; ISO-8859-1 is a
            // charset every Java platform must support.
            entity = new String(xmlData.getBytes(),"ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }
        // Blocks until the reply arrives; bridge methods run off the UI thread, so the page's call
        // waits rather than the screen.
        byte[] buf = Util.httpPost(url, entity);
        String content = new String(buf);
        LogUtil.debug(TAG, content);
        // When decodeXml yields null, the result object keeps all fields unset and is still
        // serialized.
        Map<String,String> xmlMap = WxPayUtil.decodeXml(content);//将返回的结果解析成xmlMap
        WxPayUnifiedorderResData wxPayUnifiedorderResData = new WxPayUnifiedorderResData();
        if (xmlMap != null){
            wxPayUnifiedorderResData.setAppid(xmlMap.get("appid"));
            wxPayUnifiedorderResData.setMch_id(xmlMap.get("mch_id"));
            wxPayUnifiedorderResData.setNonce_str(xmlMap.get("nonce_str"));
            wxPayUnifiedorderResData.setPrepay_id(xmlMap.get("prepay_id"));
            wxPayUnifiedorderResData.setResult_code(xmlMap.get("result_code"));
            wxPayUnifiedorderResData.setReturn_code(xmlMap.get("return_code"));
            wxPayUnifiedorderResData.setReturn_msg(xmlMap.get("return_msg"));
            wxPayUnifiedorderResData.setSign(xmlMap.get("sign"));
            wxPayUnifiedorderResData.setTrade_type(xmlMap.get("trade_type"));
        }
        // The prepay_id in this JSON is the value pay reads from its JSON and doPay takes
        // directly.
        return new Gson().toJson(wxPayUnifiedorderResData);
    }

    /**
     * 根据JS传入的参数发起微信支付，并保存商户订单号
     * @param paramJson
     */
    @JavascriptInterface
    public void pay(String paramJson){
        // "pay" tells the stored state apart from the "doPay" path.
        TbcSharedpreferences.save("pay_type", "pay");
        System.out.println("paramJson------------>" + paramJson);
        //由paramJson转成acceptWxPayPayJSParam
        Gson gson = new Gson();
        WxPayPayJSParam acceptWxPayPayJSParam = gson.fromJson(paramJson, WxPayPayJSParam.class);
        String prepayid = acceptWxPayPayJSParam.getPrepayid();
        String outTradeNoStr = acceptWxPayPayJSParam.getOutTradeNoStr();
        // Only this path stores the merchant order number.
        TbcSharedpreferences.save("out_trade_no", outTradeNoStr);
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
        // Registers the app id before sendReq is called.
        weixinApi.registerApp(Constants.APP_ID);
        PayReq request = new PayReq();

        //设置支付参数，prepayid通过js拿到
        request.appId = Constants.APP_ID;
        request.partnerId = Constants.MCH_ID;
        request.prepayId= prepayid;
        String nonceStr = WxPayUtil.genNonceStr();
        request.nonceStr = nonceStr;
        // Whole seconds, e.g. 1700000000123 ms gives "1700000000".
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        request.packageValue = "Sign=WXPay";
        //把包的内容签名成sign的值
        Map<String,String> signParams = new HashMap<String,String>();
        signParams.put("appid", request.appId);
        signParams.put("noncestr", request.nonceStr);
        signParams.put("package", request.packageValue);
        signParams.put("partnerid", request.partnerId);
        signParams.put("prepayid", request.prepayId);
        signParams.put("timestamp", request.timeStamp);
        request.sign = WxPayUtil.getSign(signParams);
        weixinApi.sendReq(request);
    }

    /**
     * 根据预支付ID发起微信支付
     * @param prepayid
     */
    @JavascriptInterface
    public void doPay(String prepayid){
        System.out.println("prepayid------------>" + prepayid);

        // Same request as pay, but the prepay id arrives bare and no out_trade_no is stored.
        TbcSharedpreferences.save("pay_type", "doPay");

        IWXAPI weixinApi = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
        weixinApi.registerApp(Constants.APP_ID);
        PayReq request = new PayReq();
        //设置支付参数，prepayid通过js拿到
        request.appId = Constants.APP_ID;
        request.partnerId = Constants.MCH_ID;
        request.prepayId= prepayid;
        String nonceStr = WxPayUtil.genNonceStr();
        request.nonceStr = nonceStr;
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        request.packageValue = "Sign=WXPay";
        //把包的内容签名成sign的值
        Map<String,String> signParams = new HashMap<String,String>();
        signParams.put("appid", request.appId);
        signParams.put("noncestr", request.nonceStr);
        signParams.put("package", request.packageValue);
        signParams.put("partnerid", request.partnerId);
        signParams.put("prepayid", request.prepayId);
        signParams.put("timestamp", request.timeStamp);
        request.sign = WxPayUtil.getSign(signParams);
        weixinApi.sendReq(request);
    }

    /**
     * 播放SCO
     * @param courseId
     * @param scoId
     */
    @JavascriptInterface
    public void playSco(String courseId,String scoId){
        // A Message carries one object, so both ids travel together as a Pair.
        Pair<String, String> pair = new Pair<String, String>(courseId, scoId);
        Pair<String, String> data =  pair;
        // what 101 is sent to the static handler, so the handling runs on that handler's thread
        // instead of the JS bridge thread.
        Message.obtain(MeFunctionWebViewActivity.handler, 101, data).sendToTarget();
    }

    /**
     * 通知页面处理知识库下载
     * @param KnowledgeId
     */
    @JavascriptInterface
    public void kmDownload(String KnowledgeId){
        // Uses what 104 so the handler can tell this request apart from the others.
        Message.obtain(MeFunctionWebViewActivity.handler, 104, KnowledgeId).sendToTarget();
    }

    /**
     * 通知页面处理课程下载
     * @param courseId
     */
    @JavascriptInterface
    public void courseDownload(String courseId){
        // Uses what 100, with the course id as the message object.
        Message.obtain(MeFunctionWebViewActivity.handler, 100, courseId).sendToTarget();
    }
}

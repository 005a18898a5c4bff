/*
 * Hosts the study-mall web page and exposes a JavaScript bridge named mobile_android. Through it
 * the page can check WeChat support, create a WeChat Pay unified order, start a payment and open a
 * VIP course screen. initData fills title, url and the header flag from the Intent before
 * super.onCreate. initWebView then installs the shared web view client, loads the url and
 * registers the bridge. The payment methods store pay_type and, in one case, out_trade_no in
 * shared preferences, so code that handles the payment result can tell which path started it. The
 * back key walks back through web history before it closes the activity.
 */
package com.galmetra.android.defaults.xmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.WebViewJavaScriptFunction;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.vip.detail.VipCourseDetailActivity;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayPayJSParam;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayReqData;
import com.galmetra.android.jzzlyh.wxapi.domain.WxPayUnifiedorderResData;
import com.galmetra.android.jzzlyh.wxapi.util.Util;
import com.galmetra.android.jzzlyh.wxapi.util.WxPayUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StudyMallWebActivity extends BaseWebViewActivity {

    private String title;

    private String url;

    /**
     * Defaults to true, as does the Intent extra, so the header is hidden only when a caller
     * passes false.
     */
    private boolean isShowNativeHead = true;

    X5WebView mWebView;

    TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so url, title and header flag are ready when the base
        // activity calls the layout and web view hooks.
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initTitleLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_study_mall_web, null);
        RelativeLayout headTitle = (RelativeLayout) view.findViewById(R.id.study_mall_webView_title_layout);
        headTitle.setVisibility(isShowNativeHead ? View.VISIBLE : View.GONE);
        TextView returnBtn = (TextView) view.findViewById(R.id.study_mall_close_btn);
        initFinishBtn(returnBtn);
        mTextView = (TextView) view.findViewById(R.id.study_mall_webView_title_tv);
        // Without a title extra the header falls back to the study-mall string resource, never
        // blank.
        if (mTextView != null) {
            if (StringUtils.isNotEmpty(title)) {
                mTextView.setText(title);
            } else {
                mTextView.setText(R.string.els_study_mall);
            }
        }
        return view;
    }

    /**
     * When no title extra was given, the header view is offered for a page title; this replaces
     * the fallback text set in initTitleLayout.
     */
    @Override
    protected TextView showPageTitle() {
        if (StringUtils.isNotEmpty(title)) {
            return null;
        }
        return mTextView;
    }

    /**
     * Overridden to close the activity outright on the close button, whatever the web history
     * holds.
     */
    @Override
    protected void initFinishBtn(View v) {
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        mWebView = webView;
        // The client is installed before loadUrl so it also handles the first page load.
        GlobalH5UrlDefine.setWebViewClient(mWebView);
        mWebView.loadUrl(this.url);
        // Every method marked @JavascriptInterface here can be called by page script as
        // mobile_android.name(...); the calls arrive on a WebView thread, not the UI thread.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            public void onJsFunctionCalled(String s) {}

            /**
             * 判断是否支持微信支付
             */
            @JavascriptInterface
            public boolean isSupportWxPay() {
                IWXAPI api = WXAPIFactory.createWXAPI(StudyMallWebActivity.this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
                // True only when the installed WeChat reports a support API level at or above the
                // fixed threshold.
                return api.getWXAppSupportAPI() >= 0x22000001;
            }

            /**
             * 统一下单
             */
            @JavascriptInterface
            public String unifiedorder(String json) {
                // Builds a unified order from the page's JSON, signs it, posts it as XML and
                // returns selected reply fields to the page as JSON.
                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");

                Gson gson = new Gson();
                // A JSON string that does not parse makes Gson throw, and a null string yields a
                // null object, so the getter calls below then fail.
                WxPayReqData wxPayReqData = gson.fromJson(json, WxPayReqData.class);
                String entity = null;
                String noncestr = WxPayUtil.genNonceStr();
                String outTradeNoStr = wxPayReqData.getOut_trade_no();

                // The order combines page-supplied fields with the fixed app id, merchant id, a
                // fresh nonce and trade type APP.
                Map<String, String> packageParams = new HashMap<String, String>();
                packageParams.put("appid", "YOUR_WECHAT_APP_ID");
                packageParams.put("attach", wxPayReqData.getAttach());
                packageParams.put("body", wxPayReqData.getBody());
                packageParams.put("detail", wxPayReqData.getDetail());
                packageParams.put("mch_id", "YOUR_WECHAT_MCH_ID");
                packageParams.put("nonce_str", noncestr);
                packageParams.put("notify_url", wxPayReqData.getNotify_url());
                packageParams.put("out_trade_no", outTradeNoStr);
                packageParams.put("spbill_create_ip", wxPayReqData.getSpbill_create_ip());
                packageParams.put("total_fee", String.valueOf(wxPayReqData.getTotal_fee()));
                packageParams.put("trade_type", "APP");

                // The signature is computed over every field so far, and only afterwards added as
                // sign, so sign never covers itself.
                String sign = WxPayUtil.getSign(packageParams);
                packageParams.put("sign", sign);

                String xmlstring = WxPayUtil.toXml(packageParams);
                try {
                    // If the charset is not supported, entity stays null and that null is what
                    // gets posted.
                    xmlstring = new String(xmlstring.getBytes(), "ISO8859-1");
                    entity = xmlstring;
                } catch (UnsupportedEncodingException e) {
                    LogUtil.error(e);
                }

                byte[] buf = Util.httpPost(url, entity);
                String content = new String(buf);
                // A null map leaves every field of the reply object unset, and the page then
                // receives an object with no values.
                Map<String, String> xml = WxPayUtil.decodeXml(content);

                WxPayUnifiedorderResData wxPayUnifiedorderResData = new WxPayUnifiedorderResData();
                if (xml != null) {
                    wxPayUnifiedorderResData.setAppid(xml.get("appid"));
                    wxPayUnifiedorderResData.setMch_id(xml.get("mch_id"));
                    wxPayUnifiedorderResData.setNonce_str(xml.get("nonce_str"));
                    wxPayUnifiedorderResData.setPrepay_id(xml.get("prepay_id"));
                    wxPayUnifiedorderResData.setResult_code(xml.get("result_code"));
                    wxPayUnifiedorderResData.setReturn_code(xml.get("return_code"));
                    wxPayUnifiedorderResData.setReturn_msg(xml.get("return_msg"));
                    wxPayUnifiedorderResData.setSign(xml.get("sign"));
                    wxPayUnifiedorderResData.setTrade_type(xml.get("trade_type"));
                }

                return gson.toJson(wxPayUnifiedorderResData);
            }

            /**
             * 统一下单支付
             */
            @JavascriptInterface
            public void pay(final String paramJson) {
                // pay_type and out_trade_no are saved before the request is sent, so they are in
                // place whatever handles the payment result.
                TbcSharedpreferences.save("pay_type", "pay");
                System.out.println("paramJson------------>" + paramJson);
                Gson gson = new Gson();
                // The page passes a JSON object carrying both the prepay id and the out trade
                // number.
                WxPayPayJSParam wxPayPayJSParam = gson.fromJson(paramJson, WxPayPayJSParam.class);
                String prepayid = wxPayPayJSParam.getPrepayid();
                String outTradeNoStr = wxPayPayJSParam.getOutTradeNoStr();
                TbcSharedpreferences.save("out_trade_no", outTradeNoStr);

                IWXAPI msgApi = WXAPIFactory.createWXAPI(StudyMallWebActivity.this, "YOUR_WECHAT_APP_ID");
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_MCH_ID";
                request.prepayId = prepayid;
                request.nonceStr = WxPayUtil.genNonceStr();
                // WeChat expects seconds, so the milliseconds are divided: 12345678 ms becomes
                // "12345".
                request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                request.packageValue = "Sign=WXPay";

                // The signed keys are all lower case and differ from the PayReq field names, for
                // example partnerId is signed as partnerid.
                Map<String, String> signParams = new HashMap<>();
                signParams.put("appid", request.appId);
                signParams.put("noncestr", request.nonceStr);
                signParams.put("package", request.packageValue);
                signParams.put("partnerid", request.partnerId);
                signParams.put("prepayid", request.prepayId);
                signParams.put("timestamp", request.timeStamp);
                request.sign = WxPayUtil.getSign(signParams);

                // sendReq only hands the request to WeChat; this method returns nothing to the
                // page, so any result must come back through another path.
                msgApi.sendReq(request);
            }

            @JavascriptInterface
            public void doPay(final String prepayid) {
                System.out.println("prepayid------------>" + prepayid);
                TbcSharedpreferences.save("pay_type", "doPay");
                // The application context is used here, while pay creates its API object with the
                // activity.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(StudyMallWebActivity.this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_MCH_ID";
                request.prepayId = prepayid;
                request.nonceStr = WxPayUtil.genNonceStr();
                request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                request.packageValue = "Sign=WXPay";

                Map<String, String> signParams = new HashMap<>();
                signParams.put("appid", request.appId);
                signParams.put("noncestr", request.nonceStr);
                signParams.put("package", request.packageValue);
                signParams.put("partnerid", request.partnerId);
                signParams.put("prepayid", request.prepayId);
                signParams.put("timestamp", request.timeStamp);
                request.sign = WxPayUtil.getSign(signParams);

                msgApi.sendReq(request);
            }

            @JavascriptInterface
            public void toVipCourse(String goodsId, String orderItemId, String codeItemId) {
                Intent intent = new Intent(StudyMallWebActivity.this, VipCourseDetailActivity.class);
                VipCourseInfo vipCourseInfo = new VipCourseInfo();
                vipCourseInfo.setGoodsId(goodsId);
                vipCourseInfo.setOrderItemId(orderItemId);
                vipCourseInfo.setCodeItemId(codeItemId);
                intent.putExtra("vip_course_detail", vipCourseInfo);
                StudyMallWebActivity.this.startActivity(intent);
            }

        }, "mobile_android");
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        isShowNativeHead = intent.getBooleanExtra("show_native_head", true);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Handles only the back key's press; any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Steps back through the page's own history first and finishes only when none is left.
            if (mWebView.canGoBack()) {
                mWebView.goBack(); //后退
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back action does not also close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Holds the app id, merchant id and API key that WxPayJsInterface uses to build and sign requests.
 */
package com.galmetra.android.jzzlyh.wxapi.constants;

public class Constants {

	/**
	 * 微信开放平台上的移动应用AppID
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 微信支付分配的商户号ID
	 */
	public static final String MCH_ID = "YOUR_MCH_ID"; 

	/**
	 * Api密钥
	 */
	public static final String API_KEY = "YOUR_API_KEY"; 

}

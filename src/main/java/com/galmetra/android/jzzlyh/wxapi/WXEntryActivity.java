package com.galmetra.android.jzzlyh.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调入口类，回调由友盟的 WXCallbackActivity 处理
 */
public class WXEntryActivity extends WXCallbackActivity{
	
}

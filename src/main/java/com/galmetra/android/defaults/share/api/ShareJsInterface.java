package com.galmetra.android.defaults.share.api;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.galmetra.android.defaults.app.business.x5.X5WebView;

/**
 * H5 页面的 "mobile_android" 接口：分享
 */
public class ShareJsInterface {

    protected Activity mActivity;

    protected X5WebView mWebView;

    public ShareJsInterface(Activity activity, X5WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * 通过系统分享选择器分享标题、描述和链接
     */
    @JavascriptInterface
    public void share(String title, String content, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        mActivity.startActivity(Intent.createChooser(send, title));
    }
}

/*
 * WebView that enables JavaScript, DOM storage and script-opened windows when built. It records
 * the last WebViewClient set so GlobalH5UrlDefine can read it and chain to it.
 */
package com.galmetra.android.defaults.app.business.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    private WebViewClient webViewClient;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Stored before being passed on, null included, so getWebViewClient reflects the latest
        // call made through this class.
        webViewClient = client;
        super.setWebViewClient(client);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }
}

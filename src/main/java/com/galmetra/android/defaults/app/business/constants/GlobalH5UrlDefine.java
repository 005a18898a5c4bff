/*
 * Holds the H5 protocol and site path strings. It also installs a WebViewClient that keeps every
 * navigation inside the given X5WebView and passes page start and finish events on to the client
 * set before it.
 */
package com.galmetra.android.defaults.app.business.constants;

import android.graphics.Bitmap;

import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GlobalH5UrlDefine {

    public static String wxProtocol = "http://";

    /**
     * H5 站点路径
     */
    public static String wxBaseUrl = "/wx/html/index.html";

    /**
     * 页面内链接在当前 WebView 打开；已设置的 client 仍然收到页面事件
     */
    public static void setWebViewClient(X5WebView webView) {
        // Read from the client X5WebView recorded; when none was set it is null and nothing is
        // forwarded.
        final WebViewClient earlier = webView.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl marks the load as handled, so no other app is asked
                // to open the link.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (earlier != null) {
                    earlier.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (earlier != null) {
                    earlier.onPageFinished(view, url);
                }
            }
        });
    }
}

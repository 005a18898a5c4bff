/*
 * Checks that GlobalH5UrlDefine.setWebViewClient keeps the screen's own page-finished callback and
 * makes links load in the same web view.
 */
package com.galmetra.android.defaults.app.business.constants;

import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalH5UrlDefineTest {

    @Test
    public void keepsTheScreensOwnClientAndOpensLinksInPlace() {
        X5WebView webView = new X5WebView(RuntimeEnvironment.getApplication());
        final String[] finished = new String[1];
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finished[0] = url;
            }
        });
        GlobalH5UrlDefine.setWebViewClient(webView);
        // The client the screen installed must still get page-finished calls after the global
        // client has been applied.
        webView.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/a.html");
        assertEquals("http://127.0.0.1/a.html", finished[0]);
        // true means the link is handled here, and it then shows up as the shadow's last loaded
        // URL.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/b.html"));
        assertEquals("http://127.0.0.1/b.html",
                Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}

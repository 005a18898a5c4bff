/*
 * Robolectric tests for the general web page screen: they start it with url, title and header
 * extras and check the loaded URL, the title bar and the close button. The second test feeds a
 * page title through the WebView's chrome client to show that, when no title extra is given, the
 * bar takes the page's own title.
 */
package com.galmetra.android.defaults.wb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.StudyTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WbMainWebViewActivityTest {

    private WbMainWebViewActivity start(Intent intent) {
        // setClass only sets the target, so the extras put on the caller's intent are kept.
        intent.setClass(RuntimeEnvironment.getApplication(), WbMainWebViewActivity.class);
        return Robolectric.buildActivity(WbMainWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlShowsTitleAndCloses() {
        WbMainWebViewActivity activity = start(new Intent().putExtra("title", "首页")
                .putExtra("url", "http://127.0.0.1/h5/index.html"));
        // mWebView wraps the view, and it is cast to the platform WebView so that its Robolectric
        // shadow can be read.
        android.webkit.WebView web = (android.webkit.WebView) activity.mWebView.getView();
        assertEquals("http://127.0.0.1/h5/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.app_webview_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_webview_title_layout).getVisibility());
        // The share button stays hidden on this page even though the title bar is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.share_btn).getVisibility());
        StudyTestUtil.assertFillsScreen(activity, true);
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTitleFollowsThePageAndHidesTheBarWhenAsked() {
        WbMainWebViewActivity activity = start(new Intent().putExtra("url", "http://127.0.0.1/h5/a.html")
                .putExtra("show_native_head", false));
        android.webkit.WebView web = (android.webkit.WebView) activity.mWebView.getView();
        // Calling onReceivedTitle stands in for the page reporting its title, and with no title
        // extra that title fills the bar.
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "学习首页");
        assertEquals("学习首页", ((TextView) activity.findViewById(R.id.app_webview_title_tv)).getText().toString());
        // With show_native_head false the bar is hidden, yet its title text is still updated.
        assertEquals(View.GONE, activity.findViewById(R.id.app_webview_title_layout).getVisibility());
        StudyTestUtil.assertFillsScreen(activity, false);
    }
}

/*
 * Drives the mall screen end to end. It checks that the mall index loads with corp, session,
 * version and device parameters and that the title bar follows the page title. It checks that a
 * share button appears on a goods page and calls the page's share script, and that the page's
 * share call opens a system chooser.
 */
package com.galmetra.android.defaults.dis.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.StudyTestUtil;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.share.api.ShareJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuanghuafuliActivityTest {

    @Test
    public void loadsMallFollowsTitleAndShares() throws Exception {
        TestSupport.login("u001");
        GuanghuafuliActivity activity = Robolectric.buildActivity(GuanghuafuliActivity.class).setup().get();
        android.webkit.WebView web = StudyTestUtil.view(activity);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // true means the title bar is shown and the web view fills the rest of the screen.
        StudyTestUtil.assertFillsScreen(activity, true);
        String url = shadow.getLastLoadedUrl();
        // Only the fixed parts of the address are checked; the session id and device info values
        // are not compared.
        assertTrue(url, url.startsWith("http://" + AppEnvConstants.host + "/imall/html/user/mobile/mobileIndex.do?"));
        assertTrue(url, url.contains("&corp_code=galmetra&eln_session_id=") && url.contains("&cloud_version=1.0.0&device_info="));

        // the shadow's page title is the loaded address
        web.loadUrl("商品详情");
        StudyTestUtil.finishLoad(activity);
        // After the load finishes, the title bar shows the page title.
        assertEquals("商品详情", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        View share = activity.findViewById(R.id.dis_share_btn);
        // The share button is shown on the goods-detail page.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Clicking share hands over to the page's script rather than sharing directly.
        assertEquals("javascript:IMALL_GOODS.share()", shadow.getLastLoadedUrl());

        ((ShareJsInterface) shadow.getJavascriptInterface("mobile_android")).share("好物", "推荐", "http://x/goods");
        // The bridge's share(title, text, url) wraps a send intent in a chooser. The shared text
        // is the text and the URL joined by a space, without the title.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("推荐 http://x/goods", send.getStringExtra(Intent.EXTRA_TEXT));

        web.loadUrl("商城首页");
        StudyTestUtil.finishLoad(activity);
        // Back on the mall home page the share button is hidden again.
        assertEquals(View.GONE, share.getVisibility());
    }
}

package com.galmetra.android.defaults.wb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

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

    @Test
    public void loadsUrlShowsTitleAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbMainWebViewActivity.class)
                .putExtra("title", "首页").putExtra("url", "http://127.0.0.1/h5/index.html");
        WbMainWebViewActivity activity = Robolectric.buildActivity(WbMainWebViewActivity.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) activity.mWebView.getView();
        assertEquals("http://127.0.0.1/h5/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.app_webview_title_tv)).getText().toString());
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

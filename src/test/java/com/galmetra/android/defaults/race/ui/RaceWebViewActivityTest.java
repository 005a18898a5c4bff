/*
 * Tests RaceWebViewActivity, which hosts a race page in a web view. start() launches it with a
 * race detail url and keeps the ShadowWebView of the activity's mWebView, so tests can read loaded
 * urls, evaluated scripts and the JavaScript interface. The first test checks the url and uses the
 * "mobile_android" bridge to toggle the share button. The second test shows that close and back
 * first evaluate RaceBack.imRacing() and act on the answer passed to the stored callback.
 */
package com.galmetra.android.defaults.race.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.StudyTestUtil;
import com.galmetra.android.defaults.race.ctrl.RaceJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceWebViewActivityTest {

    private RaceWebViewActivity activity;
    private ShadowWebView web;

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaceWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/race-mobile/raceDetail.do?id=1");
        activity = Robolectric.buildActivity(RaceWebViewActivity.class, intent).setup().get();
        // mWebView wraps the platform WebView; getView returns the view the shadow belongs to.
        web = Shadows.shadowOf((android.webkit.WebView) activity.mWebView.getView());
    }

    @Test
    public void loadsRaceAndTheBridgeShowsShare() {
        start();
        assertEquals("http://127.0.0.1/race-mobile/raceDetail.do?id=1", web.getLastLoadedUrl());
        StudyTestUtil.assertFillsScreen(activity, true);
        assertEquals(View.GONE, activity.findViewById(R.id.share_btn).getVisibility());
        RaceJsInterface bridge = (RaceJsInterface) web.getJavascriptInterface("mobile_android");
        // The visibility change shows only after the main looper runs, so each bridge call is
        // followed by an idle.
        bridge.setShareBtnVisible(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_btn).getVisibility());
        bridge.setShareBtnVisible(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.share_btn).getVisibility());
    }

    @Test
    public void backAndCloseAskThePageFirst() {
        start();
        activity.findViewById(R.id.close_btn).performClick();
        // Close does not finish at once; it asks the page first by evaluating this script.
        assertEquals("RaceBack.imRacing()", web.getLastEvaluatedJavascript());
        // The answer "true" makes the page show its own back hints through a javascript: url, and
        // the activity stays.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals("javascript:RaceBack.backHints()", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(true);
        // With history available, back asks the same question; the answer "false" makes the web
        // view go back once instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.close_btn).performClick();
        // With this answer, close finishes the activity.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("");
        assertTrue(activity.isFinishing());
    }
}

/*
 * Extends the share bridge for race pages with a call that lets the page show or hide the
 * activity's share button. Null is passed as the web view, because the inherited share and
 * exitStudy use only the activity.
 */
package com.galmetra.android.defaults.race.ctrl;

import android.webkit.JavascriptInterface;

import com.galmetra.android.defaults.race.ui.RaceWebViewActivity;
import com.galmetra.android.defaults.share.api.ShareJsInterface;

/**
 * 竞赛页面的 "mobile_android" 接口：分享按钮的显示和分享
 */
public class RaceJsInterface extends ShareJsInterface {

    private final RaceWebViewActivity mRaceActivity;

    public RaceJsInterface(RaceWebViewActivity activity) {
        super(activity, null);
        mRaceActivity = activity;
    }

    @JavascriptInterface
    public void setShareBtnVisible(boolean visible) {
        mRaceActivity.setShareBtnVisible(visible);
    }
}

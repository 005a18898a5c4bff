/*
 * Shows one course's study page in an X5 web view, with a close button and the back key both
 * leading out through the page's own script once it has loaded. onCreate reads the course from the
 * launching intent before the base class runs its creation steps, so courseId, courseStandard and
 * the title are already set whenever initWebView builds the URL. isPageFinished, set by the web
 * view client, is the shared state that decides between asking the page to run exitH5Study() and
 * finishing the activity directly.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.share.api.ShareJsInterface;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.AppInfoUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ElsChapterWebActivity extends BaseWebViewActivity {
    private TextView   titleText;
    private X5WebView mWebView;
    private String   currentTitle;
    private String  courseId = "";
    private String courseStandard = "";
    private ProgressBar  mProgressBar;
    ElsCourseVerification elsCourseVerification;
    private ElsCourseInfo elsCourseInfo;
    private boolean isPageFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCommonUtil.addWindowFlagSecure(getWindow(), "up_my_course");
        // Must run before super.onCreate so the fields used by initWebView hold the intent's
        // values rather than their empty defaults.
        initData();
        super.onCreate(savedInstanceState);
        // Wired after super.onCreate because findViewById can only find the close button once the
        // base class has set up the layout.
        initCloseBtn();
    }

    @Override
    protected View initTitleLayout()  {
        View titleView = LayoutInflater.from(this).inflate(R.layout.activity_els_chapter_web, null);
        titleText = (TextView) titleView.findViewById(R.id.els_chapter_web_title_tv);
        return titleView;
    }

    @Override
    protected TextView showPageTitle() {
        return null;
    }

    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        // When the course has no title, the text view keeps whatever the inflated layout gives it.
        if (StringUtils.isNotEmpty(currentTitle)) {
            titleText.setText(currentTitle);
        }
        mWebView = webView;
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Becomes true after the first page load and is never set back to false in this
                // class.
                ElsChapterWebActivity.this.isPageFinished = true;
            }
        });
        GlobalH5UrlDefine.setWebViewClient(mWebView);

        StringBuilder url=new StringBuilder();
        // The session, corp code and app version go in the query string and the route goes in the
        // fragment, e.g. courseId "c1" and standard "S" give
        // "...#/myCourse/c1/COURSE_COURSE_STUDY/S"; with no course extra both parts are empty,
        // giving "#/myCourse//COURSE_COURSE_STUDY/".
        url.append("https://").append(AppEnvConstants.host).append(GlobalH5UrlDefine.wxBaseUrl).append("?eln_session_id=" + MainApplication.getSessionId());
        url.append("&corp_code=" + MainApplication.getCorpCode());
        url.append("&cloud_version=" + AppInfoUtil.getVersionName(MainApplication.getContext()));
        url.append("&mobileType=android");
        url.append("#/myCourse/" + courseId).append("/COURSE_COURSE_STUDY").append("/" + courseStandard);
        mWebView.loadUrl(url.toString());
        // Only the route part is logged so the session id stays out of the log
        LogUtil.debug("ElsChapterWeb.url--->" + url.substring(url.indexOf("#")));

        // Page scripts reach ShareJsInterface under the name mobile_android, and it is given the
        // course info read in initData.
        mWebView.addJavascriptInterface(new ShareJsInterface(this,mWebView,elsCourseInfo), "mobile_android");
    }

    /**
     * Reads the "ELS" and "protocol" extras; if "ELS" is absent, courseId and courseStandard stay
     * "" and currentTitle stays null.
     */
    private void initData() {
        Intent intent = getIntent();
        this.elsCourseInfo = (ElsCourseInfo) intent.getSerializableExtra("ELS");
        this.elsCourseVerification = (ElsCourseVerification) intent.getSerializableExtra("protocol");
        if (elsCourseInfo != null) {
            this.courseId = elsCourseInfo.getId();
            this.courseStandard = elsCourseInfo.getCourseStandard();
            currentTitle = elsCourseInfo.getCourseTitle();
        }

    }

    private void initCloseBtn() {
        TextView closeBtn = (TextView) findViewById(R.id.els_chapter_web_close_btn);
        // The layout may not contain this button, so the listener is attached only when it exists.
        if(closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A loaded page handles leaving itself through exitH5Study(); before that the
                    // script may not exist yet, so the activity simply finishes.
                    if(isPageFinished) {
                        mWebView.loadUrl("javascript:exitH5Study()");
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView stays null if initWebView never ran; child views are removed before the web
        // view is destroyed.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    //监听按下按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for the back key so the key is consumed here and the default back handling
        // never runs.
        boolean ret=true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishPage();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void finishPage() {
        // Back first walks the web history; the exit path runs only at the first page.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        } else{
            if(isPageFinished) {
                mWebView.loadUrl("javascript:exitH5Study()");
            } else {
                finish();
            }
        }
    }


}

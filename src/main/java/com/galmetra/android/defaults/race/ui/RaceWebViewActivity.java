/*
 * Shows a race web page in an X5 web view, taking the title, URL and header flag from the
 * launching intent before the base class builds the screen. The title bar inflated here supplies a
 * close button, a share button and a title view. The share button calls the page's Race.share()
 * only while a finished page is a race detail page, and is hidden otherwise. The page can also
 * switch the button through setShareBtnVisible. The close button and the hardware back key both
 * ask the page whether it is racing, then show its back hints, go back in history or finish.
 */
package com.galmetra.android.defaults.race.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.race.ctrl.RaceJsInterface;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcImgButton;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RaceWebViewActivity extends BaseWebViewActivity {

    private String title;

    @Nullable
    private String url;

    /**
     * Defaults to true, so the native header shows when the intent has no flag; initData
     * overwrites it from the extras.
     */
    private boolean isShowNativeHead = true;

    TbcImgButton shareBtn;

    TextView mTextView;

    X5WebView mWebView;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The extras are read first, so title, url and the header flag are already set for any
        // hook the base class calls from its own onCreate.
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initTitleLayout() {
        View titleView = LayoutInflater.from(this).inflate(R.layout.app_webview, null);
        RelativeLayout headTitle = titleView.findViewById(R.id.app_webview_title_layout);
        headTitle.setVisibility(isShowNativeHead ? View.VISIBLE : View.GONE);

        TextView returnBtn = titleView.findViewById(R.id.close_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleRacingBack(true);
            }
        });

        shareBtn = titleView.findViewById(R.id.share_btn);
        mTextView = titleView.findViewById(R.id.app_webview_title_tv);
        if(mTextView != null && StringUtils.isNotEmpty(title)){
            mTextView.setText(title);
        }
        return titleView;
    }

    @Override
    protected TextView showPageTitle() {
        // With an intent title the fixed title is kept by returning null; without one the title
        // view is handed to the base class to fill.
        return StringUtils.isNotEmpty(title) ? null : this.mTextView;
    }

    @Override
    protected void initWebView(@NonNull final X5WebView webView) {
        mWebView = webView;
        // Page scripts reach RaceJsInterface under the name mobile_android; it is registered
        // before loadUrl so the first page can use it.
        webView.addJavascriptInterface(new RaceJsInterface(this), "mobile_android");
        LogUtil.debug("webview.url------->", url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A URL holding both /race-mobile/ and raceDetail.do gets the share handler, while
                // any other finished page hides the button; nothing here makes it visible again,
                // only setShareBtnVisible does.
                if (StringUtils.isNotEmpty(url)
                    && url.contains("/race-mobile/")
                    && url.contains("raceDetail.do")) {
                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:Race.share()");
                        }
                    });
                } else {
                    shareBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * May be called off the UI thread, so the visibility change is posted to it.
     */
    public void setShareBtnVisible(final boolean visible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        isShowNativeHead = intent.getBooleanExtra("show_native_head", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the down action of the back key is consumed here; it never reaches super, so the
        // page decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleRacingBack(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The page answers RaceBack.imRacing() first; isClose is true from the close button, which
     * finishes even when history exists, and false from the back key, which goes back in history
     * when it can.
     */
    private void handleRacingBack(final boolean isClose) {
        mWebView.evaluateJavascript("RaceBack.imRacing()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                if(StringUtils.isNotEmpty(value)){
                    // The JavaScript result arrives as JSON text, so "true" parses to TRUE and
                    // shows the page's back hints, while "false" or "null" falls through to the
                    // default back handling.
                    Boolean isRacingPage = new Gson().fromJson(value, Boolean.class);
                    if(isRacingPage != null && isRacingPage){
                        mWebView.loadUrl("javascript:RaceBack.backHints()");
                    } else {
                        //handle default back event.
                        if(!isClose && mWebView.canGoBack()){
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                } else {
                    //handle default back event.
                    if(!isClose && mWebView.canGoBack()){
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when initWebView never ran; child views are removed before the web view is
        // destroyed.
        if (mWebView != null){
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

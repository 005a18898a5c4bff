/*
 * Shows a web page whose title, url and header visibility come from the launching Intent, loading
 * the url into the X5WebView that BaseWebViewActivity supplies. initData runs before
 * super.onCreate, so these fields are set before any overridden hook reads them. The base activity
 * asks for the header layout through initTitleLayout and for the page-title view through
 * showPageTitle, and hands over the web view through initWebView. onDestroy tears that web view
 * down.
 */
package com.galmetra.android.defaults.wb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.mc.character.StringUtils;

public class WbMainWebViewActivity extends BaseWebViewActivity {

    private String title;

    private String url;

    /**
     * Defaults to true, and the Intent extra also defaults to true, so the header is shown unless
     * a caller passes false.
     */
    private boolean isShowNativeHead = true;

    X5WebView mWebView;

    TextView mTextView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must precede super.onCreate; otherwise initTitleLayout and initWebView could read a null
        // url and title.
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initTitleLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.app_webview, null);
        RelativeLayout headTitle = (RelativeLayout) view.findViewById(R.id.app_webview_title_layout);
        // GONE rather than INVISIBLE, so a hidden header takes no space above the page.
        headTitle.setVisibility(isShowNativeHead ? View.VISIBLE : View.GONE);
        TextView returnBtn = (TextView) view.findViewById(R.id.close_btn);
        initFinishBtn(returnBtn);
        mTextView = (TextView) view.findViewById(R.id.app_webview_title_tv);
        if (mTextView != null && StringUtils.isNotEmpty(title)) {
            mTextView.setText(title);
        }
        return view;
    }

    /**
     * Returns null when the Intent supplied a title and the header TextView otherwise, so a view
     * for a page title is offered only when no fixed title was set.
     */
    @Override
    protected TextView showPageTitle() {
        if (StringUtils.isNotEmpty(title)) {
            return null;
        }
        return mTextView;
    }

    @Override
    protected void initWebView(@NonNull X5WebView webView) {
        mWebView = webView;
        LogUtil.debug("webview.url------->" + this.url);
        // A missing url extra reaches loadUrl as null; nothing here checks for it.
        webView.loadUrl(this.url);
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        isShowNativeHead = intent.getBooleanExtra("show_native_head", true);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the web view destroyed before super.onDestroy; the null
        // check covers the case where initWebView never ran.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Builds the page in code: a vertical LinearLayout with the subclass's title view on top and a new
 * X5WebView filling the rest. Subclasses supply the title and may return a TextView that follows
 * the loaded page's title. They finish setting up the WebView in initWebView, which runs last.
 */
package com.galmetra.android.defaults.app.business.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * H5 页面基类：标题栏在上，X5WebView 在下
 */
public abstract class BaseWebViewActivity extends BaseAppCompatActivity {

    protected abstract View initTitleLayout();

    /**
     * @return 显示网页标题的控件，null 表示不跟随网页标题
     */
    protected abstract TextView showPageTitle();

    protected abstract void initWebView(X5WebView webView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        View title = initTitleLayout();
        // When present, the title gets a fixed height of 48dp converted to pixels, e.g. 144 px at
        // density 3; the cast drops any fraction.
        if (title != null) {
            // 标题布局 inflate 时没有父布局，根布局的 48dp 高度不生效，在这里给出
            content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
        }
        X5WebView webView = new X5WebView(this);
        // Height 0 with weight 1 gives the WebView all the height left below the title.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        final TextView titleView = showPageTitle();
        if (titleView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleView.setText(title);
                }
            });
        }
        // Called after the chrome client is set, so a WebChromeClient set here replaces the one
        // that follows the page title.
        initWebView(webView);
    }
}

/*
 * Hosts a mobile store web page inside the base web-view activity, with its own title bar.
 * initTitleLayout builds the bar with a fixed heading and a close button. initWebView then loads
 * the page URL with account and device parameters and registers a JavaScript bridge. After every
 * page load, the bar's heading is replaced by the page's own title. The share button appears only
 * on the product-detail page, where it calls a share function inside the page. The title view and
 * share button are kept in fields so the page-load callback can update them.
 */
package com.galmetra.android.defaults.dis.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.utils.DeviceInfoUtil;
import com.galmetra.android.defaults.share.api.ShareJsInterface;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcImgButton;
import com.galmetra.android.mc.util.AppInfoUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GuanghuafuliActivity
    extends BaseWebViewActivity
{
    /**
     * Lives in the activity's view tree; it is shown or hidden after each page load and wired to
     * the in-page share call.
     */
    private TbcImgButton shareBtn;
    private TextView titleTextView;
    /**
     * Title of the most recently finished page; an empty or null title leaves the share button
     * hidden.
     */
    private String currentTitle;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View initTitleLayout(){

        // Inflated with no parent, so whoever receives the returned view decides where it is
        // attached.
        View titleView = LayoutInflater.from(this).inflate(R.layout.discover_fulishe_webview, null);
        titleTextView = (TextView) titleView.findViewById(R.id.webview_title);

        if(titleTextView !=null){
            // Starting heading only; onPageFinished overwrites it with the loaded page's title.
            titleTextView.setText("中旅福利社");
        }
        TextView closeBtn = (TextView) titleView.findViewById(R.id.close_btn);
        if(closeBtn !=null){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuanghuafuliActivity.this.finish();
                }
            });
        }
        return titleView;
    }

    @Override
    protected TextView showPageTitle() {
        // Returns no title view, because this class keeps the heading itself in titleTextView.
        return null;
    }
    @Override
    protected void initWebView(@NonNull X5WebView webView){
        // Found through the activity rather than through titleView, so the share button must
        // already be in the activity's view tree when the web view is set up.
        shareBtn = (TbcImgButton)findViewById(R.id.dis_share_btn);
        // Fixed part of the address, e.g.
        // ...mobileIndex.do?&app_id=CloudStudy&terminal=app&mobileType=android&channel=FIND.
        String url = GlobalH5UrlDefine.wxProtocol + AppEnvConstants.host
                +"/imall/html/user/mobile/mobileIndex.do"+ "?"
                + "&app_id=" + "CloudStudy" + "&terminal=app"
                + "&mobileType=android" + "&channel=FIND";
            // Per-user and per-device values are appended as they are after the fixed query,
            // giving e.g.
            // ...&channel=FIND&corp_code=<corp>&eln_session_id=<session>&cloud_version=... and so
            // on.
            String params = "";
            params += "&corp_code=" + MainApplication.getCorpCode();
            params += "&eln_session_id=" + MainApplication.getSessionId();
            params += "&cloud_version=" + AppInfoUtil.getVersionName(getApplicationContext());
            params += "&device_info=" + DeviceInfoUtil.getDeviceInfo();
            params += "&os_version=" + DeviceInfoUtil.getPhoneOsVersion();
            webView.loadUrl(url+params);
            // Exposes ShareJsInterface to page scripts under the name mobile_android.
            webView.addJavascriptInterface(new ShareJsInterface(this, webView), "mobile_android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Runs for every finished load, including navigation inside the page, so the
                    // heading always follows the current page.
                    currentTitle = webView.getTitle();
                    titleTextView.setText(currentTitle);
                    // Only an exact match on the product-detail title shows the button; each such
                    // load sets a new click listener, replacing the previous one.
                    if(StringUtils.isNotEmpty(currentTitle)&&currentTitle.equals("商品详情")){
                        shareBtn.setVisibility(View.VISIBLE);
                        shareBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hands the share action to the page's own IMALL_GOODS.share
                                // function in the web view that just finished loading.
                                webView.loadUrl("javascript:IMALL_GOODS.share()");
                            }
                        });
                    }else{
                        // GONE rather than INVISIBLE, so the hidden button takes no space in the
                        // bar.
                        shareBtn.setVisibility(View.GONE);
                    }
                }
            });
    }
}

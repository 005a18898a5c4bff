/*
 * Loads an H5 page from the url extra into an X5 web view under a custom title bar, and turns
 * requests from the page's JavaScript into native actions. The page reaches WxPayJsInterface under
 * the name mobile_android. That interface posts Messages to the static handler, which runs
 * handleJsMessage on the main thread. Depending on the message code, it opens a course section
 * player, opens a course's download detail page, or queues a knowledge file with the system
 * DownloadManager.
 */
package com.galmetra.android.defaults.me.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseWebViewActivity;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.dm.ui.CourseDownloadDetailActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterScoWebActivity;
import com.galmetra.android.jzzlyh.wxapi.WxPayJsInterface;
import com.galmetra.android.mc.character.StringUtils;

/**
 * "我的"里的 H5 功能页：页面通过 WxPayJsInterface 支付、播放课程节、下载课程和知识
 */
public class MeFunctionWebViewActivity extends BaseWebViewActivity {

    /**
     * WxPayJsInterface 发来的消息：100 下载课程，101 播放课程节，104 下载知识
     */
    public static Handler handler;

    /**
     * Comes from the title extra. It also decides in showPageTitle whether the title view is
     * handed back.
     */
    private String title;

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and handler are assigned before super.onCreate, so anything the base class runs
        // during its onCreate already sees them.
        title = getIntent().getStringExtra("title");
        // The handler is static and replaced on every onCreate, so messages reach the most
        // recently created instance. The main looper makes handleJsMessage run on the UI thread
        // even when a message is posted from a JavaScript thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleJsMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initTitleLayout() {
        // The title layout holds the close button and a text view filled from the title extra; a
        // null title leaves the text empty.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_study_mall_web, null);
        initFinishBtn(view.findViewById(R.id.study_mall_close_btn));
        mTextView = (TextView) view.findViewById(R.id.study_mall_webView_title_tv);
        mTextView.setText(title);
        return view;
    }

    @Override
    protected TextView showPageTitle() {
        // Hands back the title view only when no title extra was given; with a title it returns
        // null.
        return StringUtils.isNotEmpty(title) ? null : mTextView;
    }

    @Override
    protected void initWebView(X5WebView webView) {
        GlobalH5UrlDefine.setWebViewClient(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // JavaScript on the page calls WxPayJsInterface as mobile_android, and its requests come
        // back through handler.
        webView.addJavascriptInterface(new WxPayJsInterface(this), "mobile_android");
    }

    @SuppressWarnings("unchecked")
    private void handleJsMessage(Message msg) {
        // Code 101 carries a Pair of course id and resource id. Codes other than 101, 100 and 104
        // are ignored.
        if (msg.what == 101) {
            Pair<String, String> pair = (Pair<String, String>) msg.obj;
            Intent intent = new Intent(this, ElsChapterScoWebActivity.class);
            intent.putExtra("courseId", pair.first);
            intent.putExtra("resourceId", pair.second);
            startActivity(intent);
        } else if (msg.what == 100) {
            // Code 100 carries the course id as a plain String.
            Intent intent = new Intent(this, CourseDownloadDetailActivity.class);
            intent.putExtra("courseId", (String) msg.obj);
            startActivity(intent);
        } else if (msg.what == 104) {
            // Code 104 carries a knowledge id, escaped with Uri.encode so that, for example, a
            // space becomes %20. The current session id is appended as eln_session_id.
            String url = GlobalH5UrlDefine.wxProtocol + AppEnvConstants.host + "/km/downloadKnowledge?knowledgeId="
                    + Uri.encode((String) msg.obj) + "&eln_session_id=" + MainApplication.getSessionId();
            // The system DownloadManager downloads the file in the background; this request sets
            // no title or destination.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        }
    }
}

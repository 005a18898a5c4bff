/*
 * Tests MeFunctionWebViewActivity, a web page whose JavaScript bridge methods are called by name
 * through StudyTestUtil.js. start() launches it on a local page url, and next() calls a bridge
 * method, runs the work posted to the main thread and pops the activity that call started. The
 * first test checks that SCO playback and course download open their screens with the given ids,
 * and that a knowledge download enqueues a DownloadManager request whose file can be fetched. The
 * second test checks WeChat pay support against the stub WXAPIFactory, the prepay id of a pay
 * request, and the signed XML that unifiedorder logs.
 */
package com.galmetra.android.defaults.me.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.dm.ui.CourseDownloadDetailActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterScoWebActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galmetra.android.defaults.StudyTestUtil.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MeFunctionWebViewActivityTest {

    private MeFunctionWebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeFunctionWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/me/index.html");
        return Robolectric.buildActivity(MeFunctionWebViewActivity.class, intent).setup().get();
    }

    private static Intent next(MeFunctionWebViewActivity activity, String name, Object... args) throws Exception {
        // Bridge calls can post work to the UI thread, so the looper is idled before reading;
        // getNextStartedActivity consumes the intent, so each call sees only its own, or null if
        // none started.
        js(activity, name, args);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagePlaysScoOpensDownloadAndDownloadsKnowledge() throws Exception {
        TestSupport.login("u001");
        MeFunctionWebViewActivity activity = start();
        assertFillsScreen(activity, true);
        Intent next = next(activity, "playSco", "c001", "s0011");
        assertEquals(ElsChapterScoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c001", next.getStringExtra("courseId"));
        assertEquals("s0011", next.getStringExtra("resourceId"));
        next = next(activity, "courseDownload", "c002");
        assertEquals(CourseDownloadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c002", next.getStringExtra("courseId"));

        // This call starts no screen; its effect is the download request read below.
        next(activity, "kmDownload", "k001");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first one enqueued; its uri is opened against the stub server and the
        // file's first line is compared.
        URL url = new URL(Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals("安全手册：进入车间须佩戴安全帽。", new Scanner(url.openStream(), "UTF-8").nextLine());
    }

    @Test
    public void payCallsSignTheirRequestsAndUnifiedorderAnswersOffline() throws Exception {
        MeFunctionWebViewActivity activity = start();
        // isSupportWxPay reads WXAPIFactory.supportApi: false here, true once it is set on the
        // next line; it is set back to 0 right after so later calls start from false again.
        assertEquals(false, js(activity, "isSupportWxPay"));
        WXAPIFactory.supportApi = 0x22000001;
        assertEquals(true, js(activity, "isSupportWxPay"));
        WXAPIFactory.supportApi = 0;
        js(activity, "doPay", "wx401");
        // The last request sent carries the prepay id given to doPay.
        assertEquals("wx401", WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1).prepayId);

        // Under offline the bridge answers "{}", and the order XML it built is then recovered from
        // the log.
        assertEquals("{}", offline(() -> js(activity, "unifiedorder", "{body:'VIP 课程',out_trade_no:'T2002',total_fee:990}")));
        String xml = null;
        // Keeps the latest "defaults" log message containing "<xml>"; if there is none, xml stays
        // null and the matcher throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("defaults")) {
            xml = item.msg.contains("<xml>") ? item.msg : xml;
        }
        Map<String, String> order = new HashMap<>();
        // Each <name><![CDATA[value]]> pair becomes a map entry; the value group is non-greedy up
        // to the first "]]>", so <total_fee><![CDATA[990]]> gives total_fee=990.
        Matcher m = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)]]>").matcher(xml);
        while (m.find()) {
            order.put(m.group(1), m.group(2));
        }
        assertEquals("990", order.get("total_fee"));
        // Recomputing the signature from the parsed fields with wxSign and matching it shows the
        // request was signed over those same fields.
        assertEquals(wxSign(order), order.get("sign"));
    }
}

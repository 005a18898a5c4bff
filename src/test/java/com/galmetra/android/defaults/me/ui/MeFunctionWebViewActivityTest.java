package com.galmetra.android.defaults.me.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.dm.ui.CourseDownloadDetailActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterScoWebActivity;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galmetra.android.defaults.StudyTestUtil.js;
import static com.galmetra.android.defaults.StudyTestUtil.offline;
import static com.galmetra.android.defaults.StudyTestUtil.wxSign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeFunctionWebViewActivityTest {

    private MeFunctionWebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeFunctionWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/me/index.html");
        return Robolectric.buildActivity(MeFunctionWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pagePlaysScoOpensDownloadAndDownloadsKnowledge() throws Exception {
        TestSupport.login("u001");
        MeFunctionWebViewActivity activity = start();
        js(activity, "playSco", "c001", "s0011");
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ElsChapterScoWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c001", next.getStringExtra("courseId"));
        assertEquals("s0011", next.getStringExtra("resourceId"));

        js(activity, "courseDownload", "c002");
        ShadowLooper.idleMainLooper();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDownloadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c002", next.getStringExtra("courseId"));

        js(activity, "kmDownload", "k001");
        ShadowLooper.idleMainLooper();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = Shadows.shadowOf(dm).getRequest(Shadows.shadowOf(dm).getRequestCount() - 1);
        try (InputStream in = new URL(Shadows.shadowOf(request).getUri().toString()).openStream()) {
            assertEquals("安全手册：进入车间须佩戴安全帽。", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void payCallsSignTheirRequestsAndUnifiedorderAnswersOffline() throws Exception {
        MeFunctionWebViewActivity activity = start();
        assertEquals(false, js(activity, "isSupportWxPay"));
        WXAPIFactory.supportApi = 0x22000001;
        try {
            assertEquals(true, js(activity, "isSupportWxPay"));
        } finally {
            WXAPIFactory.supportApi = 0;
        }
        js(activity, "doPay", "wx401");
        assertEquals("doPay", TbcSharedpreferences.getString("pay_type", null));
        assertEquals("wx401", WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1).prepayId);

        String answer = (String) offline(() -> js(activity, "unifiedorder",
                "{\"body\":\"VIP 课程\",\"out_trade_no\":\"T2002\",\"total_fee\":990,\"spbill_create_ip\":\"127.0.0.1\"}"));
        assertEquals("{}", answer);
        String xml = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("defaults")) {
            xml = item.msg.contains("<xml>") ? item.msg : xml;
        }
        Map<String, String> order = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)]]>").matcher(xml);
        while (m.find()) {
            order.put(m.group(1), m.group(2));
        }
        assertEquals("990", order.get("total_fee"));
        assertEquals("T2002", order.get("out_trade_no"));
        assertEquals("APP", order.get("trade_type"));
        assertTrue(order.containsKey("sign"));
        assertEquals(wxSign(order), order.get("sign"));
    }
}

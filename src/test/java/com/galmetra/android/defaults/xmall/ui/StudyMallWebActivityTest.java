/*
 * Robolectric tests for the study mall web page: they start it with a URL and an optional title,
 * call its JavaScript bridge methods through js(), and check what each call leaves behind. These
 * are the stored pay type and trade number, the WeChat pay request recorded in
 * WXAPIFactory.sentRequests and its signature, the answer given when offline, and the VIP course
 * detail intent. lastReq reads the request that was sent last, so each pay call is checked right
 * after it runs.
 */
package com.galmetra.android.defaults.xmall.ui;

import android.content.Intent;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.vip.detail.VipCourseDetailActivity;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashMap;
import java.util.Map;

import static com.galmetra.android.defaults.StudyTestUtil.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StudyMallWebActivityTest {

    /**
     * A null title is passed on as a missing extra, which the second test uses to reach the
     * default title.
     */
    private StudyMallWebActivity start(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMallWebActivity.class)
                .putExtra("url", "http://127.0.0.1/mall/index.html").putExtra("title", title);
        return Robolectric.buildActivity(StudyMallWebActivity.class, intent).setup().get();
    }

    private static String title(StudyMallWebActivity activity) {
        return ((TextView) activity.findViewById(R.id.study_mall_webView_title_tv)).getText().toString();
    }

    private static PayReq lastReq() {
        // Throws when no request has been sent, so it is only called after a pay call.
        return WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
    }

    @Test
    public void mallPagePaysThroughWeChatAndOpensVipCourse() throws Exception {
        StudyMallWebActivity activity = start("学习商城首页");
        assertEquals("http://127.0.0.1/mall/index.html", web(activity).getLastLoadedUrl());
        assertEquals("学习商城首页", title(activity));
        assertFillsScreen(activity, true);
        assertEquals(false, js(activity, "isSupportWxPay"));

        js(activity, "pay", "{prepayid:'wx201',outTradeNoStr:'T1001'}");
        assertEquals("pay", TbcSharedpreferences.getString("pay_type", null));
        assertEquals("T1001", TbcSharedpreferences.getString("out_trade_no", null));
        PayReq req = lastReq();
        // These six request fields are put under the keys wxSign takes, so the check compares the
        // sign against one computed from the same values.
        Map<String, String> signed = new HashMap<>();
        signed.put("appid", req.appId);
        signed.put("noncestr", req.nonceStr);
        signed.put("package", req.packageValue);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("timestamp", req.timeStamp);
        assertEquals("wx201", req.prepayId);
        assertEquals(wxSign(signed), req.sign);

        // 微信支付服务器连不上：仍然有回答
        assertEquals("{}", offline(() -> js(activity, "unifiedorder", "{out_trade_no:'T1001',total_fee:100}")));

        // The arguments are the goods id, the order item id and a third value, and the second one
        // reaches the detail screen as getOrderItemId.
        js(activity, "toVipCourse", "g001", "o1", "k1");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VipCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", ((VipCourseInfo) next.getSerializableExtra("vip_course_detail")).getOrderItemId());
    }

    @Test
    public void defaultTitleAndDoPay() throws Exception {
        StudyMallWebActivity activity = start(null);
        // With no title extra the bar shows the fixed default mall title.
        assertEquals("学习商城", title(activity));
        // doPay takes the prepay id itself rather than an order JSON, and it stores its own pay
        // type.
        js(activity, "doPay", "wx301");
        assertEquals("doPay", TbcSharedpreferences.getString("pay_type", null));
        assertEquals("wx301", lastReq().prepayId);
    }
}

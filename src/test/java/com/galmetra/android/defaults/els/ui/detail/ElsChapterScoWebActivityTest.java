package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.galmetra.android.defaults.StudyTestUtil.finishLoad;
import static com.galmetra.android.defaults.StudyTestUtil.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ElsChapterScoWebActivityTest {

    private ElsChapterScoWebActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsChapterScoWebActivity.class)
                .putExtra("courseId", "c001").putExtra("resourceId", "s0011").putExtra("scoName", "密码学入门");
        return Robolectric.buildActivity(ElsChapterScoWebActivity.class, intent).setup().get();
    }

    private static float saved(String key) {
        return TbcSharedpreferences.getFloat("ELS_SHARE_INTERFACE_" + key, 0);
    }

    @Test
    public void loadsScoAndSavesProgressRewardsOnEachLoad() throws Exception {
        TestSupport.login("u002");
        ElsChapterScoWebActivity activity = start();
        assertEquals("https://" + AppEnvConstants.host + "/wx/html/index.html?eln_session_id=" + MainApplication.getSessionId()
                + "&corp_code=galmetra&cloud_version=1.0.0&mobileType=android#/myCourse/c001/COURSE_COURSE_STUDY/s0011/enterByCourseInfo",
                web(activity).getLastLoadedUrl());
        finishLoad(activity);
        TestSupport.waitFor(() -> saved("SCORE") == 5f);
        assertEquals(2f, saved("COIN_AMOUNT"), 0);
        assertEquals(1.5f, saved("TRANS_AMOUNT"), 0);
        // 再次加载：服务端只返回分数，学币和金额保持之前的值
        TbcSharedpreferences.save("ELS_SHARE_INTERFACE_SCORE", -1f);
        finishLoad(activity);
        TestSupport.waitFor(() -> saved("SCORE") == 5f);
        assertEquals(2f, saved("COIN_AMOUNT"), 0);
        assertEquals(1.5f, saved("TRANS_AMOUNT"), 0);
    }

    @Test
    public void progressBarHidesAtFullAndSnapshotFlagDecidesSecure() throws Exception {
        ElsChapterScoWebActivity activity = start();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        android.webkit.WebView view = (android.webkit.WebView) ((com.galmetra.android.defaults.app.business.x5.X5WebView)
                activity.findViewById(R.id.els_chapter_sco_web)).getView();
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.els_chapter_sco_web_progressbar);
        Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());

        TbcSharedpreferences.save("up_my_course", true);
        activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}

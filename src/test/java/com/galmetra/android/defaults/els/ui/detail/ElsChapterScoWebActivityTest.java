/*
 * Drives the SCO study web activity under Robolectric. Launching it with course, resource and
 * SCO-name extras loads a study URL that carries the session id and the SCO path. Every finished
 * page load makes it fetch progress rewards and store score, coin and transfer amounts as floats
 * under ELS_SHARE_INTERFACE_ keys, which the tests read back. Its chrome client's progress drives
 * the progress bar, and the stored up_my_course preference decides FLAG_SECURE when an activity is
 * created.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static com.galmetra.android.defaults.StudyTestUtil.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ElsChapterScoWebActivityTest {

    /**
     * setup() runs the lifecycle through resume, so the URL has already been loaded when this
     * returns.
     */
    private ElsChapterScoWebActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsChapterScoWebActivity.class)
                .putExtra("courseId", "c001").putExtra("resourceId", "s0011").putExtra("scoName", "密码学入门");
        return Robolectric.buildActivity(ElsChapterScoWebActivity.class, intent).setup().get();
    }

    /**
     * A missing key reads as 0, never as the 5, 2 or 1.5 the test waits for, so an unwritten value
     * cannot pass the checks.
     */
    private static float saved(String key) {
        return TbcSharedpreferences.getFloat("ELS_SHARE_INTERFACE_" + key, 0);
    }

    @Test
    public void loadsScoAndEachLoadSavesProgressRewards() throws Exception {
        TestSupport.login("u002");
        ElsChapterScoWebActivity activity = start();
        assertEquals("https://" + AppEnvConstants.host + "/wx/html/index.html?eln_session_id=" + MainApplication.getSessionId()
                + "&corp_code=galmetra&cloud_version=1.0.0&mobileType=android#/myCourse/c001/COURSE_COURSE_STUDY/s0011/enterByCourseInfo",
                web(activity).getLastLoadedUrl());
        for (int load = 0; load < 2; load++) {
            // 第二次加载服务端只返回分数：学币和金额保持之前的值
            TbcSharedpreferences.save("ELS_SHARE_INTERFACE_SCORE", -1f);
            finishLoad(activity);
            // The reward request finishes asynchronously, so the test polls for the stored score
            // instead of reading it once.
            TestSupport.waitFor(() -> saved("SCORE") == 5f);
            // On the second pass these still read 2 and 1.5, so a reply holding only the score
            // leaves the stored coin and transfer amounts in place.
            assertEquals(2f, saved("COIN_AMOUNT"), 0);
            assertEquals(1.5f, saved("TRANS_AMOUNT"), 0);
        }
    }

    @Test
    public void progressBarHidesAtFullAndSnapshotFlagDecidesSecure() throws Exception {
        ElsChapterScoWebActivity activity = start();
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_SECURE);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.els_chapter_sco_web_progressbar);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        chrome.onProgressChanged(view(activity), 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(view(activity), 100);
        assertEquals(View.GONE, bar.getVisibility());

        // The preference is read when an activity is created, so it is saved before starting a new
        // one, which then carries FLAG_SECURE.
        TbcSharedpreferences.save("up_my_course", true);
        assertEquals(FLAG_SECURE, start().getWindow().getAttributes().flags & FLAG_SECURE);
    }
}

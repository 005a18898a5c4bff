/*
 * Drives the course chapter web activity. The course passed as the ELS extra supplies the title
 * and the URL tail, its courseStandard. A JavaScript exitStudy callback shows a reward dialog
 * built from the ELS_SHARE_INTERFACE_ preferences, or finishes at once when there is no reward.
 * Closing depends on load state: before the page has loaded, the close button and back key finish
 * directly; after it, they ask the page to exit through exitH5Study and wait for exitStudy.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static com.galmetra.android.defaults.StudyTestUtil.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ElsChapterWebActivityTest {

    private ElsChapterWebActivity start() {
        // Gson's lenient parsing accepts the single-quoted keys; courseStandard SCORM becomes the
        // last URL segment.
        ElsCourseInfo course = new Gson().fromJson("{id:'c001',courseTitle:'信息安全基础',courseStandard:'SCORM'}", ElsCourseInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsChapterWebActivity.class).putExtra("ELS", course);
        return Robolectric.buildActivity(ElsChapterWebActivity.class, intent).setup().get();
    }

    /**
     * Sends a back key-down straight to onKeyDown and returns whether the activity consumed it.
     */
    private static boolean back(ElsChapterWebActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsCourseAndExitShowsReward() throws Exception {
        TestSupport.login("u001");
        ElsChapterWebActivity activity = start();
        assertEquals("https://" + AppEnvConstants.host + "/wx/html/index.html?eln_session_id=" + MainApplication.getSessionId()
                + "&corp_code=galmetra&cloud_version=1.0.0&mobileType=android#/myCourse/c001/COURSE_COURSE_STUDY/SCORM", web(activity).getLastLoadedUrl());
        assertEquals("信息安全基础", ((TextView) activity.findViewById(R.id.els_chapter_web_title_tv)).getText().toString());
        assertFillsScreen(activity, true);
        TbcSharedpreferences.save("ELS_SHARE_INTERFACE_SCORE", 5f);
        TbcSharedpreferences.save("ELS_SHARE_INTERFACE_COIN_AMOUNT", 2f);
        TbcSharedpreferences.save("ELS_SHARE_INTERFACE_TRANS_AMOUNT", 2.3f);
        js(activity, "exitStudy");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stored values appear as score, transfer amount, then coin: 2.3 keeps its decimal
        // while 5 and 2 show no decimals.
        assertEquals("获得5积分、2.3元、2学币", ((TextView) dialog.findViewById(R.id.dis_content_content)).getText().toString());
        // The activity stays open while the dialog shows; the main looper is idled after the click
        // before finishing is checked.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dis_content_del).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAndBackFinishBeforeLoadAndExitH5StudyAfter() throws Exception {
        ElsChapterWebActivity activity = start();
        activity.findViewById(R.id.els_chapter_web_close_btn).performClick();
        assertTrue(activity.isFinishing());
        activity = start();
        assertTrue(back(activity));
        assertTrue(activity.isFinishing());

        activity = start();
        finishLoad(activity);
        back(activity);
        // After load, back hands control to the page instead of finishing.
        assertEquals("javascript:exitH5Study()", web(activity).getLastLoadedUrl());
        activity.findViewById(R.id.els_chapter_web_close_btn).performClick();
        // The close button likewise waits for the page once it has loaded.
        assertFalse(activity.isFinishing());
        // 没有奖励时直接关闭
        js(activity, "exitStudy");
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the VIP course detail screen: each test opens it for one goods id after
 * logging a user in, then presses the study button and checks the started activity or the latest
 * toast. Both helpers record the toast count first and then wait until either the success sign or
 * a new toast appears, so a refused or failed request ends the wait as well as a good one. The
 * expected names, course ids and refusal texts come from the data that the logged-in user's
 * requests return.
 */
package com.galmetra.android.defaults.vip.detail;

import android.content.Intent;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterWebActivity;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VipCourseDetailActivityTest {

    /**
     * Builds the activity with a VipCourseInfo that carries only the goods id, and returns once
     * the course name is shown or a new toast appears.
     */
    private VipCourseDetailActivity start(String goodsId) throws Exception {
        VipCourseInfo goods = new VipCourseInfo();
        goods.setGoodsId(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCourseDetailActivity.class).putExtra("vip_course_detail", goods);
        // The count is taken before the activity is built, so that a toast raised during setup
        // still counts as new.
        int toasts = ShadowToast.shownToastCount();
        final VipCourseDetailActivity activity = Robolectric.buildActivity(VipCourseDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.vip_course_detail_name)).length() > 0 || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    /**
     * Clicks study and returns the intent it started, or null when a toast came instead.
     */
    private static Intent study(VipCourseDetailActivity activity) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.vip_course_detail_study_btn).performClick();
        // The wait uses peek so that the intent stays queued for the get on the next line, which
        // removes it.
        TestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsGoodsCourseAndStudyOpensCoursePage() throws Exception {
        TestSupport.login("u001");
        VipCourseDetailActivity activity = start("g001");
        assertEquals("领导力精讲", ((TextView) activity.findViewById(R.id.vip_course_detail_name)).getText().toString());
        Intent next = study(activity);
        assertEquals(ElsChapterWebActivity.class.getName(), next.getComponent().getClassName());
        // Goods g001 opens course c003, so the chapter page receives the course mapped from the
        // goods, not the goods id.
        assertEquals("c003", ((ElsCourseInfo) next.getSerializableExtra("ELS")).getId());
        assertNotNull(next.getSerializableExtra("protocol"));
    }

    @Test
    public void refusalsAndFailedRequestsShowTheirCause() throws Exception {
        // User u002 gets g001 but may not study it, so no activity starts and only the toast is
        // left.
        TestSupport.login("u002");
        assertEquals(null, study(start("g001")));
        assertEquals("您没有学习该课程的权限", ShadowToast.getTextOfLatestToast());

        // 保密课程：学习页面禁止截屏时才可学习
        VipCourseDetailActivity activity = start("g002");
        assertEquals(null, study(activity));
        assertEquals("保密课程只能在禁止截屏的页面学习", ShadowToast.getTextOfLatestToast());
        // The same activity is clicked again after the preference is saved, so the check runs at
        // click time and not when the screen loads.
        TbcSharedpreferences.save("up_my_course", true);
        assertNotNull(study(activity));

        // An unknown goods id leaves the name empty, so start returns only because of the toast
        // that names the id.
        start("g999");
        assertEquals("数据不存在：g999", ShadowToast.getTextOfLatestToast());
    }
}

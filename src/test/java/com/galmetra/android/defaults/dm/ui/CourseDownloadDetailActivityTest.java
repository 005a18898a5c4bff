/*
 * Tests the course download screen. It lists a course's sco items from the server and queues a
 * DownloadManager request when one is tapped. It shows the server's error as a toast, and it still
 * lists a course loaded earlier when offline.
 */
package com.galmetra.android.defaults.dm.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadDetailActivityTest {

    private ListView list;

    private CourseDownloadDetailActivity start(String courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDownloadDetailActivity.class).putExtra("courseId", courseId);
        // Counting toasts before starting lets the wait notice a new toast rather than one left
        // over from an earlier start.
        int toasts = ShadowToast.shownToastCount();
        CourseDownloadDetailActivity activity = Robolectric.buildActivity(CourseDownloadDetailActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.course_download_sco_list);
        // Loading is asynchronous and ends with either rows in the list or an error toast.
        TestSupport.waitFor(() -> list.getCount() > 0 || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    @Test
    public void listsCourseScosAndQueuesTappedVideo() throws Exception {
        TestSupport.login("u001");
        CourseDownloadDetailActivity activity = start("c001");
        assertEquals("信息安全基础", ((TextView) activity.findViewById(R.id.course_download_title_tv)).getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("网络防护", list.getItemAtPosition(1));
        // Tapping the first row queues its video under that row's title, with the URL built from
        // the current host and the sco id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
        assertEquals("http://" + AppEnvConstants.host + "/study/video?scoId=s0011", request.getUri().toString());
        assertEquals("密码学入门", request.getTitle());
    }

    @Test
    public void oneScreenCourseGetsOneScoSavedForOfflineAndFailureShowsCause() throws Exception {
        TestSupport.login("u001");
        start("c999");
        // An unknown course id shows the server's message as a toast.
        assertEquals("数据不存在：c999", ShadowToast.getTextOfLatestToast());

        start("c002");
        // A course with a single sco still gets a one-row list.
        assertEquals(1, list.getCount());
        assertEquals("安全生产管理", list.getItemAtPosition(0));

        // With no active network and the host pointed away from the server, the list has to come
        // from what the earlier c002 load saved.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AppEnvConstants.host = "127.0.0.1:1";
        start("c002");
        assertEquals("安全生产管理", list.getItemAtPosition(0));
        // Points the host back at the running server for the tests that follow.
        TestSupport.server();
    }
}

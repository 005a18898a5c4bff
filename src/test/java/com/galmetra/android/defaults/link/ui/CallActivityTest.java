/*
 * Robolectric tests that drive CallActivity through an outgoing two-person call against the stub
 * LinkService. setUp logs in u001, gives the ring a 500 ms length and saves four contacts. call()
 * creates a meeting on the server, launches the activity with one callee, and waits until the
 * server lists u001 as attending. The tests then act through view clicks and by feeding
 * video-source changes straight into the SDK listener. They check SDK flags, views, ring playback,
 * looper-driven timers and what the server reports afterwards. The NemoSDK singleton and the
 * number field are shared between the activity and the helpers.
 */
package com.galmetra.android.defaults.link.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.VideoInfo;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.link.api.LinkService;
import com.galmetra.android.defaults.link.domain.OpenLinkMeeting;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.uc.repository.ContactsLocalDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /**
     * The same singleton the activity drives, so isInCall, isMicMute and the other reads see the
     * activity's state directly.
     */
    private final NemoSDK sdk = NemoSDK.getInstance();
    /**
     * The current meeting number; only call() sets it, so attendees() must not run before call().
     */
    private String number;

    @Before
    public void setUp() throws Exception {
        // Every test runs as u001, the user that call() then waits to see among the attendees.
        TestSupport.login("u001");
        // Robolectric plays no real audio: it is told the ring's length (0.5 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The rows are deliberately out of pinyin order; the invite test relies on the list
        // sorting them as chenjing, lina, wangfang, zhangwei.
        ContactsLocalDataSource.saveContacts(contacts("u004,陈静,chenjing;u002,李娜,lina;u001,张伟,zhangwei;u003,王芳,wangfang"));
    }

    /**
     * Each row is "userId,userName,pinyin" and rows are separated by ';'; the JSON is built by
     * hand and mapped by Gson, so the objects are filled the way deserialization fills them;
     * fields must not contain commas, semicolons or quotes because nothing is escaped.
     */
    static List<EimContacts> contacts(String rows) {
        StringBuilder json = new StringBuilder("[");
        for (String row : rows.split(";")) {
            String[] f = row.split(",");
            // A comma is added only once the builder holds more than "[": the first row adds none
            // and each later row adds one, so two rows give [{...},{...}].
            json.append(json.length() > 1 ? "," : "").append(String.format("{\"userId\":\"%s\",\"userName\":\"%s\",\"pinyin\":\"%s\",\"faceUrl\":\"\"}", f[0], f[1], f[2]));
        }
        // The anonymous TypeToken subclass keeps the generic type List<EimContacts> at runtime,
        // which fromJson needs to build typed elements.
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<List<EimContacts>>() {}.getType());
    }

    /** Opens the call screen as LinkCreateActivity does, for a meeting the server has numbered. */
    private CallActivity call() throws Exception {
        // Blocks on the Rx result so the meeting exists before the activity starts; the same
        // number is then passed as both linkNumber and meetingId.
        number = ServiceManager.getService(LinkService.class).createMeeting(new OpenLinkMeeting()).toBlocking().single().getResult().getMeetingNumber();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("link_contact_list", new ArrayList<>(contacts("u002,李娜,lina")))
                .putExtra("linkNumber", number).putExtra("meetingId", number).putExtra("myNumber", "9100");
        // setup() takes the activity through create, start and resume, so its views and call start
        // are in place when this returns.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // The activity reports attendance asynchronously, and waiting here keeps later asserts
        // from racing the join.
        TestSupport.waitFor(() -> attendees().contains("u001"));
        return activity;
    }

    private List<String> attendees() {
        // Asks the server again on every call, so the result reflects attendance at that moment.
        return ServiceManager.getService(LinkService.class).getAttendUserId(number).toBlocking().single().getResult();
    }

    private static VideoFragment fragment(CallActivity activity) {
        // The call screen's VideoFragment sits in the root content container, so it is found by
        // android.R.id.content and not by a layout id.
        return (VideoFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, so delayed tasks such as the call-time counter and the
        // no-answer timeout fire without real waiting.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void outgoingCallShowsCalleeRingsCountsAndCancels() throws Exception {
        CallActivity activity = call();
        assertTrue(sdk.isInCall());
        assertEquals("李娜", ((TextView) activity.findViewById(R.id.call_people_name)).getText().toString());
        ImageView avatar = activity.findViewById(R.id.call_people);
        // The callee's avatar loads asynchronously, so the test polls for a drawable rather than
        // asserting at once.
        TestSupport.waitFor(() -> avatar.getDrawable() != null);
        // While the callee has not answered, the ring plays; the fragment's player is read
        // directly.
        assertTrue(fragment(activity).mMediaPlayer.isPlaying());
        idleFor(3);
        // Three seconds of looper time show as "00:00:03", i.e. elapsed seconds formatted as
        // hours, minutes and seconds.
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.link_time)).getText().toString());
        activity.findViewById(R.id.link_hangup).performClick();
        // Hanging up while ringing leaves the call at once and finishes the screen.
        assertFalse(sdk.isInCall());
        assertTrue(activity.isFinishing());
    }

    private static int icon(CallActivity activity, int id) {
        // Compares icons by the resource id the drawable was created from, not by pixels, so a
        // changed image with the same id still passes.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VideoInfo video(String name) {
        // Only the remote name is set, and that name is what the activity puts into the name
        // label.
        VideoInfo info = new VideoInfo();
        info.setRemoteName(name);
        return info;
    }

    @Test
    public void controlsSetSdkStateAndRemoteVideoConnectsUntilTheOtherSideLeaves() throws Exception {
        CallActivity activity = call();
        // Each control is clicked once; the asserts below show mic and video muted, camera id 0,
        // and the sound, video and draw icons in their down state with change in its up state.
        activity.findViewById(R.id.link_sound).performClick();
        activity.findViewById(R.id.link_video).performClick();
        activity.findViewById(R.id.link_draw).performClick();
        activity.findViewById(R.id.link_change).performClick();
        assertTrue(sdk.isMicMute());
        assertTrue(sdk.isVideoMute());
        assertEquals(0, sdk.getCameraId());
        assertEquals(R.drawable.live_audio_down, icon(activity, R.id.link_sound_img));
        assertEquals(R.drawable.live_video_down, icon(activity, R.id.link_video_img));
        assertEquals(R.drawable.live_draw_down, icon(activity, R.id.link_draw_img));
        assertEquals(R.drawable.live_change_up, icon(activity, R.id.link_change_img));
        // The three labels are joined with spaces and checked in one assert.
        assertEquals("取消静音 开启视频 关闭画中画", text(activity, R.id.link_sound_text) + " " + text(activity, R.id.link_video_text) + " " + text(activity, R.id.link_draw_text));
        // A second click on sound toggles the mute back off and restores the label.
        activity.findViewById(R.id.link_sound).performClick();
        assertFalse(sdk.isMicMute());
        assertEquals("静音", text(activity, R.id.link_sound_text));

        // A non-empty source list counts as the callee answering: the outgoing views hide, the
        // bottom bar shows and the ring stops.
        sdk.getNemoSDKListener().onVideoDataSourceChange(Collections.singletonList(video("李娜")));
        assertEquals(View.GONE, activity.findViewById(R.id.outgoing_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_container_bottom).getVisibility());
        assertEquals("李娜", text(activity, R.id.link_name));
        assertFalse(fragment(activity).mMediaPlayer.isPlaying());
        // The main video cell is the first child of the first child of remote_video_view; each
        // click on it toggles video_container between gone and visible.
        View mainVideo = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.remote_video_view)).getChildAt(0)).getChildAt(0);
        mainVideo.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.video_container).getVisibility());
        mainVideo.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_container).getVisibility());

        // the other side leaves a two-person call: the recording ends and the call hangs up
        sdk.getNemoSDKListener().onVideoDataSourceChange(new ArrayList<>());
        // Hang-up after the source list empties runs asynchronously, hence the wait.
        TestSupport.waitFor(() -> !sdk.isInCall());
        assertTrue(activity.isFinishing());
        // Once the call is over the server no longer knows the meeting, so its message, not its
        // result, is checked.
        assertEquals("会议不存在或已结束", ServiceManager.getService(LinkService.class).getAttendUserId(number).toBlocking().single().getMsg());
    }

    @Test
    public void invitePanelUsesTheLimitLocksAttendeesAndInvitesThePicked() throws Exception {
        CallActivity activity = call();
        // The callee answers first, so the invite panel opens on a connected call.
        sdk.getNemoSDKListener().onVideoDataSourceChange(Collections.singletonList(video("李娜")));
        activity.findViewById(R.id.link_invite).performClick();
        ListView list = activity.findViewById(R.id.link_contacts_list_view);
        // Four rows means every saved contact is listed, u001 included.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_call_invite).getVisibility());
        // No pick yet, against a limit of four.
        assertEquals("开始(0/4)", text(activity, R.id.start_link));
        // rows by pinyin: 陈静, 李娜, 王芳, 张伟 (in this call: can't be picked)
        list.getChildAt(3).performClick();
        // The click on row 3 (u001) changed nothing, and rows 0 and 1 are picked, so the counter
        // reads 2/4.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("开始(2/4)", text(activity, R.id.start_link));
        // A real 600 ms pause comes before every press of start_link in these tests.
        Thread.sleep(600);
        activity.findViewById(R.id.start_link).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.link_call_invite).getVisibility() == View.GONE);
        // Each unreachable invitee gets its own line with a trailing newline; u004 is offline in
        // the stub data.
        assertEquals("陈静不在线\n", ShadowToast.getTextOfLatestToast());
        // The connected-call layout hangs up through link_hang_up, a different view from the
        // ringing screen's link_hangup.
        activity.findViewById(R.id.link_hang_up).performClick();
        assertFalse(sdk.isInCall());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unansweredCallHangsUpAtSixtySeconds() throws Exception {
        CallActivity activity = call();
        // After 58 s of looper time the call is still ringing; three more seconds pass the 60 s
        // mark, where the unanswered call hangs up with a toast and the screen finishes.
        idleFor(58);
        assertTrue(sdk.isInCall());
        idleFor(3);
        assertFalse(sdk.isInCall());
        assertEquals("对方未接听", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedAttendanceEndsTheCall() throws Exception {
        // a meeting the server doesn't know
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("linkNumber", "1").putExtra("meetingId", "1").putExtra("myNumber", "9100");
        // No contact list extra is passed; the server refuses attendance for meeting "1".
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // The activity finishes on its own after the refusal and never joins the SDK call.
        TestSupport.waitFor(activity::isFinishing);
        assertFalse(sdk.isInCall());
    }
}

/*
 * Robolectric tests for LinkCreateActivity, the contact picker that starts a call. setUp logs in
 * u001, grants camera, audio, storage and overlay permissions, and runs post-login init until
 * three contacts are stored. open(current) launches the screen with "current" as the limit shown
 * in the start label, then waits until every adapter row is laid out. The tests drive the letter
 * side bar, the search box, list rows, the chip strip of picks and the start button. They check
 * the counter, toasts, dialogs and the Intent that opens CallActivity.
 */
package com.galmetra.android.defaults.link.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.init.InitCenter;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.uc.repository.ContactsLocalDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkCreateActivityTest {

    /**
     * Set by open() and read by label(), search() and the tests.
     */
    private LinkCreateActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.login("u001");
        // Granted up front so no permission request interrupts the flows under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        InitCenter.initAfterLogin(RuntimeEnvironment.getApplication());  // saves the contacts, as after login
        // Contacts are saved asynchronously; three means the other users, since u001 itself is not
        // listed.
        TestSupport.waitFor(() -> ContactsLocalDataSource.getAllContacts().size() == 3);
    }

    /**
     * The "current" extra becomes the denominator of the start label, so 3 gives "开始(n/3)".
     */
    private void open(int current) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkCreateActivity.class).putExtra("current", current);
        activity = Robolectric.buildActivity(LinkCreateActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.link_contacts_list_view);
        // Rows lay out asynchronously; waiting until the child count equals the adapter count
        // makes getChildAt reach every row.
        TestSupport.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.start_link)).getText().toString();
    }

    private void search(String text) throws Exception {
        ((EditText) activity.findViewById(R.id.link_create_search_et)).setText(text);
        // Typing re-filters the adapter, so the same wait keeps row indexes valid after the
        // search.
        TestSupport.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
    }

    @Test
    public void listsSearchesJumpsAndPicksWithinTheLimit() throws Exception {
        open(3);
        // by pinyin: 陈静, 李娜, 王芳
        assertEquals(3, list.getAdapter().getCount());
        View bar = activity.findViewById(R.id.link_contacts_sideBar);
        // The bar is treated as 27 equal slots; 22.5/27 of its height is the centre of slot 22
        // counting from 0, which the next asserts show maps to W.
        float y = bar.getHeight() * 22.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView letter = activity.findViewById(R.id.link_contact_letter_tv);
        assertEquals("W", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // The jump selects the first W row, which is position 2.
        assertEquals(2, list.getSelectedItemPosition());
        // The letter overlay hides again within a second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, letter.getVisibility());

        // The search matches pinyin regardless of case ("LI" finds lina) as well as Chinese
        // characters.
        search("LI");
        assertEquals("李娜", ((EimContacts) list.getAdapter().getItem(0)).getUserName());
        assertEquals(1, list.getAdapter().getCount());
        search("王");
        assertEquals("王芳", ((EimContacts) list.getAdapter().getItem(0)).getUserName());
        search("zz");
        // No match shows the empty state and hides the list container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_create_search_null_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.link_creat_ll).getVisibility());
        search("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_creat_ll).getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // the user fills a seat: 3 allows two picks
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        // The limit of 3 leaves two picks beside the user, so the third click, on row 0, is
        // refused: the label stays 3/3 and that row stays unchecked.
        list.getChildAt(0).performClick();
        assertEquals("开始(3/3)", label());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.link_item_check)).isChecked());
        RecyclerView strip = activity.findViewById(R.id.link_selected_contacts_list);
        // The chip strip shows the two picks.
        TestSupport.waitFor(() -> strip.getChildCount() == 2);
        search("LI");  // the removed chip's row is not in the filtered list
        // Removing a chip drops the pick even while its row is filtered out of the list.
        strip.getChildAt(1).performClick();
        assertEquals("开始(2/3)", label());
        search("");
        // After the search clears, the removed contact's row at position 2 shows unchecked; rows
        // rebind asynchronously, hence the wait.
        TestSupport.waitFor(() -> !((CheckBox) list.getChildAt(2).findViewById(R.id.link_item_check)).isChecked());

        // nobody picked: nothing is sent
        list.getChildAt(1).performClick();
        // Row 1 was the last pick, so the click above leaves nobody picked before start is
        // pressed.
        Thread.sleep(600);
        activity.findViewById(R.id.start_link).performClick();
        ShadowLooper.idleMainLooper();
        // A dialog from earlier exists but is closed, and no activity was started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startCreatesTheMeetingDropsUnreachableInviteesAndOpensTheCall() throws Exception {
        // A limit of 4 leaves room for all three contacts, so three clicks reach 4/4.
        open(4);
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
        }
        assertEquals("开始(4/4)", label());
        Thread.sleep(600);
        activity.findViewById(R.id.start_link).performClick();
        // Creating the meeting and checking the invitees run asynchronously; the test waits until
        // an activity has been started.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // 王芳 is in a meeting of link.json, 陈静 is offline in users.json
        assertEquals("王芳正在通话\n陈静不在线\n", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // 李娜 stays invited (Robolectric hands the extra's list itself on, which the screen clears after)
        assertEquals("开始(2/4)", label());
        assertTrue(call.hasExtra("link_contact_list"));
        // The meeting number is all digits and is passed unchanged as meetingId.
        assertTrue(call.getStringExtra("linkNumber").matches("\\d+"));
        assertEquals(call.getStringExtra("linkNumber"), call.getStringExtra("meetingId"));
        final String[] myNumber = new String[1];
        // Logging u001 into the SDK yields the number the SDK assigns; the assert right after
        // reads it with no wait, so the callback must have run by then.
        NemoSDK.getInstance().loginExternalAccount("", "u001", new ConnectNemoCallback() {
            @Override
            public void onSuccess(String number) {
                myNumber[0] = number;
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
        assertEquals(myNumber[0], call.getStringExtra("myNumber"));
    }

    @Test
    public void refusedMeetingIsShownAndNothingStarts() throws Exception {
        // no session: the server refuses to create the meeting
        open(4);
        list.getChildAt(1).performClick();
        MainApplication.setSessionId(null);
        Thread.sleep(600);
        activity.findViewById(R.id.start_link).performClick();
        // The server's refusal shows as a toast, the progress dialog closes and no call screen
        // opens.
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

    }
}

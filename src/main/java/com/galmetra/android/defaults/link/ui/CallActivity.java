/*
 * Hosts a video call: onCreate reads the meeting and contact extras from the intent, configures a
 * VideoFragment with them and with all local contacts, adds it over the content area, registers
 * itself as the NemoSDK listener and dials the link number. SDK callbacks for video sources,
 * network level, shared content state and received content frames are passed to the fragment
 * through CallListener; a disconnect finishes the activity, and onDestroy releases the fragment's
 * resources.
 */
package com.galmetra.android.defaults.link.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.VideoInfo;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.defaults.uc.repository.ContactsLocalDataSource;

import java.util.List;

/**
 * 视频通话页：放入 VideoFragment，拨打会议号，把会议 SDK 的事件交给它
 */
public class CallActivity extends BaseAppCompatActivity implements NemoSDKListener {

    /**
     * Created in onCreate and used again in onDestroy to release resources.
     */
    private VideoFragment videoFragment;
    /**
     * The same object as videoFragment, seen through CallListener; the SDK callbacks below call it
     * directly, so it is set before dialing.
     */
    private CallListener callListener;
    private String linkName;
    private String linkUrl;

    public interface CallListener {
        void onVideoDataSourceChange(List<VideoInfo> videoInfos, String linkName, String linkUrl);

        void onNetworkIndicatorLevel(int level);

        void onContentStateChanged(NemoSDKListener.ContentState contentState);

        void onNewContentReceive(Bitmap bitmap);

        void finishActivity(Activity activity, String referId, String referType, String meetingId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as a serialized list; when the extra is missing or empty, linkName and linkUrl stay
        // null.
        List<EimContacts> contacts = (List<EimContacts>) getIntent().getSerializableExtra(VideoFragment.LINK_CONTACT_LIST);
        // 一对一时显示对方的名字和头像
        if (ListUtil.isNotEmptyList(contacts)) {
            linkName = contacts.get(0).getUserName();
            linkUrl = contacts.get(0).getFaceUrl();
        }
        videoFragment = new VideoFragment();
        videoFragment.setNumber(getIntent().getStringExtra("meetingId"));
        videoFragment.setMyNumber(getIntent().getStringExtra("myNumber"));
        videoFragment.setContacts(contacts);
        videoFragment.setAllContacts(ContactsLocalDataSource.getAllContacts());
        videoFragment.setLinkName(linkName);
        videoFragment.setLinkUrl(linkUrl);
        callListener = videoFragment;
        getFragmentManager().beginTransaction().add(android.R.id.content, videoFragment).commit();
        // The listener is registered before makeCall so no event of the new call is missed.
        NemoSDK.getInstance().setNemoSDKListener(this);
        NemoSDK.getInstance().makeCall(getIntent().getStringExtra("linkNumber"));
    }

    @Override
    public void onCallStateChange(CallState state, String reason) {
        // Other states are ignored here; only a disconnect closes the page.
        if (state == CallState.DISCONNECTED) {
            finish();
        }
    }

    @Override
    public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
        // Adds the first contact's stored name and avatar, which may be null, to every update.
        callListener.onVideoDataSourceChange(videoInfos, linkName, linkUrl);
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        callListener.onNetworkIndicatorLevel(level);
    }

    @Override
    public void onContentStateChanged(ContentState contentState) {
        callListener.onContentStateChanged(contentState);
    }

    @Override
    public void onNewContentReceive(Bitmap bitmap) {
        callListener.onNewContentReceive(bitmap);
    }

    @Override
    protected void onDestroy() {
        videoFragment.releaseResource();
        super.onDestroy();
    }
}

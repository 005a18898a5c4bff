/*
 * Runs the in-call screen of a video link call. It plays a ring from view creation until the first
 * non-empty video layout arrives, then swaps the outgoing-call panel for the live video view and
 * its top and bottom toolbars. Toolbar clicks toggle the camera, microphone, local video and
 * picture-in-picture, and pass each new state to the custom video view and the SDK. A one-second
 * timer drives the elapsed-time label and hangs up calls that never connect. The invite panel
 * fetches a concurrency limit, then asks the presenter for attendee ids, lists contacts with a
 * letter side bar and search, and posts the chosen invitees to the link service. The number,
 * myNumber, linkName, linkUrl, contact list and isAnswer fields are read in onViewCreated, so
 * their setters shape the first layout only when called before it.
 */
package com.galmetra.android.defaults.link.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.VideoInfo;
import com.bumptech.glide.Glide;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.defaults.link.adapter.LinkCallContactAdapter;
import com.galmetra.android.defaults.link.adapter.LinkMainAdapter;
import com.galmetra.android.defaults.link.adapter.LinkSelectedAdapter;
import com.galmetra.android.defaults.link.api.LinkService;
import com.galmetra.android.defaults.link.domain.OpenLinkMeeting;
import com.galmetra.android.defaults.link.presenter.LinkVideoPresenter;
import com.galmetra.android.defaults.link.util.GpsSigntView;
import com.galmetra.android.defaults.link.util.ScrimUtil;
import com.galmetra.android.defaults.link.util.SoftKeyBoardListener;
import com.galmetra.android.defaults.link.util.VideoGroupView;
import com.galmetra.android.defaults.link.view.LinkVideoView;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.android.mc.comp.siderLetter.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Observer;

/**
 * Serves both as the activity's call listener and as the presenter's view, so layout changes,
 * network level, name updates, attendee ids and finish requests all land here and update the same
 * shared flags.
 */
public class VideoFragment extends Fragment implements CallActivity.CallListener, LinkVideoView {

    public static final String LINK_CONTACT_LIST = "link_contact_list";
    /**
     * Sentinel returned by alphaIndexer when no listed contact's pinyin starts with the touched
     * letter; the side bar listener then leaves the list position unchanged.
     */
    private static final int NOT_FIND = -1;

    private static final String TAG = "VideoFragment";
    private VideoGroupView mVideoView;
    private String number;
    private boolean foregroundCamera = true;
    /**
     * Kept in step with foregroundCamera: true gives 1 and false gives 0, and this value is what
     * switchCamera receives.
     */
    private int cameraId = 1;
    private ImageView mButtonCancel;
    private boolean videoMute = false;
    private boolean audioMute = false;
    /**
     * Counts non-empty layout updates. At 0 the ring is still playing, so the first update stops
     * it; every later update instead sends message 1, which resets the elapsed timer.
     */
    int videoUpdateCount = 0;
    private LinearLayout mMuteMicBtn;
    private LinearLayout btnVideo;
    private ImageView link_sound_img;
    private TextView link_sound_text;
    private ImageView link_video_img;
    private TextView link_video_text;
    private TextView link_name;
    private ImageView link_hang_up;
    private TextView link_time;
    private RecyclerView link_contacts_avatar;
    private RelativeLayout link_contacts;
    private LinearLayout link_invite;
    private LinkMainAdapter mLinkMainAdapter;
    private List<EimContacts> mContacts;
    private List<EimContacts> allContacts;
    private ImageView link_change_img;
    private LinearLayout link_change;
    private ImageButton imageButton;
    private LinkVideoPresenter linkVideoPresenter;
    private List<VideoInfo> videoInfos;
    private LinearLayout videoContainer;
    private RelativeLayout outgoingContainer;
    private LinearLayout videoContainerBottom;
    private ImageView call_people;
    private TextView call_people_name;
    MediaPlayer mMediaPlayer;
    /**
     * Starts true, so the first click on the picture-in-picture button shows the close label and
     * sets this to false before it reaches the video view.
     */
    private boolean drawMute = true;
    private ImageView link_draw_img;
    private TextView link_draw_text;
    private LinearLayout link_draw;
    private RelativeLayout link_call_invite;
    private LinkCallContactAdapter mContactsAdapter;
    private List<EimContacts> mSelectedContacts;
    private TextView link_contact_letter_tv;
    private SideBar link_contacts_sideBar;
    private EditText link_create_search_et;
    private LinearLayout link_create_search_null_ll;
    private LinearLayout link_creat_ll;
    /**
     * True while the toolbars are shown; only taps on the video after connection flip it, hiding
     * or showing both toolbars together.
     */
    private boolean containerVisible = true;
    /**
     * Set true by showVideoContainer and false by showOutgoingContainer; it gates the ring
     * timeouts, the tap that hides the toolbars and the choice between showing the outgoing panel
     * and finishing.
     */
    private boolean isConnect = false;
    /**
     * Set when an empty layout arrives and cleared after finishActivity takes the end-recording
     * path; together with isOnlyTwo it picks that path.
     */
    private boolean isOnlyOne = false;
    /**
     * True when the last non-empty layout held fewer than two entries, e.g. a layout of one remote
     * video.
     */
    private boolean isOnlyTwo = false;
    /**
     * Supplied through setIsAnswer. On the answering side the outgoing panel stays hidden, and a
     * call that never connects is dropped after two timer ticks or on an empty layout.
     */
    private boolean isAnswer;
    private RecyclerView link_contacts_add;
    private RecyclerView link_selected_contacts_list;
    private TextView start_link;
    /**
     * Stays 0 until getCurrentConcurrent delivers a limit; it then feeds the start button label
     * and the selection cap in onUserSelectedMaxSize.
     */
    private int maxLinkSize;
    private String linkName;
    private LinkSelectedAdapter mLinkSelectedAdapter;
    private String linkUrl;
    private String myNumber;
    private GpsSigntView signtView;
    private ListView link_contacts_list_view;
    /**
     * Stores the current participant list. The avatar adapter exists only after initView has seen
     * more than one contact, so before that the list is just kept for initView to read.
     */
    public void setContacts(List<EimContacts> mContacts) {
        this.mContacts = mContacts;
        if(mLinkMainAdapter!=null) {
            mLinkMainAdapter.setDatas(mContacts);
            mLinkMainAdapter.notifyDataSetChanged();
        }
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public void setAllContacts(List<EimContacts> allContacts) {
        this.allContacts = allContacts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter must exist before initView, because initView hands it to the video view.
        linkVideoPresenter = initPresenter();
        initView(view);
        // The timer starts with the view, so the label counts from ringing; message 1 later resets
        // it when the layout changes after the first update.
        countTimer();
        initSearchBar();
        // Joins the meeting through the presenter with the current user id, myNumber and number,
        // so setMyNumber and setNumber have to be called before the view is created.
        attendMeeting(MainApplication.getCurrentUserId(),myNumber,number);
        final AudioManager audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The ring starts at once and keeps playing until the first non-empty layout stops it, or
        // until onDestroyView stops and releases the player.
        mMediaPlayer=MediaPlayer.create(getActivity(), R.raw.ring);
        mMediaPlayer.start();
        mMediaPlayer.setVolume(1.0f,1.0f);
        call_people_name.setText(linkName);
        Glide.with(getActivity()).load(linkUrl).error(R.drawable.link_head_img_default_cover).into(call_people);
        link_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every toolbar action uses this guard: a click while the invite panel is open
                // only closes the panel, and a second click performs the action.
                if (!removeInvite()) {
                    return;
                }
                if (foregroundCamera) {
                    link_change_img.setImageResource(R.drawable.live_change_up);
                } else {
                    link_change_img.setImageResource(R.drawable.live_change_down);
                }
                foregroundCamera = !foregroundCamera;
                cameraId = foregroundCamera ? 1 : 0;
                NemoSDK.getInstance().switchCamera(cameraId);
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(getActivity(),MainApplication.getCurrentUserId(),"APP",number);
            }
        });
        mMuteMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!removeInvite()) {
                    return;
                }
                // The flag still holds the state before the click, so the icon and label are set
                // for the state being entered and the label names what the next click will do.
                if (audioMute) {
                    link_sound_img.setImageResource(R.drawable.live_audio_up);
                    link_sound_text.setText("静音");
                } else {
                    link_sound_img.setImageResource(R.drawable.live_audio_down);
                    link_sound_text.setText("取消静音");
                }
                audioMute = !audioMute;
                mVideoView.setMicMute(audioMute);
                // The new mute state goes both to the video view, for its own display, and to the
                // SDK microphone.
                NemoSDK.getInstance().enableMic(audioMute, true);
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!removeInvite()) {
                    return;
                }
                // Same pattern as the microphone: the label is chosen from the old state, then the
                // flag flips and the new value goes to the view and the SDK.
                if (videoMute) {
                    link_video_img.setImageResource(R.drawable.live_video_up);
                    link_video_text.setText("关闭视频");
                } else {
                    link_video_img.setImageResource(R.drawable.live_video_down);
                    link_video_text.setText("开启视频");
                }
                videoMute = !videoMute;
                mVideoView.setVideoMute(videoMute);
                NemoSDK.getInstance().setVideoMute(videoMute);
            }
        });
        link_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!removeInvite()) {
                    return;
                }
                if (drawMute) {
                    link_draw_img.setImageResource(R.drawable.live_draw_down);
                    link_draw_text.setText("关闭画中画");
                } else {
                    link_draw_img.setImageResource(R.drawable.live_draw_up);
                    link_draw_text.setText("开启画中画");
                }
                drawMute = !drawMute;
                // Picture-in-picture is handled only by the video view; no SDK call is made for
                // it.
                mVideoView.setDrawMute(drawMute);
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the call connects do nothing, and a tap while the invite panel is
                // open only closes it.
                if (!isConnect || !removeInvite()) {
                    return;
                }
                if (containerVisible) {
                    videoContainer.setVisibility(View.GONE);
                    videoContainerBottom.setVisibility(View.GONE);
                } else {
                    videoContainer.setVisibility(View.VISIBLE);
                    videoContainerBottom.setVisibility(View.VISIBLE);
                }
                containerVisible = !containerVisible;
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button on the outgoing panel and both hang-up buttons share one path:
                // finishActivity either ends recording first or hangs up directly.
                finishActivity(getActivity(),MainApplication.getCurrentUserId(),"APP",number);
            }
        });
        link_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(getActivity(),MainApplication.getCurrentUserId(),"APP",number);
            }
        });
        link_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inviting needs the full contact list; with a null or empty list the click is
                // ignored and the invite panel stays closed.
                if(!ListUtil.isNotEmptyList(allContacts)){
                    return;
                }
                if(!removeInvite())
                    return;
                // Starts the invite chain: clear old selections, fetch the concurrency limit, open
                // the panel, then request attendee ids to build the list.
                getAllContacts();
            }
        });
        super.onViewCreated(view, savedInstanceState);
        // Runs after the listeners are set up and after super, once initView has found the side
        // bar and letter bubble.
        initSideLetterBar();
    }

    /**
     * Returns false when it had to hide the open invite panel and true when the panel was already
     * hidden, so callers act only on true and a single tap never both closes the panel and runs an
     * action.
     */
    private boolean removeInvite() {
        if (link_call_invite.getVisibility() == View.VISIBLE) {
            link_call_invite.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    private void initSideLetterBar() {
        link_contacts_sideBar.setTextSize(ResourcesUtils.getDimen(R.dimen.mc_sp_8));
        link_contacts_sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                link_contact_letter_tv.setText(s);
                link_contact_letter_tv.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one means the letter bubble
                // disappears one second after the last letter touched, not after the first.
                handler.removeCallbacks(hideLetterRunnable);
                handler.postDelayed(hideLetterRunnable, 1000);
                // Jumps the contact list to the first contact under that letter, when one exists.
                int position = alphaIndexer(s);
                if (position != NOT_FIND) {
                    link_contacts_list_view.setSelection(position);
                }
            }
        });
    }

    /**
     * Created without a looper argument, so it runs callbacks on the looper of the thread that
     * constructs the fragment; it only hides the letter bubble.
     */
    private Handler handler = new Handler();
    private Runnable hideLetterRunnable = new Runnable() {
        @Override
        public void run() {
            link_contact_letter_tv.setVisibility(View.GONE);
        }
    };

    private void initView(View view) {
        link_contact_letter_tv = (TextView)view.findViewById(R.id.link_contact_letter_tv);
        link_contacts_sideBar = (SideBar)view.findViewById(R.id.link_contacts_sideBar);
        videoContainer = (LinearLayout)view.findViewById(R.id.video_container);
        outgoingContainer = (RelativeLayout)view.findViewById(R.id.outgoing_container);
        videoContainerBottom = (LinearLayout)view.findViewById(R.id.video_container_bottom);
        mVideoView = (VideoGroupView)view.findViewById(R.id.remote_video_view);
        mVideoView.setPresenter(linkVideoPresenter);
        link_create_search_et = (EditText)view.findViewById(R.id.link_create_search_et);
        link_create_search_null_ll = (LinearLayout)view.findViewById(R.id.link_create_search_null_ll);
        link_creat_ll = (LinearLayout)view.findViewById(R.id.link_creat_ll);
        signtView = (GpsSigntView)view.findViewById(R.id.live_signt);
        link_contacts_add = (RecyclerView)view.findViewById(R.id.link_contacts_add);
        // Both toolbars get gradient backgrounds in the same color, anchored at the bottom and top
        // edges respectively.
        videoContainerBottom.setBackground(ScrimUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.color_111111), 4, Gravity.BOTTOM));
        videoContainer.setBackground(ScrimUtil.makeCubicGradientScrimDrawable(getResources().getColor(R.color.color_111111), 4, Gravity.TOP));
        btnVideo = (LinearLayout)view.findViewById(R.id.link_video);
        mMuteMicBtn = (LinearLayout)view.findViewById(R.id.link_sound);
        mButtonCancel = (ImageView)view.findViewById(R.id.link_hangup);
        link_sound_img = (ImageView)view.findViewById(R.id.link_sound_img);
        link_sound_text = (TextView)view.findViewById(R.id.link_sound_text);
        link_video_img = (ImageView)view.findViewById(R.id.link_video_img);
        link_video_text = (TextView)view.findViewById(R.id.link_video_text);
        link_contacts_sideBar = (SideBar)view.findViewById(R.id.link_contacts_sideBar);
        link_call_invite = (RelativeLayout)view.findViewById(R.id.link_call_invite);
        link_change_img = (ImageView)view.findViewById(R.id.link_change_img);
        link_draw_text = (TextView)view.findViewById(R.id.link_draw_text);
        link_draw = (LinearLayout)view.findViewById(R.id.link_draw);
        link_draw_img = (ImageView)view.findViewById(R.id.link_draw_img);
        link_change = (LinearLayout)view.findViewById(R.id.link_change);
        imageButton = (ImageButton)view.findViewById(R.id.conn_mt_cancelcall_btn);
        link_time = (TextView)view.findViewById(R.id.link_time);
        link_name = (TextView)view.findViewById(R.id.link_name);
        call_people = (ImageView)view.findViewById(R.id.call_people);
        call_people_name = (TextView)view.findViewById(R.id.call_people_name);
        link_contacts_avatar = (RecyclerView)view.findViewById(R.id.link_contacts_avatar);
        link_contacts = (RelativeLayout)view.findViewById(R.id.link_contacts);
        link_hang_up = (ImageView)view.findViewById(R.id.link_hang_up);
        link_invite = (LinearLayout)view.findViewById(R.id.link_invite);
        link_contacts_list_view = (ListView)view.findViewById(R.id.link_contacts_list_view);
        link_selected_contacts_list = (RecyclerView)view.findViewById(R.id.link_selected_contacts_list);
        start_link = (TextView)view.findViewById(R.id.start_link);
        // The label starts at 1 of maxLinkSize, which is still 0 here unless a limit was fetched
        // earlier; notifyLinkView rewrites it with the real count once the panel opens.
        start_link.setText(getActivity().getString(R.string.start_link,1,maxLinkSize));
        // More than one participant means joining a link that is already running, so the avatar
        // grid replaces the outgoing panel. With 6 contacts the grid is 200dp tall with a 30dp top
        // margin and 6 columns; with 3 it is 120dp, 50dp and 10 columns.
        if (ListUtil.isNotEmptyList(mContacts)&&mContacts.size()>1) {
            //连麦中
            link_contacts.setVisibility(View.VISIBLE);
            outgoingContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)link_contacts_avatar.getLayoutParams();
            params.height = mContacts.size() > 5?ResourcesUtils.getDimen(R.dimen.mc_dp_200):ResourcesUtils.getDimen(R.dimen.mc_dp_120);
            params.topMargin = mContacts.size() > 5?ResourcesUtils.getDimen(R.dimen.mc_dp_30):ResourcesUtils.getDimen(R.dimen.mc_dp_50);
            link_contacts_avatar.setLayoutParams(params);
            link_contacts_avatar.setLayoutManager(new GridLayoutManager(getActivity(), mContacts.size() > 5?6:10));
            mLinkMainAdapter = new LinkMainAdapter(mContacts);
            link_contacts_avatar.setAdapter(mLinkMainAdapter);
        } else {
            // With one participant or none, only the calling side shows the outgoing panel, whose
            // name and avatar onViewCreated fills in.
            if (isAnswer) {
                //接听状态
                outgoingContainer.setVisibility(View.GONE);
            } else {
                //等待接听状态
                outgoingContainer.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onContentStateChanged(NemoSDKListener.ContentState contentState) {

    }

    @Override
    public void onStart() {
        // Asks the video view for the local camera frame each time the fragment becomes visible
        // through onStart.
        mVideoView.requestLocalFrame();
        super.onStart();

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers calls made before initView has found the video view.
        if(mVideoView!=null) {
            if(!hidden) {
                mVideoView.requestLocalFrame();
            } else {
                mVideoView.stopLocalFrameRender();
            }
        }
    }

    /**
     * Marks the call as not connected again, so the ring timeouts and the tap gate apply once
     * more; the name and avatar are only used on the calling side.
     */
    public void showOutgoingContainer(String linkName, String linkUrl) {
        if (outgoingContainer != null) {
            isConnect = false;
            if (isAnswer) {
                outgoingContainer.setVisibility(View.GONE);
            } else {
                outgoingContainer.setVisibility(View.VISIBLE);
                call_people_name.setText(linkName);
                Glide.with(getActivity()).load(linkUrl).error(R.drawable.link_head_img_default_cover).into(call_people);
            }
        }
    }

    public void showVideoContainer() {
        // Both null checks stop this from running before initView. The participant grid is hidden
        // as well, and the title comes from the video view rather than from linkName.
        if (outgoingContainer != null && videoContainerBottom != null) {
            isConnect = true;
            outgoingContainer.setVisibility(View.GONE);
            videoContainerBottom.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            link_contacts.setVisibility(View.GONE);
            linkName = mVideoView.getUpName();
            link_name.setText(linkName);
        }
    }

    /**
     * Non-empty list: record the size, lay out the videos and show the live toolbars. Example: a
     * first update with 2 entries sets isOnlyTwo false, stops the ring and raises the count to 1;
     * a later update with 1 entry sets isOnlyTwo true and sends message 1 to reset the timer.
     */
    @Override
    public void onVideoDataSourceChange(List<VideoInfo> videoInfos,String linkName,String linkUrl) {
        this.videoInfos = videoInfos;
        if (ListUtil.isNotEmptyList(videoInfos)) {
            // Kept in the size field; isOnlyTwo is derived from it just below.
            size = videoInfos.size();
            if(size<2){
                isOnlyTwo = true;
            }else{
                isOnlyTwo = false;
            }
            LogUtil.debug("okhttpvideoInfos=",""+videoInfos.size());
            mVideoView.setLayoutInfos(videoInfos);
            showVideoContainer();
            // 0 means this is the first non-empty update since the fragment was created.
            if(videoUpdateCount!=0) {
                mHandler.sendEmptyMessage(1);
            }
            if(videoUpdateCount==0) {
                mMediaPlayer.stop();
            }
            videoUpdateCount++;
        } else {
            // An empty list marks isOnlyOne, which finishActivity reads to decide whether to end
            // recording.
            isOnlyOne = true;
            // An answering side that never connected treats an empty layout as the other side
            // hanging up.
            if (isAnswer && !isConnect) {
                NemoSDK.getInstance().hangup();
                ActivityUtils.showCenterShortToast(getActivity(),"对方已挂断");
            }
            // Before connection an empty layout falls back to the outgoing panel; after connection
            // it ends the call.
            if (!isConnect) {
                showOutgoingContainer(linkName, linkUrl);
            } else {
                finishActivity(getActivity(),MainApplication.getCurrentUserId(),"APP",number);
            }
        }
    }

    /**
     * 结束录屏
     * @param meetingNumber
     */
    public void endRecordVideo(String meetingNumber,final Activity activity) {
        // Asks the link service to stop recording for this meeting, then hangs up whether the
        // request succeeds or fails, so the call always ends; the result value itself is ignored.
        LinkService linkService = ServiceManager.getService(LinkService.class);
        Observable<ResponseModel<Boolean>> observable = linkService.endRecordVideo(meetingNumber);
        observable.compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NemoSDK.getInstance().hangup();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                NemoSDK.getInstance().hangup();
            }
        });
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        // Network level updates can arrive before initView, hence the null check.
        if (signtView != null) {
            signtView.setLevel(level);
        }
    }



    @Override
    public void finishActivity(Activity activity,String referId, String referType, String meetingId) {
        // Ends recording first only when an empty layout has arrived and the last non-empty one
        // had fewer than two entries, e.g. a one-video layout that then emptied. Clearing
        // isOnlyOne makes any later call hang up directly.
        if(isOnlyOne&&isOnlyTwo){
            endRecordVideo(number,activity);
            isOnlyOne = false;
        }else {
            NemoSDK.getInstance().hangup();

        }
    }

    public void attendMeeting(String referId, String referType, String meetingId) {
        linkVideoPresenter.attendMeeting(referId, referType, meetingId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops rendering before destroying the video view, then resets the video mute flag.
     */
    public void releaseResource() {
        mVideoView.stopRender();
        mVideoView.destroy();

        if (videoMute) {
            videoMute = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewContentReceive(Bitmap bitmap) {
    }

    /**
     * Turns elapsed seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
     * "01:02:05". Hours have no upper bound, so 360000 seconds shows as "100:00:00".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }

    /**
     * Message 1 resets the elapsed counter and message 0 hangs up. The timer ticks are also posted
     * on this handler, which is why onDestroyView removes them here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                timer=0;
            }else if (msg.what==0){
                NemoSDK.getInstance().hangup();
            }
        }
    };

    private int timer = 0;
    private String timeStr = "";

    /**
     * Schedules a single tick one second ahead; timerRunnable calls this again at its end, so
     * ticks keep coming until onDestroyView removes the pending one.
     */
    private void countTimer() {
        mHandler.postDelayed(timerRunnable, 1000);
    }

    int size =0;

    private Runnable timerRunnable = new Runnable() {
        public void run() {
            // The counter moves up each second; message 1 can set it back to 0, and the label
            // shows the new value on the next tick.
            timer++;
            timeStr = getStringTime(timer);
            link_time.setText(timeStr);
            // On the answering side, a call still not connected after two ticks is hung up and a
            // toast is shown.
            if (timer == 2&&isAnswer&&!isConnect) {
                mHandler.sendEmptyMessage(0);
                ActivityUtils.showCenterShortToast(getActivity(),"对方已挂断");
            }
            // Checks for exactly 60, so it fires once per count; a call still unconnected at that
            // tick is hung up with a toast.
            if (timer == 60&&!isConnect) {
                //超时未接通则挂断
                mHandler.sendEmptyMessage(0);
                ActivityUtils.showCenterShortToast(getActivity(),"对方未接听");
            }
            countTimer();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the runnable from touching views after they are gone;
        // then the ring player is released and the call is ended.
        mHandler.removeCallbacks(timerRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        finishActivity(getActivity(),MainApplication.getCurrentUserId(),"APP",number);
    }

    /**
     * Protected so a subclass can return another presenter; onViewCreated calls it before anything
     * else.
     */
    protected LinkVideoPresenter initPresenter(){
        return new LinkVideoPresenter(this);
    }
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showToast(String msg) {

    }
    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
    }

    @Override
    public void logoutMeeting() {
        NemoSDK.getInstance().hangup();
    }

    @Override
    public void attendMeeting() {

    }

    /**
     * Replaces the title with the name supplied by the presenter and keeps it in linkName.
     */
    @Override
    public void setUpName(String upName) {
        linkName = upName;
        link_name.setText(linkName);
    }

    @Override
    public void setOnVideoclick() {
        // Same logic as the tap listener on the video view: ignored before connection, closes the
        // invite panel first, otherwise toggles both toolbars.
        if (!isConnect || !removeInvite()) {
            return;
        }
        if (containerVisible) {
            videoContainer.setVisibility(View.GONE);
            videoContainerBottom.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.VISIBLE);
            videoContainerBottom.setVisibility(View.VISIBLE);
        }
        containerVisible = !containerVisible;

    }

    @Override
    public void getAttendUserId(List<String> stringList) {
        showContactsList(allContacts,stringList);
        start_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rapid repeated taps are dropped so that one selection is not posted twice.
                if(TbcFastClickUtil.isFastDoubleClick()){
                    return;
                }

                LinkService linkService = ServiceManager.getService(LinkService.class);
                List<UserInfo> userInfos = new ArrayList<>();
                // Copies the current selection into the request body; mSelectedContacts was
                // recreated by initSelectedView when the panel opened.
                for(EimContacts contacts:mSelectedContacts){
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(contacts.getUserId());
                    userInfo.setUserName(contacts.getUserName());
                    userInfos.add(userInfo);
                }
                // An empty selection sends no request and leaves the panel open.
                if(ListUtil.isEmptyList(userInfos)){
                    return;
                }
                Map<String,List<UserInfo>> map = new HashMap<>();
                // The service gets the invitees under the "openInvitees" key, keyed to this
                // meeting number.
                map.put("openInvitees",userInfos);
                Observable<ResponseModel<OpenLinkMeeting>> observable = linkService.inviteAttend(number,map);
                observable.compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(new Observer<OpenLinkMeeting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are converted to app error info, and the cause is shown only when
                        // it is non-empty.
                        AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                            String errorMsg = appErrorInfo.getCause();
                            if(StringUtils.isNotEmpty(errorMsg)){
                                ActivityUtils.showCenterShortToast(getActivity(),errorMsg);
                            }
                    }

                    @Override
                    public void onNext(OpenLinkMeeting meeting) {
                        // A success response closes the panel before the busy and offline reports
                        // are handled.
                        removeInvite();
                        if(meeting!=null) {
                            String toast = "";
                            // Each busy user adds a line to the toast and removes the first
                            // selected contact with the same id. Example: with A, B and C
                            // selected, B busy and C offline, the toast has two lines and only A
                            // stays selected.
                            if(ListUtil.isNotEmptyList(meeting.getAttend())) {
                                for(UserInfo user : meeting.getAttend()) {
                                    toast += user.getUserName() + "正在通话\n";
                                    for(int i=0;i<mSelectedContacts.size();i++){
                                        if(mSelectedContacts.get(i).getUserId().equals(user.getUserId())){
                                            mSelectedContacts.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Offline users are handled the same way, with their own line in the
                            // toast.
                            if(ListUtil.isNotEmptyList(meeting.getOffline())) {
                                for(UserInfo user : meeting.getOffline()) {
                                    toast += user.getUserName() + "不在线\n";
                                    for(int i=0;i<mSelectedContacts.size();i++){
                                        if(mSelectedContacts.get(i).getUserId().equals(user.getUserId())){
                                            mSelectedContacts.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The toast appears only when at least one user was busy or offline;
                            // otherwise the invite succeeded silently.
                            if(ListUtil.isNotEmptyList(meeting.getOffline())||ListUtil.isNotEmptyList(meeting.getAttend())) {
                                ActivityUtils.showCenterShortToast(getActivity(),toast);
                            }

                        }
                    }
                });



            }
        });

    }

    public void setNumber(String number) {
        this.number = number;

    }

    private void initSearchBar() {
        link_create_search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search field becomes focusable only once tapped.
                link_create_search_et.setFocusable(true);
                link_create_search_et.setFocusableInTouchMode(true);
            }
        });
        listenSoftKeyBoard();
        if (link_create_search_et != null) {
            link_create_search_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each keystroke filters the full contact list. With no match a toast appears
                    // and the list keeps its previous rows; otherwise the adapter shows the
                    // matches.
                    if (TamUtil.filterContactsData(charSequence.toString(), allContacts).size() == 0) {
                        Toast.makeText(getActivity(), getResources().getText(R.string.link_search_null), Toast.LENGTH_SHORT).show();
                    } else {
                        mContactsAdapter.updateListView(TamUtil.filterContactsData(charSequence.toString(), allContacts));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            link_create_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search key hides the keyboard and consumes the event.
                    if(actionId==EditorInfo.IME_ACTION_SEARCH){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    /**
     * 判断搜索的时候是否显示键盘
     **/
    private void listenSoftKeyBoard() {
        // The side bar hides while the keyboard is up and comes back when it closes, tracked for
        // the activity as a whole.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                link_contacts_sideBar.setVisibility(View.GONE);
            }
            @Override
            public void keyBoardHide(int height) {
                link_contacts_sideBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 展示全部
     */
    public void getAllContacts(){
        // Every contact's selected flag is cleared so the panel opens with nothing ticked; the
        // limit is fetched only for a non-empty list.
        for(EimContacts contacts:allContacts) {
            contacts.setSelected(false);
        }
        if(ListUtil.isNotEmptyList(allContacts)) {
            getCurrentConcurrent();
        }

    }

    /**
     * On a non-null limit it stores maxLinkSize, shows the invite panel, resets the selection,
     * requests attendee ids and refreshes the label, in that order, so the label already shows the
     * new limit. A null limit or an error leaves the panel closed.
     */
    public void getCurrentConcurrent() {
        LinkService linkService = ServiceManager.getService(LinkService.class);

        Observable<ResponseModel<Integer>> observable = linkService.getCurrentConcurrent();

        observable.compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableUtil.throwableToAppErrorInfo(e);
            }

            @Override
            public void onNext(Integer limit) {
                if(limit!=null) {
                    maxLinkSize = limit;
                    link_call_invite.setVisibility(View.VISIBLE);
                    initSelectedView();
                    initEvent();
                    notifyLinkView();
                }
            }
        });
    }

    private void initSelectedView() {
        // A new selection list and chip adapter are made each time the panel opens, so earlier
        // picks are not carried over.
        mSelectedContacts = new ArrayList<>();
        mLinkSelectedAdapter = new LinkSelectedAdapter();
        link_selected_contacts_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        link_selected_contacts_list.setAdapter(mLinkSelectedAdapter);
        mLinkSelectedAdapter.setOnItemClickListener(new LinkSelectedAdapter.onItemClickListener() {
            @Override
            public void onClick(EimContacts contacts) {
                // The current user's chip cannot be removed. Removing any other chip also flips
                // the selected flag on the matching row of the contact list, so both views agree.
                if(!contacts.getUserId().equals(MainApplication.getCurrentUserId())) {
                    mSelectedContacts.remove(contacts);
                    if(mContactsAdapter!=null&&mContactsAdapter.getList().contains(contacts)) {
                        int index = mContactsAdapter.getList().indexOf(contacts);
                        mContactsAdapter.getList().get(index).setSelected(!contacts.getSelected());
                        mContactsAdapter.notifyDataSetChanged();
                    }
                    notifyLinkView();
                }
            }
        });

    }

    private void initEvent() {
        // Requests the attendee ids for this meeting number from the presenter.
        linkVideoPresenter.getAttendUserId(number);
    }

    /**
     * Scans in list order and returns the first index whose upper-cased pinyin starts with the
     * letter. Example: pinyin "li" and "wang" with "W" gives 1. A missing adapter or list gives
     * NOT_FIND.
     */
    private int alphaIndexer(String s) {
        if (null != mContactsAdapter) {
            List<EimContacts> currentList = mContactsAdapter.getList();
            for (int i = 0; i < (currentList != null ? currentList.size() : 0); i++) {
                String py = currentList.get(i).getPinyin().toUpperCase();
                if (py.startsWith(s)) {
                    return i;
                }
            }
        }
        return NOT_FIND;
    }

    /**
     * Builds the contact adapter only on the first call; later calls rebind the same adapter,
     * keeping the list and ids it was first given.
     */
    public void showContactsList(List<EimContacts> contactsList,List<String> userIds) {
        if(mContactsAdapter ==null) {
            mContactsAdapter = new LinkCallContactAdapter(contactsList,getActivity(),userIds);
            mContactsAdapter.setOnUserSelectedChangeListener(new LinkCallContactAdapter.OnUserSelectedChangeListener() {
                @Override
                public void onUserSelectedChanged(boolean isSelected,EimContacts eimContacts) {
                    // Keeps mSelectedContacts in step with row taps; removal happens only when the
                    // contact is already in the list.
                    if (isSelected) {
                        mSelectedContacts.add(eimContacts);
                    } else if (mSelectedContacts.contains(eimContacts)) {
                        mSelectedContacts.remove(eimContacts);
                    }

                    notifyLinkView();
                }

                @Override
                public boolean onUserSelectedMaxSize() {
                    // Blocks further picks once the cap is reached: with maxLinkSize 3 and 3
                    // selected it returns true.
                    return mSelectedContacts.size() >= maxLinkSize;
                }
            });
        }
        if (link_contacts_list_view != null) {
            link_contacts_list_view.setAdapter(mContactsAdapter);
        }
    }

    /**
     * Pushes the selection into the chip adapter and rewrites the start label with the count and
     * limit, e.g. 2 of 4; initSelectedView must have run first so the adapter and list exist.
     */
    public void notifyLinkView() {
        if(ListUtil.isEmptyList(mSelectedContacts)) {
            link_selected_contacts_list.setVisibility(View.VISIBLE);
        } else {
            link_selected_contacts_list.setVisibility(View.VISIBLE);
        }
        mLinkSelectedAdapter.setData(mSelectedContacts);
        start_link.setText(MainApplication.getContext().getString(R.string.start_link,mSelectedContacts.size(),maxLinkSize));
    }

    public void setLinkName(String linkName) {
        // Read in onViewCreated for the outgoing panel name, and replaced by showVideoContainer
        // and setUpName.
        this.linkName = linkName;
    }

    public void setLinkUrl(String linkUrl) {
        // Avatar address loaded with Glide in onViewCreated, falling back to the default cover
        // when loading fails.
        this.linkUrl = linkUrl;
    }

    public void setIsAnswer(boolean isAnswer) {
        // Must be set before the view is created; initView and the ring timeouts read it.
        this.isAnswer = isAnswer;
    }
}

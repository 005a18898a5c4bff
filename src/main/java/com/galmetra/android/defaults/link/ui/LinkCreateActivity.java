/*
 * Lets the user pick contacts for a multi-party call, shows the picks as a horizontal chip strip,
 * and starts the call. Contacts load from the local data source into a list adapter whose
 * selection callbacks fill mSelectedContacts. The chip strip, the start button's label and the
 * list rows all read that shared list and the selected flag on each shared EimContacts object. The
 * start button creates a meeting, invites the picks, and drops those the reply reports as busy or
 * offline. It then logs into the Nemo SDK and opens CallActivity with the rest. A search box
 * filters the list, and a letter side bar jumps within it; the side bar is hidden while the soft
 * keyboard is up.
 */
package com.galmetra.android.defaults.link.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.comp.TbcProgressBar;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.defaults.link.adapter.LinkCreateAdapter;
import com.galmetra.android.defaults.link.adapter.LinkSelectedAdapter;
import com.galmetra.android.defaults.link.api.LinkService;
import com.galmetra.android.defaults.link.domain.OpenLinkMeeting;
import com.galmetra.android.defaults.link.util.LinkUtil;
import com.galmetra.android.defaults.link.util.SoftKeyBoardListener;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.uc.repository.ContactsLocalDataSource;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.android.mc.comp.siderLetter.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;

public class LinkCreateActivity extends BaseAppCompatActivity {
    public static final String CONTACTS_LIST = "contacts_list";

    private ListView link_contacts_list_view;
    private RecyclerView link_selected_contacts_list;
    private TextView link_contact_letter_tv;
    private SideBar link_contacts_sideBar;
    /**
     * Full contact list, read once in initEvent; every search filters this list, not the rows the
     * adapter currently shows.
     */
    private List<EimContacts> mContactsList;
    /**
     * Contacts picked so far; labels show its size plus one for the initiator, which is why the
     * max check stops at maxLinkSize - 1.
     */
    private List<EimContacts> mSelectedContacts;
    protected TbcProgressBar progressBar;
    private LinkSelectedAdapter mLinkSelectedAdapter;
    private LinkCreateAdapter mContactsAdapter;
    private NemoSDK nemoSDK = NemoSDK.getInstance();
    /**
     * The 12 here is replaced in initView by the "current" intent extra, which is 0 when the extra
     * is absent.
     */
    private int maxLinkSize = 12;
    private EditText link_create_search_et;
    private LinearLayout link_create_search_null_ll;
    private TextView start_link;
    private LinearLayout link_creat_ll;
    private ImageView search_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_create);
        checkPermission();
        // initView must run before initEvent, because the start button and mSelectedContacts it
        // creates are used there; initSearchBar comes last, and its watcher relies on the adapter
        // made in initEvent.
        initView();
        initEvent();
        initSearchBar();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mContactsList = new ArrayList<>();
        maxLinkSize = getIntent().getIntExtra("current", 0);
        initFinishBtn(R.id.link_contacts_return_btn);
        link_contacts_list_view = (ListView) findViewById(R.id.link_contacts_list_view);
        link_contact_letter_tv = (TextView) findViewById(R.id.link_contact_letter_tv);
        link_contacts_sideBar = findViewById(R.id.link_contacts_sideBar);
        link_selected_contacts_list = findViewById(R.id.link_selected_contacts_list);
        link_create_search_null_ll = findViewById(R.id.link_create_search_null_ll);
        link_creat_ll = findViewById(R.id.link_creat_ll);
        search_img = findViewById(R.id.search_img);
        start_link = (TextView) findViewById(R.id.start_link);
        // Nothing is picked yet, so the count starts at 1 for the initiator; with a limit of 12
        // the format gets 1 and 12.
        start_link.setText(getString(R.string.start_link, 1, maxLinkSize));
        // Creates mSelectedContacts and the chip adapter, which the list callbacks and
        // notifyLinkView use from then on.
        initSelectedView();
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchBar() {
        link_create_search_et = (EditText) findViewById(R.id.link_create_search_et);
        link_create_search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is enabled on tap, so the box can take typing once it is touched.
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
                    // Each keystroke filters the full list. When nothing matches, the list
                    // container is swapped for the empty-state layout and the adapter keeps its
                    // previous rows. Otherwise the adapter is given the filtered result.
                    if (TamUtil.filterContactsData(charSequence.toString(), mContactsList).size() == 0) {
                        link_creat_ll.setVisibility(View.GONE);
                        link_create_search_null_ll.setVisibility(View.VISIBLE);
                    } else {
                        link_creat_ll.setVisibility(View.VISIBLE);
                        link_create_search_null_ll.setVisibility(View.GONE);
                        mContactsAdapter.updateListView(TamUtil.filterContactsData(charSequence.toString(), mContactsList));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    //封装软键盘变换监听
    private void listenSoftKeyBoard() {
        // Hides the A-Z side bar while the keyboard is open, so the bar does not crowd the
        // shrunken window, and shows it again on close.
        SoftKeyBoardListener.setListener(LinkCreateActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软件盘打开的时候隐藏A-Z字母
                link_contacts_sideBar.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘关闭的时候显示A-Z字母
                link_contacts_sideBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化已选列表
     */
    private void initSelectedView() {
        mSelectedContacts = new ArrayList<>();
        mLinkSelectedAdapter = new LinkSelectedAdapter();
        link_selected_contacts_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        link_selected_contacts_list.setAdapter(mLinkSelectedAdapter);
        mLinkSelectedAdapter.setOnItemClickListener(new LinkSelectedAdapter.onItemClickListener() {
            @Override
            public void onClick(EimContacts contacts) {
                // Clicks on a chip whose user id matches the signed-in user are ignored, so that
                // entry cannot be removed from the strip.
                if (!contacts.getUserId().equals(MainApplication.getCurrentUserId())) {
                    mSelectedContacts.remove(contacts);
                    // The same object sits in the chip strip and in the full and filtered lists, so
                    // clearing its flag unchecks its row even while a search hides it.
                    contacts.setSelected(false);
                    if (mContactsAdapter != null) {
                        // The row list is redrawn only when the removed contact is among the rows
                        // the adapter currently holds.
                        if (mContactsAdapter.getList().contains(contacts)) {
                            mContactsAdapter.notifyDataSetChanged();
                        }
                    }
                    notifyLinkView();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initEvent() {
        // Replaces the empty list made in initView with the stored contacts before the adapter is
        // built from it.
        mContactsList = ContactsLocalDataSource.getAllContacts();
        showContactsList(mContactsList);
        initSideLetterBar();
        start_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the fast-click window are dropped, so one tap sends one
                // create request.
                if (!TbcFastClickUtil.isFastDoubleClick()) {

                    // Progress is shown before the empty check; the else branch at the end hides
                    // it again when nothing is picked.
                    showProgress();
                    LinkService linkService = ServiceManager.getService(LinkService.class);
                    final OpenLinkMeeting openLinkMeeting = new OpenLinkMeeting();
                    // This list is built once and sent both as the create request's invitees and
                    // as the invite body.
                    List<UserInfo> userInfos = new ArrayList<>();
                    for (EimContacts eimContacts : mSelectedContacts) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(eimContacts.getUserId());
                        userInfo.setUserName(eimContacts.getUserName());
                        userInfos.add(userInfo);
                    }
                    if (!ListUtil.isEmptyList(userInfos)) {
                        openLinkMeeting.setInvitees(userInfos);
                        openLinkMeeting.setInitiatorDeviceType("APP");
                        openLinkMeeting.setConnectionType("APP");
                        openLinkMeeting.setInitiatorId(MainApplication.getUserInfo().getUserId());
                        openLinkMeeting.setInitiatorName(MainApplication.getUserInfo().getUserName());
                        // The request names the signed-in user as initiator, with device and
                        // connection type "APP".
                        Observable<ResponseModel<OpenLinkMeeting>> observable = linkService.createMeeting(openLinkMeeting);
                        observable.compose(RxJavaUtil.<OpenLinkMeeting>applySchedulersAndHandleError()).subscribe(new Observer<OpenLinkMeeting>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                                showErrorMessage(appErrorInfo);
                                hideProgress();
                            }

                            @Override
                            public void onNext(OpenLinkMeeting openLinkMeeting) {
                                LinkService linkService = ServiceManager.getService(LinkService.class);
                                Map<String, List<UserInfo>> map = new HashMap<>();
                                // The invite body is a map with the single key "openInvitees"
                                // holding the same invitee list.
                                map.put("openInvitees", userInfos);
                                // Inside this callback the name openLinkMeeting is the create
                                // reply, which shadows the request object. The meeting number used
                                // here, and later in the call intent, therefore comes from the
                                // server's reply.
                                Observable<ResponseModel<OpenLinkMeeting>> observable = linkService.inviteAttend(openLinkMeeting.getMeetingNumber(), map);
                                observable.compose(RxJavaUtil.<OpenLinkMeeting>applySchedulersAndHandleError()).subscribe(new Observer<OpenLinkMeeting>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        AppErrorInfo appErrorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                                        ActivityUtils.showCenterShortToast(LinkCreateActivity.this, appErrorInfo.getCause());
                                        hideProgress();
                                    }

                                    @Override
                                    public void onNext(OpenLinkMeeting meeting) {
                                        // Progress is hidden as soon as the invite reply arrives;
                                        // the SDK login below runs without it.
                                        hideProgress();
                                        if (meeting != null) {
                                            String toast = "";
                                            // Each busy user is added to the toast and removed
                                            // from the picks by user id; the break removes only
                                            // the first matching entry. For example, with picks A,
                                            // B and C, attend [B] and offline [C], the toast reads
                                            // "B正在通话\nC不在线\n", only A remains, and the label gets
                                            // 2.
                                            if (ListUtil.isNotEmptyList(meeting.getAttend())) {
                                                for (UserInfo user : meeting.getAttend()) {
                                                    toast = toast + user.getUserName() + "正在通话\n";
                                                    for (int i = 0; i < mSelectedContacts.size(); i++) {
                                                        if (mSelectedContacts.get(i).getUserId().equals(user.getUserId())) {
                                                            mSelectedContacts.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (ListUtil.isNotEmptyList(meeting.getOffline())) {
                                                for (UserInfo user : meeting.getOffline()) {
                                                    toast = toast + user.getUserName() + "不在线\n";
                                                    for (int i = 0; i < mSelectedContacts.size(); i++) {
                                                        if (mSelectedContacts.get(i).getUserId().equals(user.getUserId())) {
                                                            mSelectedContacts.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // The toast appears only if at least one user was busy
                                            // or offline.
                                            if (ListUtil.isNotEmptyList(meeting.getOffline()) || ListUtil.isNotEmptyList(meeting.getAttend())) {
                                                ActivityUtils.showCenterShortToast(LinkCreateActivity.this, toast);
                                            }
                                        }
                                        // Every row's check mark is cleared, but mSelectedContacts
                                        // keeps the reachable invitees until the call screen has
                                        // been started or the call login has failed.
                                        for (EimContacts eimContacts : mContactsList) {
                                            eimContacts.setSelected(false);
                                        }
                                        mLinkSelectedAdapter.notifyDataSetChanged();
                                        mContactsAdapter.notifyDataSetChanged();
                                        start_link.setText(getString(R.string.start_link, mSelectedContacts.size() + 1, maxLinkSize));
                                        // Login and the call screen follow only if at least one
                                        // reachable invitee remains; if all were busy or offline,
                                        // the screen stays here.
                                        if (!ListUtil.isEmptyList(mSelectedContacts)) {
                                            nemoSDK.loginExternalAccount(LinkUtil.displayName, MainApplication.getUserInfo().getUserId(), new ConnectNemoCallback() {
                                                @Override
                                                public void onSuccess(String myNumber) {
                                                    Intent intent = new Intent(LinkCreateActivity.this, CallActivity.class);
                                                    // mSelectedContacts is the ArrayList from
                                                    // initSelectedView, so the Serializable cast holds.
                                                    intent.putExtra("link_contact_list", (Serializable) mSelectedContacts);
                                                    // Both extras carry the same meeting number from the
                                                    // create reply.
                                                    intent.putExtra("linkNumber", openLinkMeeting.getMeetingNumber());
                                                    intent.putExtra("meetingId", openLinkMeeting.getMeetingNumber());
                                                    intent.putExtra("myNumber", myNumber);
                                                    startActivity(intent);
                                                    // Emptying the picks after launching means onResume,
                                                    // on return, hides the strip and resets the label
                                                    // count to 1.
                                                    mSelectedContacts.clear();
                                                }

                                                // A failed login is shown and, as after a started
                                                // call, the selection is cleared to match the
                                                // unchecked rows; the progress was already hidden
                                                // when the invite reply arrived.
                                                @Override
                                                public void onFailed(int errorCode) {
                                                    ActivityUtils.showCenterShortToast(LinkCreateActivity.this, getString(R.string.link_login_failed, errorCode));
                                                    mSelectedContacts.clear();
                                                    notifyLinkView();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        hideProgress();
                    }
                }
            }
        });
    }

    private void initSideLetterBar() {
        //初始设置字母栏的字体大小
        link_contacts_sideBar.setTextSize(ResourcesUtils.getDimen(R.dimen.mc_sp_10));
        //设置右侧触摸监听
        link_contacts_sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                link_contact_letter_tv.setText(s);
                link_contact_letter_tv.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting again keeps the letter overlay visible
                // until 1000 ms after the last letter change.
                handler.removeCallbacks(hideLetterRunnable);
                handler.postDelayed(hideLetterRunnable, 1000);
                //该字母首次出现的位置
                int position = alphaIndexer(s);
                // A letter with no matching contact leaves the list position unchanged.
                if (position != NOT_FIND) {
                    link_contacts_list_view.setSelection(position);
                }
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so the hide runnable runs on the
     * UI thread.
     */
    private Handler handler = new Handler();

    private Runnable hideLetterRunnable = new Runnable() {
        @Override
        public void run() {
            link_contact_letter_tv.setVisibility(View.GONE);
        }
    };

    private static final int NOT_FIND = -1;

    /**
     * Returns the first row in the adapter's current list whose upper-cased pinyin starts with s.
     * For example, s "C" over pinyin "an", "bai", "chen" returns 2. It returns NOT_FIND when there
     * is no adapter, the list is null, or nothing matches; s itself is compared as given.
     */
    private int alphaIndexer(String s) {
        if (mContactsAdapter == null) {
            return NOT_FIND;
        }
        List<EimContacts> currentList = mContactsAdapter.getList();
        for (int i = 0; i < (currentList != null ? currentList.size() : 0); i++) {
            String py = currentList.get(i).getPinyin().toUpperCase();
            if (py.startsWith(s)) {
                return i;
            }
        }
        return NOT_FIND;
    }

    /**
     * 显示联系人列表
     * @param contactsList
     */
    public void showContactsList(List<EimContacts> contactsList) {
        // The adapter is created only on the first call; later calls only reattach it and leave
        // the contactsList argument unused.
        if (mContactsAdapter == null) {
            mContactsAdapter = new LinkCreateAdapter(contactsList,this);
            mContactsAdapter.setOnUserSelectedChangeListener(new LinkCreateAdapter.OnUserSelectedChangeListener() {
                @Override
                public void onUserSelectedChanged(boolean isSelected, EimContacts eimContacts) {
                    if (isSelected) {
                        // A newly checked row is appended; unchecking removes it only if present,
                        // so removing an absent row is a no-op.
                        mSelectedContacts.add(eimContacts);
                    } else {
                        if (mSelectedContacts.contains(eimContacts)) {
                            mSelectedContacts.remove(eimContacts);
                        }
                    }
                    notifyLinkView();
                }

                @Override
                public boolean onUserSelectedMaxSize() {
                    // Reports the limit reached once the picks plus the initiator fill it; with a
                    // limit of 12 this is true at 11 picks, and with the default 0 it is always
                    // true.
                    if (mSelectedContacts.size() >= maxLinkSize - 1) {

                        return true;
                    }
                    return false;
                }
            });
        }
        if (link_contacts_list_view != null) {
            link_contacts_list_view.setAdapter(mContactsAdapter);
        }
    }

    public void notifyLinkView() {
        // With no picks, the search icon takes the strip's place; with any picks, the strip
        // replaces it.
        if (ListUtil.isEmptyList(mSelectedContacts)) {
            link_selected_contacts_list.setVisibility(View.GONE);
            search_img.setVisibility(View.VISIBLE);
        } else {
            search_img.setVisibility(View.GONE);
            link_selected_contacts_list.setVisibility(View.VISIBLE);
        }
        // Up to 4 chips the strip wraps its content; from 5 on it is fixed at mc_dp_240 and scrolls
        // sideways.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSelectedContacts.size() < 5 ? LinearLayout.LayoutParams.WRAP_CONTENT : ResourcesUtils.getDimen(R.dimen.mc_dp_240), LinearLayout.LayoutParams.WRAP_CONTENT);
        link_selected_contacts_list.setLayoutParams(params);
        mLinkSelectedAdapter.notifyDataSetChanged();
        mLinkSelectedAdapter.setData(mSelectedContacts);
        // The label is refreshed on every change with the picks plus one against the limit.
        start_link.setText(getString(R.string.start_link, mSelectedContacts.size() + 1, maxLinkSize));
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // If camera or audio is already granted, this asks for at most one missing permission per
        // call, checking audio, camera, storage and overlay in that order. If neither camera nor
        // audio is granted, it asks for both together. All requests use code 0.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 0);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    @Override
    public void showProgress() {
        // Each call builds a new bar and overwrites the field, so hideProgress and onDestroy can
        // dismiss only the most recent one.
        progressBar = new TbcProgressBar.Builder().createOn(this)
                .build();
        progressBar.show();
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the call screen, the picks were emptied by a started call, so the strip
        // is hidden. Both adapters are redrawn so the rows match the cleared flags.
        if (ListUtil.isEmptyList(mSelectedContacts)) {
            link_selected_contacts_list.setVisibility(View.GONE);
        }

        if (mLinkSelectedAdapter != null) {
            mLinkSelectedAdapter.notifyDataSetChanged();
        }
        if (mContactsAdapter != null) {
            mContactsAdapter.notifyDataSetChanged();
        }
        if (ListUtil.isEmptyList(mSelectedContacts)) {
            start_link.setText(getString(R.string.start_link, 1, maxLinkSize));
        } else {
            // This branch keeps the count when picks survive, for example after the app is
            // backgrounded mid-selection.
            start_link.setText(getString(R.string.start_link, mSelectedContacts.size() + 1, maxLinkSize));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing progress window from outliving the destroyed activity.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
}

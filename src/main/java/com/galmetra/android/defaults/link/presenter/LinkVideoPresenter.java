/*
 * Presenter for the video call screen: it calls the meeting service to join a meeting and to fetch
 * the ids of people in it, routing results and errors back to LinkVideoView, and relays taps and
 * main-speaker name changes from the video area to the view. Each request passes through the
 * shared RxJavaUtil transformer for scheduling and error handling before the observer sees it.
 */
package com.galmetra.android.defaults.link.presenter;

import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.link.api.LinkService;
import com.galmetra.android.defaults.link.view.LinkVideoView;

import java.util.List;

import rx.Observer;

public class LinkVideoPresenter {

    private final LinkVideoView view;

    public LinkVideoPresenter(LinkVideoView view) {
        this.view = view;
    }

    /**
     * 加入会议，失败时退出通话
     */
    public void attendMeeting(String referId, String referType, String meetingId) {
        // The progress shown here is hidden on both the success and the error path.
        view.showProgress();
        ServiceManager.getService(LinkService.class).attendMeeting(referId, referType, meetingId)
                .compose(RxJavaUtil.<Boolean>applySchedulersAndHandleError()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                // Joining failed, so after the error is shown the view is told to leave the call.
                view.logoutMeeting();
            }

            @Override
            public void onNext(Boolean attended) {
                view.hideProgress();
                view.attendMeeting();
            }
        });
    }

    public void getAttendUserId(String number) {
        ServiceManager.getService(LinkService.class).getAttendUserId(number)
                .compose(RxJavaUtil.<List<String>>applySchedulersAndHandleError()).subscribe(new Observer<List<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed member lookup is only shown as a toast; the call goes on.
                view.showToast(ThrowableUtil.throwableToAppErrorInfo(e).getCause());
            }

            @Override
            public void onNext(List<String> userIds) {
                view.getAttendUserId(userIds);
            }
        });
    }

    public void onVideoClick() {
        view.setOnVideoclick();
    }

    public void onUpNameChanged(String upName) {
        view.setUpName(upName);
    }
}

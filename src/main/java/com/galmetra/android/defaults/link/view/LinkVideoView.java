/*
 * Callbacks a video meeting screen implements so its caller can show progress, toasts and errors,
 * leave or join a meeting, change the main picture's speaker and pass the attendee ids.
 */
package com.galmetra.android.defaults.link.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

import java.util.List;

public interface LinkVideoView {

    void showProgress();

    void hideProgress();

    void showToast(String msg);

    void showErrorMessage(AppErrorInfo appErrorInfo);

    // 加入会议失败时退出通话
    void logoutMeeting();

    // 已加入会议
    void attendMeeting();

    // 大画面换人
    void setUpName(String upName);

    // 点击大画面
    void setOnVideoclick();

    // 会议中的人
    void getAttendUserId(List<String> stringList);
}

/*
 * Body used in both directions for meeting calls: the client fills the invitees and initiator
 * details through setters before createMeeting or inviteAttend, and reads back the meeting number
 * and the attend and offline lists from the response; each field has only the accessor its
 * direction needs.
 */
package com.galmetra.android.defaults.link.domain;

import com.galmetra.android.defaults.app.mapper.UserInfo;

import java.util.List;

/**
 * 视频会议：发起时的邀请信息，邀请后服务端返回正在通话(attend)和不在线(offline)的人
 */
public class OpenLinkMeeting {

    private List<UserInfo> invitees;
    private String initiatorDeviceType;
    private String connectionType;
    private String initiatorId;
    private String initiatorName;
    /**
     * This field and the two lists below are filled from the server response; they have no
     * setters.
     */
    private String meetingNumber;
    private List<UserInfo> attend;
    private List<UserInfo> offline;

    public void setInvitees(List<UserInfo> invitees) {
        this.invitees = invitees;
    }

    public void setInitiatorDeviceType(String initiatorDeviceType) {
        this.initiatorDeviceType = initiatorDeviceType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public List<UserInfo> getAttend() {
        return attend;
    }

    public List<UserInfo> getOffline() {
        return offline;
    }
}

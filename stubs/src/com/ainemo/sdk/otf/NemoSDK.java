/*
 * loginExternalAccount always succeeds at once, with "9" followed by the absolute hash of
 * externalUserId. enableMic ignores forceMute, and makeCall reports CONNECTING but never a
 * connected state.
 */
package com.ainemo.sdk.otf;

/**
 * Stand-in for the video meeting SDK (com.ainemo.sdk.otf), which no registry serves and which needs a
 * device and a meeting server. It keeps the state the app sets (camera, mic, video mute, in a call or not),
 * answers an external login with a number made from the user id, and tells the registered listener when
 * a call starts or ends. Remote video and network events come only from a caller of the listener.
 */
public class NemoSDK {

    private static final NemoSDK INSTANCE = new NemoSDK();

    private NemoSDKListener listener;
    private int cameraId = 1;
    private boolean micMute;
    private boolean videoMute;
    private String callNumber;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        callback.onSuccess("9" + Math.abs((long) externalUserId.hashCode()));
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    public NemoSDKListener getNemoSDKListener() {
        return listener;
    }

    public void makeCall(String number) {
        callNumber = number;
        if (listener != null) {
            listener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, number);
        }
    }

    public void hangup() {
        if (callNumber == null) {
            return;
        }
        String number = callNumber;
        callNumber = null;
        if (listener != null) {
            listener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, number);
        }
    }

    public boolean isInCall() {
        return callNumber != null;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void enableMic(boolean mute, boolean forceMute) {
        micMute = mute;
    }

    public boolean isMicMute() {
        return micMute;
    }

    public void setVideoMute(boolean mute) {
        videoMute = mute;
    }

    public boolean isVideoMute() {
        return videoMute;
    }
}

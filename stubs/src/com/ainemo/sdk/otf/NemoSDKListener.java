/*
 * NemoSDK itself calls only onCallStateChange.
 */
package com.ainemo.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

/** Stand-in for the video meeting SDK's event listener (see NemoSDK). */
public interface NemoSDKListener {

    enum CallState { CONNECTING, DISCONNECTED }

    enum ContentState { RECEIVING_START, RECEIVING_STOP }

    void onCallStateChange(CallState state, String reason);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    void onNetworkIndicatorLevel(int level);

    void onContentStateChanged(ContentState contentState);

    void onNewContentReceive(Bitmap bitmap);
}

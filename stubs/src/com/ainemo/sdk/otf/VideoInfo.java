/*
 * Holds only the remote name.
 */
package com.ainemo.sdk.otf;

/** Stand-in for the video meeting SDK's description of one remote video (see NemoSDK). */
public class VideoInfo {

    private String remoteName;

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }
}

/*
 * NemoSDK.loginExternalAccount answers this callback, and here it only ever calls onSuccess.
 */
package com.ainemo.sdk.otf;

/** Stand-in for the video meeting SDK's login callback (see NemoSDK). */
public interface ConnectNemoCallback {

    void onSuccess(String myNumber);

    void onFailed(int errorCode);
}

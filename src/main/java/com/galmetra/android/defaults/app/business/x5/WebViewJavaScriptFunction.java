/*
 * One-method callback interface that receives a tag string.
 */
package com.galmetra.android.defaults.app.business.x5;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}

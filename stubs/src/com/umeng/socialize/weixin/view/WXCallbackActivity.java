/*
 * Finishes in onCreate without reading its intent.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the social SDK's WeChat callback screen (not served by any registry):
 * there is no WeChat here, so it has no result to hand on and finishes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

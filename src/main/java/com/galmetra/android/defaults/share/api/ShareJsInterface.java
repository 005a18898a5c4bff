/*
 * Methods exposed to H5 pages through the JavaScript bridge. share sends a title, text and link
 * through the system share chooser. exitStudy closes the hosting activity, but first shows a
 * reward dialog when a score, coin or transfer amount is stored in shared preferences. Both
 * methods act only on the activity; the web view is only kept in a protected field.
 */
package com.galmetra.android.defaults.share.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

/**
 * H5 页面的 "mobile_android" 接口：分享
 */
public class ShareJsInterface {

    protected Activity mActivity;

    protected X5WebView mWebView;

    public ShareJsInterface(Activity activity, X5WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * 课程学习页面用：分享之外还有退出学习(exitStudy)
     */
    public ShareJsInterface(Activity activity, X5WebView webView, ElsCourseInfo elsCourseInfo) {
        this(activity, webView);
    }

    /**
     * 通过系统分享选择器分享标题、描述和链接
     */
    @JavascriptInterface
    public void share(String title, String content, String url) {
        // EXTRA_TEXT joins content and url with one space, so content "New course" and url u give
        // "New course u".
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        // The title also heads the chooser, so the user picks the target app each time.
        mActivity.startActivity(Intent.createChooser(send, title));
    }

    /**
     * 课程页面 exitH5Study() 之后调用：关闭页面；学习获得了奖励时先提示奖励，关闭提示后关闭页面
     */
    @JavascriptInterface
    public void exitStudy() {
        // JavaScript interface calls arrive off the main thread, so the preference reads, the
        // dialog and finish all run through runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float score = TbcSharedpreferences.getFloat("ELS_SHARE_INTERFACE_SCORE", 0);
                float coinAmount = TbcSharedpreferences.getFloat("ELS_SHARE_INTERFACE_COIN_AMOUNT", 0);
                float transAmount = TbcSharedpreferences.getFloat("ELS_SHARE_INTERFACE_TRANS_AMOUNT", 0);
                // With no reward (all three amounts zero or less, and 0 is also the default for a
                // key never saved), the page closes at once.
                if (score <= 0 && coinAmount <= 0 && transAmount <= 0) {
                    mActivity.finish();
                    return;
                }
                // 奖励只提示一次
                TbcSharedpreferences.save("ELS_SHARE_INTERFACE_SCORE", 0f);
                TbcSharedpreferences.save("ELS_SHARE_INTERFACE_COIN_AMOUNT", 0f);
                TbcSharedpreferences.save("ELS_SHARE_INTERFACE_TRANS_AMOUNT", 0f);
                // 金额按保存时的 float 取值显示（直接转 double 会带出一长串小数）
                final ElsSuccessDialog dialog = new ElsSuccessDialog(mActivity, score,
                        Double.valueOf(String.valueOf(transAmount)), Double.valueOf(String.valueOf(coinAmount)),
                        ResourcesUtils.getString(R.string.study_reward_ok));
                // The amounts passed String.valueOf first, so 0.1f reaches the dialog as 0.1
                // rather than 0.10000000149011612. Whatever dismisses the dialog also finishes the
                // activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        mActivity.finish();
                    }
                });
                dialog.show();
                // The close view's listener is attached after show(); its dismiss call triggers
                // the listener above.
                dialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}

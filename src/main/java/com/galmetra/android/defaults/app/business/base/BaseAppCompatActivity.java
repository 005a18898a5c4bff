/*
 * Base activity that gives subclasses a loading dialog built on first use and then reused, a toast
 * for AppErrorInfo failures, and a helper that makes a view close the page. Presenters drive it
 * through showProgress, hideProgress and showErrorMessage.
 */
package com.galmetra.android.defaults.app.business.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galmetra.android.defaults.app.business.comp.TbcProgressBar;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;

/**
 * 页面基类：加载框、错误提示和返回按钮
 */
public class BaseAppCompatActivity extends FragmentActivity {

    private TbcProgressBar progressBar;

    public void showProgress() {
        if (progressBar == null) {
            // Built once per activity and reused, so repeated showProgress calls share one dialog.
            progressBar = new TbcProgressBar.Builder().createOn(this).build();
        }
        progressBar.show();
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        if (appErrorInfo != null) {
            ActivityUtils.showCenterShortToast(this, appErrorInfo.getCause());
        }
    }

    protected void initFinishBtn(int viewId) {
        // If the id is not in the layout, findViewById gives null and no listener is set.
        initFinishBtn(findViewById(viewId));
    }

    protected void initFinishBtn(View v) {
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a still-visible dialog is not left on the window of
        // a destroyed activity.
        hideProgress();
        super.onDestroy();
    }
}

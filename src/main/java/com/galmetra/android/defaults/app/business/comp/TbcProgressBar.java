/*
 * Wraps a ProgressDialog that the back key cannot cancel, so it stays until dismiss is called. The
 * Builder needs createOn with an activity before build.
 */
package com.galmetra.android.defaults.app.business.comp;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框
 */
public class TbcProgressBar {

    private final ProgressDialog dialog;

    private TbcProgressBar(Builder builder) {
        dialog = new ProgressDialog(builder.activity);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private Activity activity;

        public Builder createOn(Activity activity) {
            this.activity = activity;
            return this;
        }

        public TbcProgressBar build() {
            return new TbcProgressBar(this);
        }
    }
}
